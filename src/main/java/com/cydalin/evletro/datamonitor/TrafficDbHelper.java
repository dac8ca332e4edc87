/*
 * Stores per-app traffic rows in a SQLite table and reads them back as totals over a time window.
 * The window starts at a month-offset date from DateUtil and ends at midnight after today.
 * insertTraffic appends one timestamped row per call. queryTraffic either sums the WIFI and GPRS
 * columns or groups rows by package, adds icons and labels from PackageManager, and sorts the
 * list; getGprsSince and getGprsBetween each return one GPRS sum. Every method opens the database
 * itself and closes it before returning, so no handle is shared between calls.
 */
package com.cydalin.evletro.datamonitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.cydalin.evletro.datamonitor.model.AppTraffic;
import com.cydalin.evletro.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class TrafficDbHelper extends SQLiteOpenHelper {
	/**
	 * The zeros are literal text, so any date formats as midnight of that day, in the same text
	 * form as the time column, and string comparison orders them correctly.
	 */
	private DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00",Locale.US);
	public TrafficDbHelper(Context context) {
		// The database file is TrafficDb at schema version 1; onCreate runs only when that file
		// does not yet exist.
		super(context, "TrafficDb", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// time defaults to the local clock at insert, stored as text that the range queries
		// compare against dayFormat strings.
		db.execSQL("CREATE TABLE TrafficInfo("
				   + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				   + "WIFI long default(0),"
				   + "GPRS long default(0)," + "RXDATA long default(0)," 
                   + "TXDATA long default(0)," + "ALLDATA long default(0),"
                   + "ISSYS INTEGER default(0),"                   
                   + "time TIMESTAMP default (datetime('now', 'localtime')),"
                   + "packagename varchar(50)" + ")");
		
		// planName is the primary key, so a second plan with the same name is rejected.
		db.execSQL("CREATE TABLE Plans(" + "company varchar(20),"
				+ "planName varchar(50) primary key," + "planTraffic int,"
				+ "planPrice int" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertTraffic(long gprs, String packagename, long rxdata,
			long txdata,  long alldata, int issys) {
		SQLiteDatabase db = getWritableDatabase();
		// WIFI is not written here, so it keeps its default of 0, and time is filled by its column
		// default.
		db.execSQL(
				"insert into TrafficInfo(" 
		         + "GPRS,RXDATA,TXDATA,ALLDATA,ISSYS" 
				 + ",packagename" + ") values(?,?,?,?,?,?)",
				new Object[] { gprs, rxdata, txdata, alldata, issys, packagename });
		db.close();
	}

	// "all": summed WIFI/GPRS totals; "rank": per-app entries sorted by GPRS; otherwise sorted by total data
	public ArrayList<AppTraffic> queryTraffic(Context context,int monthNum,String goalUid) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<AppTraffic> entries = new ArrayList<AppTraffic>();
		PackageManager pm = context.getPackageManager();
		Cursor c = null;
		String startDate = DateUtil.getDateForOffset(monthNum) ;		
		// The window ends at the midnight after today, computed as now plus 24 hours and then
		// truncated by dayFormat, so every row stamped today falls inside it.
		String endDate = dayFormat.format(new Date((new Date().getTime() + 1000L * 60 * 60 * 24)));
		Log.i("MySQLiteOpenHelper", startDate+endDate);
		if("all".equals(goalUid) ){
			// A sum with no GROUP BY yields exactly one row, even when no rows match; in that case
			// the sums are NULL.
			c= db.rawQuery("select sum(WIFI),sum(GPRS) from TrafficInfo where time>=" + "'"+ startDate + "'" + " and time<" + "'"
			+ endDate + "'", null);
				while (c.moveToNext()) {
					AppTraffic entry= new AppTraffic();
					long wifi = c.getLong(0);
					entry.setReserved1(c.getLong(1));
					entry.setReserved2(wifi);
	    		    entries.add(entry);
				}
				c.close();
				db.close();
		} else {		
		// Grouping by package makes WIFI, GPRS, RXDATA and TXDATA per-app totals, while ALLDATA
		// and ISSYS come from one row of each group. Unlike the "all" branch, the upper bound here
		// is inclusive.
		String sql = "select sum(WIFI),sum(GPRS),sum(RXDATA),sum(TXDATA),alldata,ISSYS,packagename from TrafficInfo where time>="
				+ "'"
				+ startDate
				+ "'"
				+ " and time<="
				+ "'"
				+ endDate
				+ "'"
				+ " Group by "
				+ "packagename";
		
		c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String label;
			Drawable icon;
			long wifi = c.getLong(0);
			long gprs = c.getLong(1);
			long rxData = c.getLong(2);
			long txData = c.getLong(3);
			long allData = c.getLong(4);
			int sysFlag = c.getInt(5);
			String packagename = c.getString(6);
		   
		    AppTraffic entry= new AppTraffic();
			// A package that is no longer installed throws NameNotFoundException; the entry is
			// still added, with its icon and label left null.
			try {
				icon = pm.getApplicationIcon(packagename);
				label = pm.getApplicationLabel(
						pm.getApplicationInfo(packagename, 0)).toString();
				entry.setIcon(icon);
				entry.setLabel(label);	
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			entry.setPackageName(packagename);
			entry.setGprs(gprs);
			entry.setWifi(wifi);			
			entry.setTxData(txData);
			entry.setRxData(rxData);
			entry.setAllData(allData);
			entry.setSystemFlag(sysFlag);
			entries.add(entry);
		}	
		
		if("rank".equals(goalUid)){	
			// Sorts descending by GPRS, with ties broken by descending WIFI; for example, GPRS 500
			// against 200 gives compare = 200 - 500 = -300, so the 500 entry comes first.
			Collections.sort(entries, new Comparator<AppTraffic>() {
				@Override
				public int compare(AppTraffic a1, AppTraffic a2) {
					long v1 ;
					long v2 ;
					if(a1.getGprs() != a2.getGprs()){
						v1 = a2.getGprs();
						v2 = a1.getGprs();
					} else {
						v1 = a2.getWifi();
						v2 = a1.getWifi();
					}
					return (int) (v1-v2);
				}
			});
			}else {
				// Uses the same descending order, keyed on ALLDATA instead of GPRS.
				Collections.sort(entries, new Comparator<AppTraffic>() {
					@Override
					public int compare(AppTraffic a1, AppTraffic a2) {
						long v1 ;
						long v2 ;
						if(a1.getAllData() != a2.getAllData() ){
							v1 = a2.getAllData();
							v2 = a1.getAllData();
						} else {
							v1 = a2.getWifi();
							v2 = a1.getWifi();
						}
						return (int) (v1-v2) ;
					}
						
				});
			}
		
		
		
		c.close();
		db.close();
		}
		return entries;
	}
	
	/**
	 * Sums GPRS from the month offset's start date up to the midnight after today, and widens the
	 * long result to float.
	 */
	public float getGprsSince(int monthNum) {
		float gprsSum = 0;
		SQLiteDatabase db = getReadableDatabase();
		String startDate = DateUtil.getDateForOffset(monthNum) ;		
		String endDate = dayFormat.format(new Date((new Date().getTime() + 1000L * 60 * 60 * 24)));
		Cursor c = db.rawQuery("select sum(GPRS) from TrafficInfo where time>=" + "'"+ startDate + "'" + " and time<" + "'"
				+ endDate + "'", null);
		if (c != null) {
			// The aggregate returns a single row, so the loop stores that one value.
			while (c.moveToNext()) {
				gprsSum = c.getLong(0);
			}
			c.close();
		}
		db.close();
		return gprsSum;
	}

	/**
	 * Both bounds are compared as text against the time column, so they need the yyyy-MM-dd
	 * HH:mm:ss form; the start is inclusive and the end exclusive.
	 */
	public float getGprsBetween(String startTime, String endTime) {
		float gprsSum = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select sum(GPRS) from TrafficInfo where time>="
				+ "'" + startTime + "'" + " and time<" + "'" + endTime + "'", null);
		while (c.moveToNext()) {
			gprsSum = c.getLong(0);
		}
		c.close();
		db.close();
		return gprsSum;
	}
}
