/*
 * Reads two IOR strings from a file, turns them into object references on a new ORB, and runs
 * executeService with the same text and service name through each of the four bean interfaces in
 * turn, printing each result or failure message. The stateless reference is narrowed to both
 * stateless interfaces and the stateful one to both stateful interfaces. Only the generic stateful
 * call is wrapped in a started and committed conversation.
 */
package com.garlaria.x3s.example;

import com.garlaria.x3s.exceptions.X3SException;
import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;
import com.garlaria.x3s.x3sejb.stateful.X3SEJBStatefulRemoteIF;
import com.garlaria.x3s.x3sejb.stateful.X3SGenericStatefulRemote;
import com.garlaria.x3s.x3sejb.stateless.X3SEJBStatelessRemoteIF;
import com.garlaria.x3s.x3sejb.stateless.X3SGenericStatelessRemote;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.ORB;

/**
 * Calls one service with one text through each of the four X3S bean interfaces.
 * Arguments: the IOR file written by the server (stateless bean, then stateful bean), the service
 * name and the text.
 */
public class X3SExampleClient {
	/** executeService, whichever interface declares it. */
	public interface Call {
		X3SDataImmutableIF executeService(X3SDataImmutableIF xds, String serviceName) throws X3SException;
	}

	public static void main(String[] args) throws Exception {
		// A file with fewer than two lines makes iors.get(1) throw before any call is made.
		List<String> iors = Files.readAllLines(Path.of(args[0]));
		ORB orb = ORB.init(new String[0], null);
		Object stateless = orb.string_to_object(iors.get(0));
		Object stateful = orb.string_to_object(iors.get(1));
		X3SText data = new X3SText(args[2]);

		print("X3SEJBStatelessRemoteIF", ((X3SEJBStatelessRemoteIF) PortableRemoteObject.narrow(stateless, X3SEJBStatelessRemoteIF.class))::executeService, data, args[1]);
		print("X3SGenericStatelessRemote", ((X3SGenericStatelessRemote) PortableRemoteObject.narrow(stateless, X3SGenericStatelessRemote.class))::executeService, data, args[1]);
		print("X3SEJBStatefulRemoteIF", ((X3SEJBStatefulRemoteIF) PortableRemoteObject.narrow(stateful, X3SEJBStatefulRemoteIF.class))::executeService, data, args[1]);
		X3SGenericStatefulRemote conversation = (X3SGenericStatefulRemote) PortableRemoteObject.narrow(stateful, X3SGenericStatefulRemote.class);
		// The conversation is opened before the call and committed after it; a failing service
		// does not skip the commit because print catches the X3SException.
		conversation.startConversation();
		print("X3SGenericStatefulRemote", conversation::executeService, data, args[1]);
		conversation.commitConversation();
		orb.destroy();
	}

	static void print(String name, Call call, X3SDataImmutableIF data, String serviceName) {
		try {
			System.out.println(name + ": " + call.executeService(data, serviceName));
		}
		catch (X3SException e) {
			System.out.println(name + ": " + e.getMessage());
		}
	}
}
