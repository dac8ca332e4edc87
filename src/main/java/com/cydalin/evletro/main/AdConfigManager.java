/*
 * Decides, per screen position, which ad network to use and whether an ad may be shown. It uses an
 * XML config fetched over HTTP at most once a week and cached in the All_AD_STRATEGY preferences.
 * getAdStrategy either refreshes that cache from the remote document or reads it back. It returns
 * an AdStrategy whose canShow checks a daily count and the device country, and whose recordShow
 * bumps the count and writes it back. Each position is stored as one string of five @-separated
 * fields, written by AdStrategy.toString and read by parse2. Show counts live only locally and are
 * carried over whenever fresh remote settings replace a stored entry.
 */
package com.cydalin.evletro.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
  @ClassName: AdConfigManager
  @Description: EvleTro 广告控制类
  页面类调用方式
  strategy=AdConfigManager.getAdStrategy(mActivity, AdPosition.FullScreen);
  mActivity传当前Activity或者Activity.getApplication()
  
  //显示广告前的判断
  if(strategy.canShow(mActivity)){
			//building…….
  }
 * 
 */
public class AdConfigManager {
	
	/**
	 * Labels double as preference keys and as the name values matched in the remote XML.
	 */
	public enum AdPosition {
		FullScreen("FullScreen"),
		/**
		 * App Spread所对应的key
		 */
		AppSpread("AppSpread"),

		/**
		 * App Folder所对应的key
		 */
		AppFolder("AppFolder"),
		/**
		 * transfer界面广告所对应的key
		 */
		Transfer("Transfer"),
		AdvancedClean("AdvancedClean"),
		Optimize("Optimize"),
		QuickToggle("QuickToggle"),

		/**
		 *apk管理
		 */
		ApkManage("ApkManage");

		private final String label;

		// 构造方法
		AdPosition(String label) {
			this.label = label;
		}

		// getter
		public String getLabel() {
			return label;
		}
	}
	
	public static enum AdNetwork {
		MobileCore("MobileCore"),
		GoogleAd("GoogleAd"),
		GoogleAd2("GoogleAd2"),
		Appbrain("Appbrain"),
		BrideTia("BrideTia");
		
		private final String label;
		// 构造方法
		AdNetwork(String label) {
			this.label = label;
		}

		// getter
		public String getLabel() {
			return label;
		}
		
		/**
		 * Any unknown or null label falls back to GoogleAd rather than failing.
		 */
		private static AdNetwork fromLabel(String label){
			for(AdNetwork an : AdNetwork.values()){
				if(an.getLabel().equals(label)){
					return an;
				}
			}
			return GoogleAd;
		}
	}
	
	/**
	 * Day key in the device's default time zone; it is compared against showDate to reset counts
	 * when the date changes.
	 */
	public static String todayDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Synchronized on the class, so concurrent callers don't fetch at the same time or interleave
	 * preference writes. The network fetch runs on the calling thread while the lock is held.
	 * Never returns null, since a missing entry loads as defaults.
	 */
	public static synchronized AdStrategy getAdStrategy(Context context, AdPosition position){
		AdStrategy astrategy = null;
		HashMap<String, AdStrategy> strategies = null;
        //1.判断是否要去服务器取配置。
		boolean isExpired = isConfigExpired(context);
		if(isExpired){
			strategies = fetchRemoteStrategies();
		}
		if( strategies != null){
			astrategy = strategies.get(position.getLabel());
			// Carries today's count over from the stored entry, so a refresh doesn't reset it.
			restoreCounters(context, position, astrategy);
			
			SharedPreferences sh = context.getSharedPreferences("All_AD_STRATEGY", Context.MODE_PRIVATE);
			// The timestamp is written only after a successful fetch, so a failed fetch is retried
			// on the next call.
			sh.edit().putLong("CONFIG_UPDATE_TIME", System.currentTimeMillis()).commit();
			
			// Every position present in the remote document is cached, not only the one asked for;
			// positions it omits keep their old stored entries.
			for(AdPosition pos : AdPosition.values()){
				AdStrategy str = strategies.get(pos.getLabel());
				if(str != null){
					str.position = pos;
					restoreCounters(context, pos,str);
					saveStrategy(context, str);
				}
			}
			// The remote document had no entry for this position, so the cached or default one is
			// used.
			if(astrategy == null){
				astrategy = loadStrategy(context, position);
			}
		} else {
			//2.未超时或获取失败，则从本地保存的配置中取。
			astrategy = loadStrategy(context, position);
		}

		astrategy.position = position;
		return astrategy;
	}
	
	private static void restoreCounters(Context context, AdPosition position, AdStrategy strategy){
		if(strategy != null){
			AdStrategy oldStrategy = loadStrategy(context, position);
			strategy.showCount = oldStrategy.showCount;
			strategy.showDate = oldStrategy.showDate;
		}
	}
	
	/**
	 * A position never saved reads as an empty string, which parse2 ignores. That leaves the
	 * defaults GoogleAd and frequency 0, so canShow is false.
	 */
	private static AdStrategy loadStrategy(Context context, AdPosition position){
		AdStrategy astrategy;
		SharedPreferences sh = context.getSharedPreferences("All_AD_STRATEGY", Context.MODE_PRIVATE);
		astrategy = new AdStrategy();
		astrategy.parse2(sh.getString(position.getLabel(), ""));
		astrategy.position = position;
		return astrategy;
	}
	
