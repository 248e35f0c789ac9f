/*
 * Binder callback contract through which the remote tip service reports events back to this
 * process. Stub is the receiving side: its constructor registers the object under the descriptor
 * string, and onTransact turns each incoming transaction code into one method call. Codes 1 to 7
 * map to onButtonPressed, onTimeOut, onGestureBack, onScreenDisplayModeChange, onPhoneOut, onError
 * and onShowing. INTERFACE_TRANSACTION is answered with the descriptor, and any other code goes to
 * Binder's default handling.
 */
package com.hihonor.foldscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtScreenNotSupportListener extends IInterface {
    void onButtonPressed() throws RemoteException;

    void onError() throws RemoteException;

    void onGestureBack() throws RemoteException;

    void onPhoneOut() throws RemoteException;

    void onScreenDisplayModeChange() throws RemoteException;

    void onShowing(boolean isShowing) throws RemoteException;

    void onTimeOut() throws RemoteException;

    public static abstract class Stub extends Binder implements IExtScreenNotSupportListener {
        public Stub() {
            // attachInterface lets queryLocalInterface with this descriptor return this object
            // directly when the caller is in the same process.
            attachInterface(this, "com.hihonor.foldscreen.IExtScreenNotSupportListener");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query and is answered at the
            // bottom with the descriptor string.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    default:
                        // Although default is written first, a switch matches by value, so only
                        // codes outside 1 to 7 reach Binder.onTransact.
                        return super.onTransact(code, data, reply, flags);
                    case 7:
                        // enforceInterface checks that the sender wrote the same descriptor token;
                        // a mismatch throws SecurityException before the callback runs.
                        data.enforceInterface("com.hihonor.foldscreen.IExtScreenNotSupportListener");
                        // The boolean arrives as an int: 0 gives false, and any non-zero value,
                        // such as 1, gives true.
                        onShowing(data.readInt() != 0);
                        // Marks the reply as successful so that the caller's readException does
                        // not throw.
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.hihonor.foldscreen.IExtScreenNotSupportListener");
                        onError();
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.hihonor.foldscreen.IExtScreenNotSupportListener");
                        onPhoneOut();
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.hihonor.foldscreen.IExtScreenNotSupportListener");
                        onScreenDisplayModeChange();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.hihonor.foldscreen.IExtScreenNotSupportListener");
                        onGestureBack();
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.hihonor.foldscreen.IExtScreenNotSupportListener");
                        onTimeOut();
                        reply.writeNoException();
                        return true;
                    case 1:
                        // Code 1 leaves the switch and falls through to the shared onButtonPressed
                        // handling below.
                        break;
                }
                data.enforceInterface("com.hihonor.foldscreen.IExtScreenNotSupportListener");
                onButtonPressed();
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.hihonor.foldscreen.IExtScreenNotSupportListener");
            return true;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }
    }
}
