/*
 * Contract for a snapshot of device facts. IMEI, model, OS version, number, operator, locale and
 * manufacturer are strings. Screen width and height are int pixel counts. Each has a getter and a
 * setter.
 */
package com.evletro.mobile.target.struct;

public interface IDeviceInfo extends ITarget{
	public String getIMEI();
	public void setIMEI(String imei);
	public String getModel();
	public void setModel(String model);
	public String getOSVersion();
	public void setOSVersion(String osVersion);
	public String getNumber();
	public void setNumber(String number);
	public String getOperator();
	public void setOperator(String operator);
	public int getWidthPixels();
	public void setWidthPixels(int widthPixels);
	public int getHeightPixels();
	public void setHeightPixels(int heightPixels);
	public String getLocale();
	public void setLocale(String locale);
	public String getManufacturer();
	public void setManufacturer(String manufacturer);
}
