/*
 * Client-side RMI-IIOP proxy for a remote interface with one operation, executeService, which
 * sends a data object and a service name and returns a data object. Each call loops until it
 * returns or throws. When the target is remote, it marshals the arguments into a CORBA request,
 * reads the reply, and retries on RemarshalException. When the target is in the same ORB, it calls
 * the servant directly, passing argument and result through Util.copyObject. Checked exceptions
 * from either path leave through sneakyThrow.
 */
package com.garlaria.x3s.x3sejb.stateful;

import com.garlaria.x3s.exceptions.X3SException;
import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _X3SEJBStatefulRemoteIF_Stub extends Stub implements X3SEJBStatefulRemoteIF, Remote {
	/**
	 * Repository ID returned by _ids(), by which the ORB matches this stub to the target's type.
	 */
	private static final String[] _type_ids = { "RMI:com.garlaria.x3s.x3sejb.stateful.X3SEJBStatefulRemoteIF:0000000000000000" };

	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no
	 * catch.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);		
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public X3SDataImmutableIF executeService(X3SDataImmutableIF xds, String serviceName) throws X3SException {
		try {
			InputStream $in = null;
			while (true) {
				if (!Util.isLocal(this)) {
					try {
						OutputStream $out = (OutputStream) _request(
								"executeService", true);
						Util.writeAbstractObject($out, xds);
						$out.write_value(serviceName);
						$in = (InputStream) _invoke($out);
						return (X3SDataImmutableIF) $in.read_abstract_interface();
					}
					catch (ApplicationException $ex) {
						try {
							$in = (InputStream) $ex.getInputStream();
							// An application exception reply starts with its repository ID; only
							// the X3SEx ID becomes X3SException, and any other ID becomes
							// UnexpectedException.
							String _id = $in.read_string();
							if (_id.equals("IDL:com/garlaria/x3s/exceptions/X3SEx:1.0"))
								throw (X3SException) $in.read_value();
							else
								throw new UnexpectedException(_id);
						}
						catch (SystemException $sysEx) {
							throw Util.mapSystemException($sysEx);
						}
					}
					catch (RemarshalException $rm) {
						// the request has to be sent again
						continue;
					}
					catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					}
					finally {
						// Runs on every exit from the remote attempt, retries included; $in is
						// still null when the failure came before any reply.
						_releaseReply($in);
					}
				}
				else {
					ServantObject _so = _servant_preinvoke("executeService",
							classForName("com.garlaria.x3s.x3sejb.stateful.X3SEJBStatefulRemoteIF"));
					// Without a servant the loop restarts and re-checks isLocal.
					if (_so == null) {
						continue;
					}
					try {
						X3SDataImmutableIF xds_copy = (X3SDataImmutableIF) Util.copyObject(xds, _orb());
						return (X3SDataImmutableIF) Util.copyObject(((X3SEJBStatefulRemoteIF) _so.servant)
								.executeService(xds_copy, serviceName), _orb());
					}
					catch (Throwable $ex) {
						Throwable $ex_copy = (Throwable) Util.copyObject($ex, _orb());
						if ($ex_copy instanceof X3SException)
							throw (X3SException) $ex_copy;
						throw Util.wrapException($ex_copy);
					}
					finally {
						_servant_postinvoke(_so);
					}
				}
			}
		}
		catch (Throwable $undeclared) {
			// Lets through undeclared throwables, such as the RemoteException that
			// mapSystemException produces, although only X3SException is declared.
			throw sneakyThrow($undeclared);
		}
	}

	// rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
