package com.evletro.mobile.target.struct;

public interface ISoundsetting extends ITarget {
	
	/**
	 * All three tones are plain strings, and nothing in this interface rejects a null or empty
	 * value.
	 */
	public String getSmsringtone();
	
	/*set default sms tone uri  String path of the SMS audio file.*/
	public void setSmsringtone(String smsringtone);
	
	public String getAlarmringtone();
	
	/*set default notification uri  String path of the NOTIFICATION  audio file.*/
	public void setAlarmringtone(String alarmringtone);
	
	public String getCallringtone();
	
	/*set default INCALL ringtone uri  String path of the INCALL ringtone audio file.*/
	public void setCallringtone(String callringtone);
	
}