	private static void saveStrategy(Context context, AdStrategy strategy){
		SharedPreferences sh = context.getSharedPreferences("All_AD_STRATEGY", Context.MODE_PRIVATE);
		sh.edit().putString(strategy.position.getLabel(), strategy.toString()).commit();
	}
	
	private static boolean isConfigExpired(Context context){
		boolean isExpired = false;
		SharedPreferences sh = context.getSharedPreferences("All_AD_STRATEGY", Context.MODE_PRIVATE);
		long lastUpdateTime = sh.getLong("CONFIG_UPDATE_TIME", 0);
		long now = System.currentTimeMillis();
		
		// 7 days is 604,800,000 ms, which still fits in an int; a stored time of 0 means the
		// config was never fetched.
		if(lastUpdateTime == 0 || (now - lastUpdateTime >= 7*24*60*60*1000)){//7 days
			isExpired = true;
		} 
		return isExpired;
	}
	
	/**
	 * Returns null on any network, parse, missing-element or number failure, or when there is no
	 * Promotion element; getAdStrategy then falls back to the cache.
	 */
	private static HashMap<String, AdStrategy> fetchRemoteStrategies(){
		InputStream is = null;
        try{
        	String adConfigUrl = "http://resource.vendor.example/002/019/evletro_ad_config.xml";
        	Log.d("test","get ad config by url "+ adConfigUrl);
            URL url = new URL(adConfigUrl);
            is = url.openStream();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Rejects documents with a DOCTYPE; a parser that doesn't know the feature throws,
                // and parsing goes on without it.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document document = builder.parse(is);
            Element rootElement = document.getDocumentElement();
            
            if(rootElement == null){
                return null;
            }
            NodeList nList = rootElement.getElementsByTagName("Promotion");
            if(nList == null || nList.getLength() <= 0){
                return null;
            }
            HashMap<String, AdStrategy> strategies = new HashMap<String, AdStrategy>();
            int i = 0;
			// Each lookup takes the i-th element of that tag anywhere under the root. Fields
			// therefore pair with the i-th Promotion only when every Promotion has exactly one of
			// each. A missing one gives a NullPointerException, and the method returns null.
			while(i < nList.getLength()){
				String channel = getChildText(rootElement, "AdChannel", i);
				String spem = getChildText(rootElement, "Frequency", i);
				String langStr = getChildText(rootElement, "Language", i);
				String positionStr = getChildText(rootElement, "name", i);
				
				AdStrategy astrategy = new AdStrategy();
				astrategy.languages = langStr;
				// A non-numeric Frequency throws NumberFormatException, and this method returns null.
				astrategy.frequency = Integer.valueOf(spem);
				astrategy.network = AdNetwork.fromLabel(channel);
				// Keyed by the name text, which should match an AdPosition label; other names are
				// stored but never read by getAdStrategy. A repeated name keeps the last entry.
				strategies.put(positionStr, astrategy);
                i++;
            }
            return strategies;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Throws NullPointerException when the tag has fewer than postion+1 matches or the element has
     * no child text.
     */
    private static String getChildText(Element rootNode, String xmlPath, int postion) {
        return ((Element) rootNode.getElementsByTagName(xmlPath)
                .item(postion)).getFirstChild().getNodeValue();
    }

	
	/**
	 * Stored form example: network MobileCore, frequency 3, languages US,GB, count 1 and showDate
	 * none give MobileCore@3@US,GB@1@none.
	 */
	public static class AdStrategy {
		/**
		 * Set only by canShow and copied to showDate by recordShow, so canShow must run first on
		 * the same object.
		 */
		private String today;
		public AdPosition position;
		public AdNetwork network = AdNetwork.GoogleAd;
		public int frequency = 0;
		public String languages = "ALL";
		public int showCount = 0;
		public String showDate = "none";
		
		public boolean canShow(Context context){
			boolean can = false;
			// Always false below Gingerbread.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				today = todayDate();
				if(!showDate.equals(today)){//clear counts in new day
					showCount = 0;
				}
				String language = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
				Log.d("test", position+" showCount="+showCount + "Frequency="+frequency + "  language="+language+" conLu = "+languages+" showDate="+showDate);
				// Example: frequency 3, showCount 2, languages US,GB and a US locale pass; at
				// showCount 3 they fail. The match is a substring test, and an empty country is
				// excluded so it cannot match every list.
				if(showCount < frequency && (this.languages.contains("ALL") || (language.length() > 0 && this.languages.contains(language)))){
					can = true;
				} 			
			}
			return can;
		}
		
		@Override
		public String toString(){
			return network.getLabel()  + "@" + frequency + "@" + languages+"@"+showCount+"@"+showDate;
		}
		
		/**
		 * Only a string that splits into exactly five parts is applied; anything else leaves the
		 * current fields. A non-numeric count field throws NumberFormatException to the caller.
		 */
		public void parse2(String str){
			if(str != null && str.contains("@")){
				String[] arr = str.split("@");
				if(arr.length == 5) {
					network = AdNetwork.fromLabel(arr[0]);
					frequency = Integer.valueOf(arr[1]);
					languages = arr[2];
					showCount  = Integer.valueOf(arr[3]);
					showDate = arr[4];
				}
			}
		}
		
		/**
		 * 应在广告真正显示时调用。
		 */
		public void recordShow(Context context){
			// Persists right away, so the count survives until the date changes.
			showCount++;
			showDate = today;
			saveStrategy(context, this);
		}
	}

}
