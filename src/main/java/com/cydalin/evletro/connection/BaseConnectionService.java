package com.cydalin.evletro.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

public abstract class BaseConnectionService {

    protected DaemonBinder binder;
    protected ConnectionStateListener stateListener;
    protected Context context;

    public BaseConnectionService(Context context) {
        this.context = context;
        bindBinderCallbacks();
    }

    public interface ConnectionStateListener {
        /**
         * 返回连接成功或失败的状态
         *
         * @param type 连接类型
         * @param tip  连接后文本提示
         */
        void onConnectionStateChanged(ConnectionState.ConnectionType type, String tip);
    }

    public abstract ConnectionState.ConnectionType getConnectionType();

    public abstract int startServer();

    public abstract void stop();

    public abstract boolean hasActiveConnection();

    private void stopFromBinder() {
        stop();
    }

    private ConnectionState.ConnectionType currentConnectionType() {
        return getConnectionType();
    }

    /**
     * 创建binder回调
     */
    private void bindBinderCallbacks() {
        binder = new DaemonBinder();
        binder.setCallback(new DaemonBinder.ConnectionCallback() {
            @Override
            public ConnectionState.ConnectionType getConnectionType() {
                return currentConnectionType();
            }

            @Override
            public int stopConnection() {
                stopFromBinder();
                stopDaemonService();

                return 0;
            }

            @Override
            public boolean isConnected() {
                return isConnectedInternal();
            }
        });
    }

    private boolean isConnectedInternal() {
        return hasActiveConnection();
    }

    protected void stopDaemonService() {
        Intent intent = new Intent("com.cydalin.evletro.daemon_service");
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    /* ================= Public methods ==================== */

    // 返回连接结果(connDaemon.type, connInfo)
    public void setStateListener(ConnectionStateListener listener) {
        this.stateListener = listener;
    }

    public Binder getBinder() {
        return this.binder;
    }

    protected void sendConnectionChangeBroadcast(int status, ConnectionState.ConnectionType type) {
        String message = "sendConChangeBroadcast, con type: " + type.toString();
        String ordinalMessage = "sendConChangeBroadcast, con type: " + type.ordinal();

        Intent intent = new Intent();
        intent.putExtra("com.evletro.mobile.connection_state", status);
        intent.putExtra("com.evletro.mobile.connection_mode", type.ordinal());
        intent.setAction("com.evletro.mobile.action.connect");
        context.sendBroadcast(intent);
    }
}
