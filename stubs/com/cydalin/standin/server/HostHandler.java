// Stand-in servers (the outside hosts the code names): what answers the requests for one host name.
package com.cydalin.standin.server;

import java.io.IOException;

public interface HostHandler {
    /** Fills in the exchange's answer (status, headers, body); an answer left unset is an empty 200. */
    void handle(Exchange exchange) throws IOException;
}
