/*
 * Holds a request token together with cc, client_sign, expires_in, protocal and timestamp values,
 * all kept as strings. Each getter returns exactly what its setter stored, with no conversion or
 * validation, and a field that is never set stays null.
 */
package com.cydalin.evletro.protocol;

public class RequestTokenBean{

    private String request_token;

    private String cc;

    private String client_sign;

    /**
     * Kept as text, so any numeric meaning must be parsed by the caller, who also has to handle
     * null or non-numeric values.
     */
    private String expires_in;

    private String protocal;

    private String timestamp;

    public String getRequest_token() {
        return request_token;
    }

    public void setRequest_token(String request_token) {
        this.request_token = request_token;
    }

    public String getClient_sign() {
        return client_sign;
    }

    public void setClient_sign(String client_sign) {
        this.client_sign = client_sign;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getProtocal() {
        return protocal;
    }

    public void setProtocal(String protocal) {
        this.protocal = protocal;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }
}
