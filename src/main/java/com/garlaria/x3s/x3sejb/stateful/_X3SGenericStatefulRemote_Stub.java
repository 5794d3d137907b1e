/*
 * Client-side RMI-IIOP proxy for a stateful remote object with four operations: executeService,
 * startConversation, commitConversation and rollbackConversation. Every method runs the same loop.
 * A target outside this ORB gets a marshalled request whose reply is read, and the request is
 * retried on RemarshalException. A target inside this ORB is called on its servant between
 * _servant_preinvoke and _servant_postinvoke. Only executeService sends arguments, copies data on
 * the local path and maps an X3SEx reply to X3SException. The three conversation calls carry no
 * arguments and no result. The stub holds no state beyond the static repository IDs.
 */
package com.garlaria.x3s.x3sejb.stateful;

import com.garlaria.x3s.exceptions.X3SException;
import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;
import com.garlaria.x3s.x3sejbserver.impl.X3SStatefulIF;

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

public class _X3SGenericStatefulRemote_Stub extends Stub implements X3SGenericStatefulRemote, Remote {
	/**
	 * One repository ID per remote interface, reported by _ids(); the second interface is the one
	 * whose conversation operations the local path resolves against X3SStatefulIF.
	 */
	private static final String[] _type_ids = {
			"RMI:com.garlaria.x3s.x3sejb.stateful.X3SGenericStatefulRemote:0000000000000000",
			"RMI:com.garlaria.x3s.x3sejbserver.impl.X3SStatefulRemote:0000000000000000" };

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
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public X3SDataImmutableIF executeService(X3SDataImmutableIF xds, String serviceName) throws X3SException {
		try {
			InputStream $in = null;
			while (true) {
				// Util.isLocal is checked again on each pass, so a retry can take the other
				// dispatch path.
				if (!Util.isLocal(this)) {
					try {
						OutputStream $out = (OutputStream) _request("executeService", true);
						Util.writeAbstractObject($out, xds);
						$out.write_value(serviceName);
						$in = (InputStream) _invoke($out);
						return (X3SDataImmutableIF) $in.read_abstract_interface();
					}
					catch (ApplicationException $ex) {
						try {
							$in = (InputStream) $ex.getInputStream();
							// The reply's repository ID picks the exception: the X3SEx ID gives
							// the X3SException read from the stream, and any other ID gives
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
					ServantObject _so = _servant_preinvoke("executeService", classForName("com.garlaria.x3s.x3sejb.stateful.X3SGenericStatefulRemote"));
					// Without a servant the loop restarts and re-checks isLocal.
					if (_so == null)
						continue;
					try {
						// The argument goes to the servant, and the result back to the caller,
						// only through Util.copyObject, which keeps pass-by-value behaviour for
						// in-ORB calls.
						X3SDataImmutableIF xds_copy = (X3SDataImmutableIF) Util.copyObject(xds, _orb());
						return (X3SDataImmutableIF) Util.copyObject(((X3SGenericStatefulRemote) _so.servant).executeService(xds_copy, serviceName),
								_orb());
					}
					catch (Throwable $ex) {
						Throwable $ex_copy = (Throwable) Util.copyObject($ex, _orb());
						// The copied throwable is rethrown as-is only when it is the declared
						// X3SException; anything else is wrapped by Util.wrapException.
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
			throw sneakyThrow($undeclared);
		}
	}

	public void startConversation() {
		try {
			InputStream $in = null;
			while (true) {
				if (!Util.isLocal(this)) {
					try {
						OutputStream $out = (OutputStream) _request("startConversation", true);
						// The call returns no value, so the reply is not read; only a failure
						// matters.
						_invoke($out);
						return;
					}
					catch (ApplicationException $ex) {
						try {
							$in = (InputStream) $ex.getInputStream();
							String _id = $in.read_string();
							// No application exception is declared here, so any reply ID becomes
							// UnexpectedException.
							throw new UnexpectedException(_id);
						}
						catch (SystemException $sysEx) {
							throw Util.mapSystemException($sysEx);
						}
					}
					catch (RemarshalException $rm) {
						continue;
					}
					catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					}
					finally {
						_releaseReply($in);
					}
				}
				else {
					// The servant is looked up against X3SStatefulIF, the interface the cast below
					// calls into, not X3SGenericStatefulRemote.
					ServantObject _so = _servant_preinvoke("startConversation", classForName("com.garlaria.x3s.x3sejbserver.impl.X3SStatefulIF"));
					if (_so == null)
						continue;
					try {
						((X3SStatefulIF) _so.servant).startConversation();
						return;
					}
					catch (Throwable $ex) {
						Throwable $ex_copy = (Throwable) Util.copyObject($ex, _orb());
						// Nothing is declared, so every copied throwable is wrapped.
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
			// mapSystemException produces.
			throw sneakyThrow($undeclared);
		}
	}

	/**
	 * Same sequence as startConversation, differing only in the operation name sent and the
	 * servant method called.
	 */
	public void commitConversation() {
		try {
			InputStream $in = null;
			while (true) {
				if (!Util.isLocal(this)) {
					try {
						OutputStream $out = (OutputStream) _request("commitConversation", true);
						_invoke($out);
						return;
					}
					catch (ApplicationException $ex) {
						try {
							$in = (InputStream) $ex.getInputStream();
							String _id = $in.read_string();
							throw new UnexpectedException(_id);
						}
						catch (SystemException $sysEx) {
							throw Util.mapSystemException($sysEx);
						}
					}
					catch (RemarshalException $rm) {
						continue;
					}
					catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					}
					finally {
						_releaseReply($in);
					}
				}
				else {
					ServantObject _so = _servant_preinvoke("commitConversation", classForName("com.garlaria.x3s.x3sejbserver.impl.X3SStatefulIF"));
					if (_so == null)
						continue;
					try {
						((X3SStatefulIF) _so.servant).commitConversation();
						return;
					}
					catch (Throwable $ex) {
						Throwable $ex_copy = (Throwable) Util.copyObject($ex, _orb());
						throw Util.wrapException($ex_copy);
					}
					finally {
						_servant_postinvoke(_so);
					}
				}
			}
		}
		catch (Throwable $undeclared) {
			throw sneakyThrow($undeclared);
		}
	}

	/**
	 * Same sequence as startConversation, differing only in the operation name sent and the
	 * servant method called.
	 */
	public void rollbackConversation() {
		try {
			InputStream $in = null;
			while (true) {
				if (!Util.isLocal(this)) {
					try {
						OutputStream $out = (OutputStream) _request("rollbackConversation", true);
						_invoke($out);
						return;
					}
					catch (ApplicationException $ex) {
						try {
							$in = (InputStream) $ex.getInputStream();
							String _id = $in.read_string();
							throw new UnexpectedException(_id);
						}
						catch (SystemException $sysEx) {
							throw Util.mapSystemException($sysEx);
						}
					}
					catch (RemarshalException $rm) {
						continue;
					}
					catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					}
					finally {
						_releaseReply($in);
					}
				}
				else {
					ServantObject _so = _servant_preinvoke("rollbackConversation", classForName("com.garlaria.x3s.x3sejbserver.impl.X3SStatefulIF"));
					if (_so == null)
						continue;
					try {
						((X3SStatefulIF) _so.servant).rollbackConversation();
						return;
					}
					catch (Throwable $ex) {
						Throwable $ex_copy = (Throwable) Util.copyObject($ex, _orb());
						throw Util.wrapException($ex_copy);
					}
					finally {
						_servant_postinvoke(_so);
					}
				}
			}
		}
		catch (Throwable $undeclared) {
			throw sneakyThrow($undeclared);
		}
	}

	// rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates unchanged; the
		// RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
