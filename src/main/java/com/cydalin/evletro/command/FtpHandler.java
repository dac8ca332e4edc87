package com.cydalin.evletro.command;

import android.content.Context;

import com.cydalin.evletro.connection.ConnectionState;
import com.cydalin.evletro.protocol.message.Envelope;
import com.cydalin.evletro.protocol.message.Operation;
import com.cydalin.evletro.protocol.message.Request;
import com.cydalin.evletro.protocol.message.RequestParams;
import com.cydalin.evletro.filebrowser.ServiceController;
import com.cydalin.evletro.filebrowser.DataModels.Account2;
import com.cydalin.evletro.logging.FtpException;

public class FtpHandler extends CmdHandler {

    public FtpHandler(Context context) {
        super(context);
    }

    private ServiceController getFtpServer() {
        return ServiceLocator.getServiceController();
    }

    @Override
    protected void handleSet(Envelope envelope, Request request, Operation action)
            throws Exception {
        Account2 item;
        switch (action) {
        case add:
        case create:
            item = (Account2) request.getFirstItem();

            try {
                int cmdPort = Integer.valueOf(item.name);
                int dataPort = Integer.valueOf(item.type);
                ServiceController server = getFtpServer();
                if (server.isRunning()) {
                    if (server.checkVersion(cmdPort, dataPort, item.email)) {
                        server.setRunning(ConnectionState.isUsbConnected());
                    } else {
                        throw new UnsupportedOperationException("FTP already start");
                    }
                } else {
                    throw new FtpException();
                }

                String result = server.getName();
                if (result != null) {
                    sendFtpResult(envelope, getServiceType(), result);
                } else
                    break;
                return;
            } catch (Exception ex) {
                throw ex;
            }
        case terminate:
        case remove:
            getFtpServer().stop();
            break;
        default:
            throw new UnsupportedOperationException("set nothing");
        }

        sendSuccess(envelope, getServiceType());
    }

    @Override
    protected ModuleType getServiceType() {
        return ModuleType.ftp;
    }

    @Override
    protected void handleGet(Envelope envelope) throws Exception {
        ServiceController server = getFtpServer();
        Account2 account = new Account2();
        account.token = String.valueOf(server.isConnected() ? 1 : 0);
        sendData(envelope, getServiceType(), account);
    }

    protected void sendFtpResult(Envelope envelope, ModuleType module, String category) {
        RequestParams params = new RequestParams();
        params.setCategory(category);
        getResponder().sendResponse(envelope, module, null, params, null);
    }

}
