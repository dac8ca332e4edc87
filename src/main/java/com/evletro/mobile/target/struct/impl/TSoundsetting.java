/*
 * Stores three ringtone strings, for calls, SMS and alarms. Each has a getter and a setter that
 * pass the value through unchanged, and any field never set reads as null.
 */
package com.evletro.mobile.target.struct.impl;

import com.evletro.mobile.target.struct.ISoundsetting;

public class TSoundsetting implements ISoundsetting
{
    private String callringtone;
    private String smsringtone;
    private String alarmringtone;

    public String getCallringtone() 
    {
    	return callringtone;
    }

    public void setCallringtone(String callringtone) 
    {
    	this.callringtone = callringtone;
    }

    public String getSmsringtone() 
    {
    	return smsringtone;
    }

    public void setSmsringtone(String smsringtone) 
    {
    	this.smsringtone = smsringtone;
    }

    public String getAlarmringtone() 
    {
    	return alarmringtone;
    }

    public void setAlarmringtone(String alarmringtone) 
    {
    	this.alarmringtone = alarmringtone;
    }
    
}
