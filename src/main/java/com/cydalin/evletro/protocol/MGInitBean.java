/*
 * Groups version, interface addresses, request count, push time and a list of Activities records
 * as strings and a list. Everything is stored and returned unchanged, with no validation or
 * conversion. The four-argument constructor fills only the version, interface_url, activities and
 * push_datetime fields, leaving was_interface_url and request_times null until their setters are
 * called.
 */
package com.cydalin.evletro.protocol;

import java.util.List;

public class MGInitBean {
    private String was_interface_url;
    private String request_times;
    private String MGCversion;
    private String interface_url;
    private String push_datetime;
    private List<Activities> activities;

    /**
     * Leaves every field null, including the activities list, so callers must check before
     * iterating.
     */
    public MGInitBean() {

    }

    /**
     * The list reference is stored directly, so later changes to the caller's list show up through
     * getActivities.
     */
    public MGInitBean(String version, String api, final List<Activities> activities, String push) {
        MGCversion = version;
        interface_url = api;
        this.activities = activities;
        push_datetime = push;
    }

    public String getRequest_times() {
        return request_times;
    }

    public void setRequest_times(String request_times) {
        this.request_times = request_times;
    }

    public String getMGCversion() {
        return MGCversion;
    }

    public void setMGCversion(String MGCversion) {
        this.MGCversion = MGCversion;
    }

    public String getInterface_url() {
        return interface_url;
    }

    public void setInterface_url(String interface_url) {
        this.interface_url = interface_url;
    }

    public List<Activities> getActivities() {
        return activities;
    }

    public void setActivities(List<Activities> activities) {
        this.activities = activities;
    }

    public String getPush_datetime() {
        return push_datetime;
    }

    public void setPush_datetime(String push_datetime) {
        this.push_datetime = push_datetime;
    }

    public String getWas_interface_url() {
        return was_interface_url;
    }

    public void setWas_interface_url(String was_interface_url) {
        this.was_interface_url = was_interface_url;
    }

    /**
     * Plain record with public fields and no accessors; each value may be null.
     */
    public static class Activities {

        public String url;
        public String name;
        public String status;
    }


}
