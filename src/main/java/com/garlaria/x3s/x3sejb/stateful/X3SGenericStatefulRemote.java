/*
 * Joins executeService with the start, commit and rollback of X3SStatefulIF, so one reference both
 * converses and calls services.
 */
package com.garlaria.x3s.x3sejb.stateful;

import com.garlaria.x3s.exceptions.X3SException;
import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;
import com.garlaria.x3s.x3sejbserver.impl.X3SStatefulIF;

public interface X3SGenericStatefulRemote extends X3SStatefulIF {
	X3SDataImmutableIF executeService(X3SDataImmutableIF xds, String serviceName) throws X3SException;
}
