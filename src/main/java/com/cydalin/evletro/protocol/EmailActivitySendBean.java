/*
 * Mutable holder for result, vc and cc strings, with plain getters and setters and no validation;
 * any field not set stays null.
 */
package com.cydalin.evletro.protocol;

public class EmailActivitySendBean {
    private String result;
    private String vc;
    private String cc;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }
}
