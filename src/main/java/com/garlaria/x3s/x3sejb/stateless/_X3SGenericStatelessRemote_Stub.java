/*
 * Client-side RMI-IIOP stub for the generic stateless remote interface that sends each
 * executeService call over the ORB or, when the target lives in the same process, straight to its
 * servant. The loop in executeService chooses the path with Util.isLocal. It repeats after a
 * RemarshalException or when no servant is handed out. The remote path writes data then
 * serviceName and reads the result back. The local path copies the argument, result and any
 * exception through Util.copyObject. X3SException passes through as declared, while other failures
 * are mapped by Util or reported as UnexpectedException.
 */
package com.garlaria.x3s.x3sejb.stateless;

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

public class _X3SGenericStatelessRemote_Stub extends Stub implements X3SGenericStatelessRemote, Remote {
   /**
    * Repository ids returned by _ids, telling the ORB which remote type this stub stands for.
    */
   private static final String[] _type_ids = new String[]{"RMI:com.garlaria.x3s.x3sejb.stateless.X3SGenericStatelessRemote:0000000000000000"};

   public String[] _ids() {
      return _type_ids;
   }

   /**
    * Resolves the interface class for the local path; a missing class is raised as
    * NoClassDefFoundError.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public X3SDataImmutableIF executeService(X3SDataImmutableIF data, String serviceName) throws X3SException {
      try {
         while(true) {
            if(!Util.isLocal(this)) {
               InputStream in = null;

               try {
                  try {
                     OutputStream out = (OutputStream)this._request("executeService", true);
                     // Arguments go out in the order the server unmarshals them: the abstract
                     // object first, the service name second.
                     Util.writeAbstractObject(out, data);
                     out.write_value(serviceName);
                     in = (InputStream)this._invoke(out);
                     // The result is read as an abstract interface, so it may come back as a
                     // reference or a value.
                     return (X3SDataImmutableIF)in.read_abstract_interface();
                  } catch (ApplicationException ex) {
                     in = (InputStream)ex.getInputStream();
                     // The exception reply starts with a repository id, and only the X3SException
                     // id is decoded as a value.
                     String exceptionId = in.read_string();
                     if(exceptionId.equals("IDL:com/garlaria/x3s/exceptions/X3SEx:1.0")) {
                        throw (X3SException)in.read_value();
                     } else {
                        throw new UnexpectedException(exceptionId);
                     }
                  } catch (RemarshalException ex) {
                     // the ORB asks for the request to be sent again
                     continue;
                  }
               } catch (SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  // Releases the reply on every exit, including the retry, even while in is null.
                  this._releaseReply(in);
               }
            } else {
               // Null here means no in-process servant.
               ServantObject servantObject = this._servant_preinvoke("executeService", loadClass("com.garlaria.x3s.x3sejb.stateless.X3SGenericStatelessRemote"));
               // no local servant available: try again from the start
               if(servantObject != null) {
                  try {
                     // The servant works on a copy, and the caller gets a copy of its result, just
                     // as if the call had crossed the wire.
                     X3SDataImmutableIF dataCopy = (X3SDataImmutableIF)Util.copyObject(data, this._orb());
                     return (X3SDataImmutableIF)Util.copyObject(((X3SGenericStatelessRemote)servantObject.servant).executeService(dataCopy, serviceName), this._orb());
                  } catch (Throwable ex) {
                     // Copied before rethrowing; anything but X3SException is wrapped by
                     // Util.wrapException.
                     Object exCopy = Util.copyObject(ex, this._orb());
                     if(exCopy instanceof X3SException) {
                        throw (X3SException)exCopy;
                     } else {
                        throw Util.wrapException((Throwable)exCopy);
                     }
                  } finally {
                     // Always pairs with the preinvoke call above.
                     this._servant_postinvoke(servantObject);
                  }
               }
            }
         }
      } catch (Throwable undeclared) {
         // Rethrows whatever the body throws without wrapping it, even checked types.
         throw sneakyThrow(undeclared);
      }
   }

   // rethrows any throwable, checked or not, without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
