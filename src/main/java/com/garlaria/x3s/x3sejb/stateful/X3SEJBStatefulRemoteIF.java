/*
 * Lets a caller run a named service on the stateful bean, without conversation calls.
 */
package com.garlaria.x3s.x3sejb.stateful;

import com.garlaria.x3s.exceptions.X3SException;
import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;

public interface X3SEJBStatefulRemoteIF {
	X3SDataImmutableIF executeService(X3SDataImmutableIF xds, String serviceName) throws X3SException;
}
