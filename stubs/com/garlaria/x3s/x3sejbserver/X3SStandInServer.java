/*
 * Stand-in for the X3S EJB server, which can't be had here. It is not the server: it serves one
 * stateless and one stateful bean over IIOP so that the client stubs can be run and tested. Each
 * bean answers the service "echo" with the data it was given and fails every other service with an
 * X3SException; the stateful bean also keeps whether a conversation is open.
 */
package com.garlaria.x3s.x3sejbserver;

import com.garlaria.x3s.exceptions.X3SException;
import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;
import com.garlaria.x3s.x3sejb.stateful.X3SEJBStatefulRemoteIF;
import com.garlaria.x3s.x3sejb.stateful.X3SGenericStatefulRemote;
import com.garlaria.x3s.x3sejb.stateless.X3SEJBStatelessRemoteIF;
import com.garlaria.x3s.x3sejb.stateless.X3SGenericStatelessRemote;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

public class X3SStandInServer {
	/**
	 * Writes the IORs of the stateless and the stateful bean, one a line, to the file named by the
	 * argument, then serves them until stopped.
	 */
	public static void main(String[] args) throws Exception {
		ORB orb = newOrb();
		Files.write(Path.of(args[0]), Arrays.asList(serve(orb)));
		orb.run();
	}

	/** An ORB whose references point at this machine. */
	public static ORB newOrb() {
		Properties props = new Properties();
		props.setProperty("com.sun.corba.ee.ORBServerHost", "localhost");
		return ORB.init(new String[0], props);
	}

	/** Activates both beans on the ORB's RootPOA and returns their IORs: stateless, then stateful. */
	public static String[] serve(ORB orb) throws Exception {
		POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		poa.the_POAManager().activate();
		return new String[] { orb.object_to_string(poa.servant_to_reference(new StatelessBean())),
				orb.object_to_string(poa.servant_to_reference(new StatefulBean())) };
	}

	/** Serves executeService under the repository IDs of the interfaces it is given. */
	abstract static class Bean extends Servant implements InvokeHandler {
		private final String[] ids;

		Bean(Class<?>... interfaces) {
			ids = Arrays.stream(interfaces).map(i -> "RMI:" + i.getName() + ":0000000000000000").toArray(String[]::new);
		}

		public String[] _all_interfaces(POA poa, byte[] objectId) {
			return ids;
		}

		public X3SDataImmutableIF executeService(X3SDataImmutableIF xds, String serviceName) throws X3SException {
			if (serviceName.equals("echo"))
				return xds;
			throw new X3SException("no such service: " + serviceName);
		}

		// Reads what the stubs write: the data as an abstract interface, then the name as a value.
		public OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in, ResponseHandler reply) {
			if (!method.equals("executeService"))
				throw new BAD_OPERATION(method);
			InputStream in2 = (InputStream) in;
			X3SDataImmutableIF xds = (X3SDataImmutableIF) in2.read_abstract_interface();
			String serviceName = (String) in2.read_value(String.class);
			try {
				X3SDataImmutableIF result = executeService(xds, serviceName);
				OutputStream out = reply.createReply();
				Util.writeAbstractObject(out, result);
				return out;
			}
			catch (X3SException e) {
				org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
				out.write_string("IDL:com/garlaria/x3s/exceptions/X3SEx:1.0");
				out.write_value(e, X3SException.class);
				return out;
			}
		}
	}

	static class StatelessBean extends Bean implements X3SEJBStatelessRemoteIF, X3SGenericStatelessRemote {
		StatelessBean() {
			super(X3SEJBStatelessRemoteIF.class, X3SGenericStatelessRemote.class);
		}
	}

	static class StatefulBean extends Bean implements X3SEJBStatefulRemoteIF, X3SGenericStatefulRemote {
		private boolean open;

		StatefulBean() {
			super(X3SEJBStatefulRemoteIF.class, X3SGenericStatefulRemote.class);
		}

		public synchronized void startConversation() {
			open = true;
		}

		public void commitConversation() {
			close();
		}

		public void rollbackConversation() {
			close();
		}

		private synchronized void close() {
			if (!open)
				throw new IllegalStateException("no conversation open");
			open = false;
		}

		public OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in, ResponseHandler reply) {
			switch (method) {
			case "startConversation":
				startConversation();
				break;
			case "commitConversation":
				commitConversation();
				break;
			case "rollbackConversation":
				rollbackConversation();
				break;
			default:
				return super._invoke(method, in, reply);
			}
			return reply.createReply();
		}
	}
}
