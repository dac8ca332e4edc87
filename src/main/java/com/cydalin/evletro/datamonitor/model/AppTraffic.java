/*
 * Holds one app's traffic figures along with its display label, icon, package name and system
 * flag. queryTraffic fills it through setters, and the full constructor sets everything except
 * gprs and wifi at once. The getters feed the sort comparators and the rank list rows.
 */
package com.cydalin.evletro.datamonitor.model;

import android.graphics.drawable.Drawable;

public class AppTraffic {
	private String label;
	private String packageName;
	private Drawable icon;
	private int systemFlag;
	/**
	 * uid is set only by the full constructor, since no setter exists for it.
	 */
	private int uid;
	/**
	 * gprs and wifi start at 0 and change only through their setters; the full constructor leaves
	 * them at 0.
	 */
	private long gprs = 0;
	private long wifi = 0;
	private long rxData;
	private long txData;
	private long allData;
	
	
	/**
	 * ALLDATA is the key for queryTraffic's default sort order.
	 */
	public long getAllData() {
		return allData;
	}

	public void setGprs(long gprs) {
		this.gprs = gprs;
	}

	public void setRxData(long rxData) {
		this.rxData = rxData;
	}

	public long getGprs() {
		return gprs;
	}	


	public Drawable getIcon() {
		return icon;
	}

	public void setTxData(long txData) {
		this.txData = txData;
	}

	public void setWifi(long wifi) {
		this.wifi = wifi;
	}

	public long getRxData(){
		return rxData;
	}	
	
	public long getTxData() {
		return txData;
	}

	public long getWifi() {
		return wifi;
	}

	public void setAllData(long allData) {
		this.allData = allData;
	}

	public int getUid() {
		return uid;
	}

	public String getLabel() {
		return label;
	}

	public int getSystemFlag() {
		return systemFlag;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setReserved1(long reserved1){
		
	}
	public void setReserved2(long reserved2){
		
	}	
	
	public void setLabel(String label) {
		this.label = label;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setSystemFlag(int systemFlag) {
		this.systemFlag = systemFlag;
	}
	
	public AppTraffic() {

	}
	
	public AppTraffic(String label, String packageName, Drawable icon,
			int systemFlag, int uid, long rxData, long txData, long allData) {
		super();
		this.label = label;
		this.packageName = packageName;
		this.icon = icon;
		this.systemFlag = systemFlag;
		this.uid = uid;
		this.rxData = rxData;
		this.txData = txData;
		this.allData = allData;
	}
}
