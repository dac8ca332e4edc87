package com.cydalin.evletro.connection;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cydalin.evletro.connection.ConnectionState.ConnectionType;
import com.cydalin.evletro.logging.Logger;

public class DaemonBinder extends Binder {

    private ConnectionCallback callback;

    public interface ConnectionCallback {
        ConnectionType getConnectionType();

        int stopConnection();

        boolean isConnected();
    }

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean isHandled = true;
        Logger.warn("MogileGoDaemonBinder::onTransact, code: " + code);

        switch (code) {
            case 1:
                ConnectionType type = callback.getConnectionType();
                Logger.warn("MogileGoDaemonBinder::onTransact, Mode:" + type.ordinal());
                reply.writeInt(type.ordinal());
                break;

            case 2: {
                Logger.warn("MogileGoDaemonBinder::onTransact, stop connect");
                callback.stopConnection();
                break;
            }

            case 3: {
                boolean isConnected = callback.isConnected();

                Logger.warn("MogileGoDaemonBinder::onTransact, is connected:" + isConnected);

                if (isConnected) {
                    reply.writeInt(1); // true
                } else {
                    reply.writeInt(0); // false
                }
                break;
            }
        }

        return isHandled;
    }
}
