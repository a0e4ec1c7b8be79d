/*
 * Defines the binder contract for a payment service, letting a client pass an order string to
 * `pay` and register or unregister callbacks across processes. On the client side, `Proxy` writes
 * the interface token and arguments into a `Parcel`, sends them with a transaction code and reads
 * back the reply. On the service side, `Stub.onTransact` reads the same layout and dispatches to
 * the concrete methods. `asInterface` decides which path a caller gets: the local object when the
 * binder is in the same process, otherwise a `Proxy`.
 */
package com.renbenix.android;

/**
 * Binder interface of the payment service, used by client applications to start a payment
 * and to register callbacks.
 */
public interface IRenbeNix extends android.os.IInterface {
    /**
     * Execute payment operation and return the service's result string.
     */
    String pay(String orderInfo) throws android.os.RemoteException;

    /**
     * Register for callback, for receiving event notification sent from the service.
     */
    void registerCallback(com.renbenix.android.IRemoteServiceCallback cb) throws android.os.RemoteException;

    /**
     * Unregister for callback
     */
    void unregisterCallback(com.renbenix.android.IRemoteServiceCallback cb) throws android.os.RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.renbenix.android.IRenbeNix {
        /**
         * Interface token: every `Proxy` call writes it first, `onTransact` checks it with
         * `enforceInterface`, and `queryLocalInterface` looks objects up by it, so both sides must
         * use the same value.
         */
        private static final java.lang.String DESCRIPTOR = "com.renbenix.android.IRenbeNix";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under `DESCRIPTOR` is what lets `queryLocalInterface` on this binder
            // return the stub itself, so in-process callers skip parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.renbenix.android.IRenbeNix interface,
         * generating a proxy if needed.
         */
        public static com.renbenix.android.IRenbeNix asInterface(android.os.IBinder obj) {
            // A null binder, such as one from a service that failed to bind, yields a null
            // interface rather than a `Proxy`.
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the implementation lives in this process, so its methods are
            // called directly.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.renbenix.android.IRenbeNix))) {
                return ((com.renbenix.android.IRenbeNix) iin);
            }
            // The binder belongs to another process, so each call is wrapped as a transaction.
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // The codes are `FIRST_CALL_TRANSACTION` plus 0, 1 or 2, matching the constants
            // `Proxy` sends.
            switch (code) {
                // Answers a descriptor query without an interface check and without calling into
                // the implementation.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_pay: {
                    // The token must be read before the argument because a `Parcel` is read back
                    // in the order `Proxy` wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.pay(_arg0);
                    // The no-exception header comes before the result so that
                    // `Proxy.readException` consumes it and `readString` then gets the returned
                    // string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.renbenix.android.IRemoteServiceCallback _arg0;
                    // A null binder, which `Proxy` sends when its callback is null, becomes a null
                    // callback here.
                    _arg0 = com.renbenix.android.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.renbenix.android.IRemoteServiceCallback _arg0;
                    _arg0 = com.renbenix.android.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to the `Binder` default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.renbenix.android.IRenbeNix {
            /**
             * Remote binder that every call transacts on; `asBinder` returns it so the proxy can
             * be passed on or compared.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public java.lang.String pay(java.lang.String orderInfo) throws android.os.RemoteException {
                // Both parcels come from a pool and are recycled in `finally`, even when
                // `transact` or `readException` throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(orderInfo);
                    // Flag 0 makes this a blocking two-way call, so `_reply` is filled when
                    // `transact` returns.
                    mRemote.transact(Stub.TRANSACTION_pay, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, in which case no
                    // result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Register for callback, for receiving event notification sent from the service.
             */
            @Override
            public void registerCallback(com.renbenix.android.IRemoteServiceCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing here.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Unregister for callback
             */
            @Override
            public void unregisterCallback(com.renbenix.android.IRemoteServiceCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // The parcel layout is the same as for registering; only the transaction code
                    // differs.
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * These codes are positional, so the numbering must stay the same in `onTransact` and
         * `Proxy`, and on both ends of the connection.
         */
        static final int TRANSACTION_pay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
