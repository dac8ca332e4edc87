package com.cydalin.evletro.connection;

public class ConnectionState {

    private static ImeCommandHandler imeHandler = null;

    private static ConnectionType currentType = ConnectionType.unknown;

    public enum ConnectionType {
        unknown, USB, WiFi;

        public static ConnectionType fromName(String name) {
            for (ConnectionType type : ConnectionType.values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return ConnectionType.unknown;
        }
    }

    public static boolean isUsbConnected() {
        return currentType == ConnectionType.USB;
    }

    /**
     * Set by each connection when its session element names the connect mode.
     */
    public static void setConnectionType(ConnectionType type) {
        currentType = type;
    }

    public static ImeCommandHandler getImeHandler() {
        return imeHandler;
    }

    public static void setImeHandler(ImeCommandHandler handler) {
        imeHandler = handler;
    }

}
