/*
 * Starts a serving ORB and a separate client ORB once for all tests, then checks that each
 * interface narrows to its expected stub class and that "echo" and a failing service behave alike
 * whether the stub calls over IIOP or resolves in process. The generic stateful interface also
 * gets a conversation check: commit after start works, and commit after rollback fails. Every test
 * reads the iors array filled in by start, index 0 for the stateless bean and 1 for the stateful
 * one.
 */
package com.garlaria.x3s.x3sejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.garlaria.x3s.example.X3SExampleClient.Call;
import com.garlaria.x3s.example.X3SText;
import com.garlaria.x3s.exceptions.X3SException;
import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;
import com.garlaria.x3s.x3sejb.stateful.X3SEJBStatefulRemoteIF;
import com.garlaria.x3s.x3sejb.stateful.X3SGenericStatefulRemote;
import com.garlaria.x3s.x3sejb.stateful._X3SEJBStatefulRemoteIF_Stub;
import com.garlaria.x3s.x3sejb.stateful._X3SGenericStatefulRemote_Stub;
import com.garlaria.x3s.x3sejb.stateless.X3SEJBStatelessRemoteIF;
import com.garlaria.x3s.x3sejb.stateless.X3SGenericStatelessRemote;
import com.garlaria.x3s.x3sejb.stateless._X3SEJBStatelessRemoteIF_Stub;
import com.garlaria.x3s.x3sejb.stateless._X3SGenericStatelessRemote_Stub;
import com.garlaria.x3s.x3sejbserver.X3SStandInServer;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * Calls the stand-in beans through the stubs: from a second ORB (the remote branch) and from the
 * ORB that serves them (the in-process branch).
 */
public class X3SStubsTest {
	/**
	 * Both ORBs are shared by all tests and destroyed once in stop; the client ORB is separate so
	 * that its stubs are not local.
	 */
	private static ORB server, client;
	private static String[] iors;

	@BeforeClass
	public static void start() throws Exception {
		server = X3SStandInServer.newOrb();
		iors = X3SStandInServer.serve(server);
		client = ORB.init(new String[0], null);
	}

	@AfterClass
	public static void stop() {
		client.destroy();
		server.destroy();
	}

	/** Narrows bean 0 (stateless) or 1 (stateful), taken from the IOR through the given ORB. */
	private static <T> T narrow(ORB orb, int bean, Class<T> type, Class<?> stubClass) throws Exception {
		Object stub = PortableRemoteObject.narrow(orb.string_to_object(iors[bean]), type);
		// Requires exactly the given stub class, so a subclass also fails.
		assertSame(stubClass, stub.getClass());
		// A stub taken through the serving ORB must report itself local and one from the client
		// ORB must not; this is what splits the in-process branch from the remote one.
		assertEquals(orb == server, Util.isLocal((Stub) stub));
		return type.cast(stub);
	}

	/** "echo" gives back a copy of the data; any other service fails with the bean's X3SException. */
	private static void assertServes(Call call) throws X3SException {
		X3SText data = new X3SText("hello");
		X3SDataImmutableIF result = call.executeService(data, "echo");
		assertEquals(data, result);
		// Equal by text yet a different object, so the data must be copied even on the in-process
		// path.
		assertNotSame(data, result);
		assertEquals("no such service: other", assertThrows(X3SException.class, () -> call.executeService(data, "other")).getMessage());
	}

	private static void assertConverses(X3SGenericStatefulRemote bean) throws X3SException {
		bean.startConversation();
		assertServes(bean::executeService);
		bean.commitConversation();
		bean.startConversation();
		bean.rollbackConversation();
		// After rollback has closed the conversation, another commit must fail; any Exception type
		// passes.
		assertThrows(Exception.class, bean::commitConversation);
	}

	@Test
	public void statelessRemoteIF() throws Exception {
		assertServes(narrow(client, 0, X3SEJBStatelessRemoteIF.class, _X3SEJBStatelessRemoteIF_Stub.class)::executeService);
	}

	@Test
	public void genericStateless() throws Exception {
		assertServes(narrow(client, 0, X3SGenericStatelessRemote.class, _X3SGenericStatelessRemote_Stub.class)::executeService);
	}

	@Test
	public void statefulRemoteIF() throws Exception {
		assertServes(narrow(client, 1, X3SEJBStatefulRemoteIF.class, _X3SEJBStatefulRemoteIF_Stub.class)::executeService);
	}

	@Test
	public void genericStatefulConversation() throws Exception {
		assertConverses(narrow(client, 1, X3SGenericStatefulRemote.class, _X3SGenericStatefulRemote_Stub.class));
	}

	/**
	 * Repeats every check through stubs made by the serving ORB itself. The stateful bean is the
	 * same object as in genericStatefulConversation, but each assertConverses leaves its
	 * conversation closed, so test order does not matter.
	 */
	@Test
	public void inProcess() throws Exception {
		assertServes(narrow(server, 0, X3SEJBStatelessRemoteIF.class, _X3SEJBStatelessRemoteIF_Stub.class)::executeService);
		assertServes(narrow(server, 0, X3SGenericStatelessRemote.class, _X3SGenericStatelessRemote_Stub.class)::executeService);
		assertServes(narrow(server, 1, X3SEJBStatefulRemoteIF.class, _X3SEJBStatefulRemoteIF_Stub.class)::executeService);
		assertConverses(narrow(server, 1, X3SGenericStatefulRemote.class, _X3SGenericStatefulRemote_Stub.class));
	}
}
