/*
 * Counts and clears privacy-related items for each PrivacyType: clipboard text, browser
 * suggestions, and recent-search history held by content providers that are addressed by authority
 * strings. getItemCount and clearItem dispatch on the type to the matching count or clear method.
 * For the clipboard case the caller must pass a ClipboardManager as obj; the other cases ignore
 * it. The context sits in a static field set by the constructor, so the static methods work only
 * after an instance exists. Provider failures are caught and become zero counts or skipped clears.
 */
package com.cydalin.evletro.process.logic;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.text.ClipboardManager;

import com.cydalin.evletro.model.PrivacyType;

public class HistoryCleaner {
	
	/**
	 * Stores the context exactly as passed, and each constructor call replaces it; the static
	 * count and clear methods all read this field.
	 */
	private static Context appContext;
	private static HistoryCleaner instance;

	public HistoryCleaner(Context context) {
		appContext = context;
	}
	
	public synchronized static HistoryCleaner getInstance(Context context){
		if (instance == null) {
			instance = new HistoryCleaner(context);
		}
		return instance;
	}

	public void clearBrowserHistory() {

	}

	public int getBrowserHistoryCount() {
		int count = 0;
		return count;
	}

	/**
	 * obj must be an android.text.ClipboardManager, or the cast throws ClassCastException.
	 */
	public static void clearClipboard(Object obj) {
		ClipboardManager cb = (ClipboardManager) obj;
		cb.setText("");
	}

	/**
	 * Returns 1 or 0, so the clipboard never counts as more than one item.
	 */
	public int hasClipboardText(Object obj){
		ClipboardManager clip = (ClipboardManager) obj;
		if (clip.hasText()) {
			return 1;
		}
		return 0;
	}
	
	public void clearBrowserBookmarks() {
	}

	public int getBrowserBookmarkCount() {
		int count = 0;
		return count;

	}



	/**
	 * Clears the stored recent searches for that authority through SearchRecentSuggestions; any
	 * exception is printed and ignored.
	 */
	public static void clearGmailHistory() {
		try {
			// Looper.prepare runs only when the thread has no looper yet.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(appContext,
					"com.google.android.gmail.SuggestionProvider", 1);
			suggestions.clearHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearMapsHistory() {
		try {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(appContext,
					"com.google.android.maps.SearchHistoryProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
			// Besides clearHistory, rows at the provider's history URI are also deleted directly
			// through the content resolver.
			Uri mUri = Uri.parse("content://com.google.android.maps.SearchHistoryProvider/history");
			appContext.getContentResolver().delete(mUri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void clearPlayStoreHistory() {
		try {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(appContext,
					"com.google.android.finsky.RecentSuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the rows at the history URI; a failed query or a null cursor gives 0.
	 */
	public static int getGmailHistoryCount() {
		int count = 0;
		Cursor cursor = null;
		Uri mUri = Uri.parse("content://com.google.android.gmail.SuggestionProvider/history");
		try {
			cursor = appContext.getContentResolver().query(mUri, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	public static int getMapsHistoryCount() {
		int count = 0;
		Cursor cursor = null;
		Uri mUri = Uri.parse("content://com.google.android.maps.SearchHistoryProvider/history");
		try {
			cursor = appContext.getContentResolver().query(mUri, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	public static int getPlayStoreHistoryCount() {
		int count = 0;
		try {
			// Here the query sits inside the try block, so a failure at any point returns the
			// count reached so far, which is 0 unless the cursor was read.
			Uri mUri = Uri.parse("content://com.android.vending.SearchRecentSuggestionsProvider/history");
			Cursor cursor = appContext.getContentResolver().query(mUri, null, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	

	
	
	/**
	 * Types without a case return 0; for CLIPBOARD, obj must be a ClipboardManager.
	 */
	public int getItemCount(PrivacyType type, Object obj) {
		int size = 0;
		switch (type) {
		case BROWSER_HISTORY:
			size = getBrowserHistoryCount();
			break;
		case BROWSER_BOOKMARK:
			size = getBrowserBookmarkCount();
			break;
		case BROWSER_SUGGESTIONS:
			size = getBrowserSuggestionCount();
			break;
		case CLIPBOARD:
			size = hasClipboardText(obj);
			break;
		case GMAIL_HISTORY:
			size = getGmailHistoryCount();
			break;
		case GOOGL_EMAP_HISTORY:
			size = getMapsHistoryCount();
			break;
		case MARKET_HISTORY:
			size = getPlayStoreHistoryCount();
			break;

		}
		return size;

	}
	
	public void clearBrowserSuggestions(){
		Uri mUri = null;
		try {
			mUri = Uri.parse("content://browser/suggestions");
			appContext.getContentResolver().delete(mUri, null, null);
		} catch (Exception ex) {

		}
	}

	/**
	 * A null cursor throws inside the try block, and this, like any other failure, is reported as
	 * 0.
	 */
	public int getBrowserSuggestionCount(){
		int size = 0;
		Uri mUri = null;
		Cursor cur = null;
		try {
			mUri = Uri.parse("content://browser/suggestions");
			cur = appContext.getContentResolver().query(mUri, null, null, null,null);
			size = cur.getCount();
			cur.close();
		} catch (Exception e) {
			size = 0;
		}
		return size;
	}
	
	/**
	 * Counts the external image thumbnail rows; getItemCount has no case that reaches this method.
	 */
	public int getThumbnailCount(){
		int size = 0;
		String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID,MediaStore.Images.Thumbnails.DATA,};
		Cursor cursor = null;
		try {
			cursor = appContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor!=null) {
			size = cursor.getCount();
			cursor.close();
		}
		return size;
	}
	
	
	/**
	 * Dispatches to the clear method for the type; CLIPBOARD needs a ClipboardManager as obj, and
	 * the remaining cases ignore obj.
	 */
	public void clearItem(PrivacyType type, Object obj) {
		switch (type) {
		case BROWSER_HISTORY:
			clearBrowserHistory();
			break;
		case BROWSER_BOOKMARK:
			clearBrowserBookmarks();
			break;
		case BROWSER_SUGGESTIONS:
			clearBrowserSuggestions();
			break;
		case CLIPBOARD:
			clearClipboard(obj);
			break;
		case GMAIL_HISTORY:
			clearGmailHistory();
			break;
		case GOOGL_EMAP_HISTORY:
			clearMapsHistory();
			break;
		case MARKET_HISTORY:
			clearPlayStoreHistory();
			break;
		}
	}


}
