package com.cydalin.evletro.connection;

import android.content.Context;

import com.cydalin.evletro.connection.ConnectionState.ConnectionType;
import com.cydalin.evletro.connection.channel.CmdChannel;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.protocol.message.Envelope;
import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.serializer.XmlConverter;

import java.net.Socket;

/**
 * 工具链接管理类
 */
public class DaemonConnection {
    private ConnectionType connectionType = ConnectionType.unknown;

    private final XmlConverter protocol;
    private final RequestDispatcher transport;
    private final CmdChannel session;

    private SessionListener sessionListener;
    private final Context context;

    public DaemonConnection(Context context) {
        this.context = context;
        transport = new RequestDispatcher(context);
        protocol = new XmlConverter(transport);
        session = new CmdChannel(protocol);
    }

    public boolean isSessionActive() {
        return session != null && session.isConnected();
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public int connect(final Socket socket) {
        transport.initTargets();
        transport.setListener(new RequestDispatcher.Listener() {
            // 各个target返回来的数据, Respond event
            @Override
            public void onRequest(Envelope env) {
                session.send(env);
            }

            @Override
            public void onCallback(String msg, String arg) {
                connectionType = ConnectionState.ConnectionType.fromName(msg); // USB/WIFI
                ConnectionState.setConnectionType(connectionType);

                // create session
                if (session.beginSession() < 0) {
                    Logger.debug("EvleTroDaemon::init, startSession() failed. ");
                } else {
                    if (sessionListener != null) {
                        sessionListener.onConnectionTypeResolved(msg);
                    }
                }
            }

            @Override
            public void onStop() {
                DaemonConnection.this.close();
                if (sessionListener != null) {
                    sessionListener.onSessionEnd(DaemonConnection.this);
                }
            }
        });

        return session.startConnection(socket);
    }

    public void close() {
        Logger.warn("EvleTroDaemonConnection::close");

        if (session != null) {
            session.endSession();
            session.stopConnection();
        }

        if (transport != null) {
            transport.closeTargets();
        }
    }

    interface SessionListener {

        void onSessionEnd(DaemonConnection connection);

        void onConnectionTypeResolved(String type);
    }

    void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }
}
