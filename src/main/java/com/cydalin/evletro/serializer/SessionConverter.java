package com.cydalin.evletro.serializer;

import b.g.a.e.h_2;
import b.g.a.e.i_2;
import b.g.a.g.b_2;
import b.g.a.g.c_2;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.protocol.message.Marker;
import com.cydalin.evletro.protocol.message.Packet;
import com.cydalin.evletro.protocol.message.RequestPacket;
import com.cydalin.evletro.protocol.message.ResponsePacket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 用于处理请求和应答
 */
public class SessionConverter extends BaseSerializer {
    private RequestDispatcher handler;

    public void setHandler(RequestDispatcher handler) {
        this.handler = handler;
    }

    @Override
    public void a(Object object, c_2 writer, h_2 context) {
    }

    /**
     * Only a root named "session" is handled, matched without regard to case; any other root
     * returns null at once. "iq" children are read as RequestPacket and "msg" children as
     * ResponsePacket, and each is dispatched as soon as it is read.
     */
    @Override
    public Object a(b_2 reader, i_2 context) {
        if (!reader.c().equalsIgnoreCase("session")) {
            return null;
        }
        String connectMode = reader.a("connectmode");
        String product = reader.a("product");
        String log = "SessionConverter,start: <session>, mode: " + connectMode;
        // The listener learns the connect mode and product before any packet is dispatched.
        handler.notifyListener(connectMode, product);
        IqCommandProvider conv_ser = new IqCommandProvider();
        ProtocolMessageConverter converter = new ProtocolMessageConverter();
        Packet msg = null;
        try {
            while (reader.b()) {
                reader.e();
                String node_type = reader.c();
                if ("iq".equals(node_type)) {
                    msg = (RequestPacket) context.a(null, RequestPacket.class, conv_ser);
                    handler.dispatch(msg);
                } else if ("msg".equals(node_type)) {
                    msg = (ResponsePacket) context.a(null, ResponsePacket.class, converter);
                    handler.dispatch(msg);
                }
                reader.a();
            }
        } catch (Exception e) {
            String error = "Session Exception: " + e.toString();
            Logger.getLogger(SessionConverter.class.getName()).log(Level.WARNING, error, e);
        }
        handler.stopListener();
        return null;
    }

    @Override
    public boolean a(Class<?> cls) {
        return cls == Marker.class;
    }
}
