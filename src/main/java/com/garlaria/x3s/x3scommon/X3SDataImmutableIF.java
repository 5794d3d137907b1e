package com.garlaria.x3s.x3scommon;

/**
 * The data passed to and returned by an X3S service. The caller hands in its own implementation,
 * which must be Serializable, since it travels by value.
 */
public interface X3SDataImmutableIF {
}
