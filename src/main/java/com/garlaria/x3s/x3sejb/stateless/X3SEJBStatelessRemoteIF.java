/*
 * Declares the single executeService call offered by the stateless bean.
 */
package com.garlaria.x3s.x3sejb.stateless;

import com.garlaria.x3s.exceptions.X3SException;
import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;

public interface X3SEJBStatelessRemoteIF {
   X3SDataImmutableIF executeService(X3SDataImmutableIF xds, String serviceName) throws X3SException;
}
