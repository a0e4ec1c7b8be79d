// Stand-in for the AIDL interface the outside wallet app calls back on (renbenix pay SDK, not served by any
// registry), in the shape the AIDL compiler gives, like IRenbeNix beside it.
package com.renbenix.android;

public interface IRemoteServiceCallback extends android.os.IInterface {

    void startActivity(String packageName, String className, int iCallingPid, android.os.Bundle bundle) throws android.os.RemoteException;

    void payEnd(boolean flag, String result) throws android.os.RemoteException;

    boolean isHideLoadingScreen() throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.renbenix.android.IRemoteServiceCallback";
        static final int TRANSACTION_startActivity = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_payEnd = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isHideLoadingScreen = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteServiceCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteServiceCallback) {
                return (IRemoteServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg = data.readString();
                    String cls = data.readString();
                    int pid = data.readInt();
                    android.os.Bundle bundle = data.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(data) : null;
                    this.startActivity(pkg, cls, pid, bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_payEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean flag = data.readInt() != 0;
                    this.payEnd(flag, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isHideLoadingScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isHideLoadingScreen();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteServiceCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            private android.os.Parcel call(int code, android.os.Parcel data) throws android.os.RemoteException {
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                }
                return reply;
            }

            @Override
            public void startActivity(String packageName, String className, int iCallingPid, android.os.Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                data.writeString(className);
                data.writeInt(iCallingPid);
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_startActivity, data).recycle();
            }

            @Override
            public void payEnd(boolean flag, String result) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(flag ? 1 : 0);
                data.writeString(result);
                call(TRANSACTION_payEnd, data).recycle();
            }

            @Override
            public boolean isHideLoadingScreen() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                android.os.Parcel reply = call(TRANSACTION_isHideLoadingScreen, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }
}
