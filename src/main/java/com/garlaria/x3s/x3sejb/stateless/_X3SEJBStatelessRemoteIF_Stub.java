/*
 * Client-side RMI-IIOP stub that carries executeService calls on the remote stateless interface
 * either through the ORB or straight to a servant in the same process. Each turn of the loop
 * checks Util.isLocal: remotely it marshals the data and service name, invokes, and reads the
 * result; locally it borrows the servant and passes copies in and out. A remarshal request or a
 * null servant sends control back around the loop. Application exceptions with the X3SException
 * repository id are rethrown as such, and other failures are mapped or wrapped.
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

public class _X3SEJBStatelessRemoteIF_Stub extends Stub implements X3SEJBStatelessRemoteIF, Remote {
   /**
    * Repository ids the ORB reads through _ids to match this stub to the remote object's type.
    */
   private static final String[] _type_ids = new String[]{"RMI:com.garlaria.x3s.x3sejb.stateless.X3SEJBStatelessRemoteIF:0000000000000000"};

   public String[] _ids() {
      return _type_ids;
   }

   /**
    * Loads the interface class for _servant_preinvoke and turns a missing class into an error
    * instead of a checked exception.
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
                     // The write order, data as an abstract object and then serviceName as a
                     // value, has to match the order the server reads them.
                     Util.writeAbstractObject(out, data);
                     out.write_value(serviceName);
                     in = (InputStream)this._invoke(out);
                     // Reading an abstract interface lets the result arrive either as an object
                     // reference or as a value.
                     return (X3SDataImmutableIF)in.read_abstract_interface();
                  } catch (ApplicationException ex) {
                     in = (InputStream)ex.getInputStream();
                     // A user exception reply begins with its repository id; any id other than the
                     // X3SException one becomes an UnexpectedException naming it.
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
                  // Also runs before each retry on remarshal, so every reply stream is released,
                  // and in may still be null here.
                  this._releaseReply(in);
               }
            } else {
               // Returns null when the ORB can't serve the call in process.
               ServantObject servantObject = this._servant_preinvoke("executeService", loadClass("com.garlaria.x3s.x3sejb.stateless.X3SEJBStatelessRemoteIF"));
               // no local servant available: try again from the start
               if(servantObject != null) {
                  try {
                     // Copying the argument and the result gives the same isolation a remote call
                     // would, so caller and servant share no objects.
                     X3SDataImmutableIF dataCopy = (X3SDataImmutableIF)Util.copyObject(data, this._orb());
                     return (X3SDataImmutableIF)Util.copyObject(((X3SEJBStatelessRemoteIF)servantObject.servant).executeService(dataCopy, serviceName), this._orb());
                  } catch (Throwable ex) {
                     // The exception is copied as well, so the caller never gets the servant's own
                     // instance.
                     Object exCopy = Util.copyObject(ex, this._orb());
                     if(exCopy instanceof X3SException) {
                        throw (X3SException)exCopy;
                     } else {
                        throw Util.wrapException((Throwable)exCopy);
                     }
                  } finally {
                     // Runs after success or failure, pairing with _servant_preinvoke.
                     this._servant_postinvoke(servantObject);
                  }
               }
            }
         }
      } catch (Throwable undeclared) {
         // Every throwable, checked or not, leaves unchanged through sneakyThrow; its return value
         // is never used.
         throw sneakyThrow(undeclared);
      }
   }

   // rethrows any throwable, checked or not, without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
