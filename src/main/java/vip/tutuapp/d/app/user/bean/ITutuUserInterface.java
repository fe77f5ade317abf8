/*
 * Defines a one-method Binder interface that returns an account across processes. Stub is the
 * receiving side. asInterface hands back the local object when the binder lives in the same
 * process and otherwise wraps it in Proxy. Proxy writes the interface token, sends transaction
 * code 1, and reads back an exception marker, a presence flag and the parcelled account.
 * onTransact writes those same items in the same order, and Default with setDefaultImpl supplies a
 * fallback for unhandled transactions.
 */
package vip.tutuapp.d.app.user.bean;

import android.os.Parcel;

public interface ITutuUserInterface extends android.os.IInterface {

  TutuAccountInfo getTutuAccount() throws android.os.RemoteException;

  abstract class Stub extends android.os.Binder implements ITutuUserInterface {
    static final int TRANSACTION_getTutuAccount = 1;
    private static final String DESCRIPTOR = "vip.tutuapp.d.app.user.bean.ITutuUserInterface";

    public Stub() {
      // Registering the descriptor lets queryLocalInterface return this object, so same-process
      // callers skip parcelling.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static ITutuUserInterface asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ITutuUserInterface))) {
        return ((ITutuUserInterface) iin);
      }
      return new Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getTutuAccount: {
          // Rejects a parcel whose leading token differs from the one Proxy writes.
          data.enforceInterface(DESCRIPTOR);
          TutuAccountInfo result = this.getTutuAccount();
          reply.writeNoException();
          // Writes 1 then the account, or 0 alone for null; Proxy reads this flag before deciding
          // whether to unparcel.
          if ((result != null)) {
            reply.writeInt(1);
            result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
      }
      // Any other code goes to Binder's own handling.
      return super.onTransact(code, data, reply, flags);
    }

    public static boolean setDefaultImpl(ITutuUserInterface impl) {
      // Only the first non-null implementation is kept; later calls return false.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public static ITutuUserInterface getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    private static class Proxy implements ITutuUserInterface {
      public static ITutuUserInterface sDefaultImpl;
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public TutuAccountInfo getTutuAccount() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(vip.tutuapp.d.app.user.bean.ITutuUserInterface.Stub.DESCRIPTOR);
          // The fallback runs only when transact reports the code unhandled and a default is set;
          // otherwise the reply is read normally.
          if (!mRemote.transact(vip.tutuapp.d.app.user.bean.ITutuUserInterface.Stub.TRANSACTION_getTutuAccount, _data, _reply, 0)
                  && vip.tutuapp.d.app.user.bean.ITutuUserInterface.Stub.getDefaultImpl() != null) {
            return vip.tutuapp.d.app.user.bean.ITutuUserInterface.Stub.getDefaultImpl().getTutuAccount();
          }
          _reply.readException();
          TutuAccountInfo _result;
          if ((0 != _reply.readInt())) {
            _result = TutuAccountInfo.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
    }
  }

  /**
   * Fallback that answers null for both the account and the binder.
   */
  class Default implements ITutuUserInterface {
    @Override
    public TutuAccountInfo getTutuAccount() throws android.os.RemoteException {
      return null;
    }

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
}
