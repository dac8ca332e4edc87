/*
 * Carries the same six string fields as LuckyDrawBean (result, award_no, message, timestamp, vc,
 * cc), declared in a different order. The two classes share no supertype, so values must be copied
 * field by field between them. Accessors store and return values unchanged, and unset fields are
 * null.
 */
package com.cydalin.evletro.protocol;

public class LuckyDrawCheckBean{

    private String result;
    private String award_no;
    private String message;
    private String timestamp;
    private String vc;
    private String cc;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAward_no() {
        return award_no;
    }

    public void setAward_no(String award_no) {
        this.award_no = award_no;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
