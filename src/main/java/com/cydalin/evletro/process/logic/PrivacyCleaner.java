/*
 * Counts and deletes privacy traces: browser history, bookmarks and search suggestions, the
 * clipboard, and the search histories kept by several Google apps. getDataCount and clearData
 * dispatch on a TraceKind to one method per kind, and service is used only for CLIPBOARD, where it
 * must be a text ClipboardManager. Data is reached through ContentResolver queries and deletes or
 * through SearchRecentSuggestions. Most failures are caught and dropped, so counts fall back to 0
 * and clears do nothing.
 */
package com.cydalin.evletro.process.logic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.content.SearchRecentSuggestionsProvider;
import android.text.ClipboardManager;

import com.cydalin.evletro.process.info.CleanTypes;

public class PrivacyCleaner {
	private static PrivacyCleaner mInstance = null;
	/**
	 * Static and set by every constructor call, so static methods use the context stored most
	 * recently.
	 */
	private static Context mContext;

	public PrivacyCleaner(Context context) {
		mContext = context;
	}

	public static synchronized PrivacyCleaner getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PrivacyCleaner(context);
		}
		return mInstance;
	}

	/**
	 * Kinds without a case return 0.
	 */
	public int getDataCount(CleanTypes.TraceKind kind, Object service) {
		int nCount = 0;
		switch (kind) {
		case BROWSER_HISTORY:
			nCount = getBrowserHistoryCount();
			break;

		case BROWSER_BOOKMARK:
			nCount = getBrowserBookmarkCount();
			break;

		case BROWSER_SUGGESTIONS:
			nCount = getBrowserSuggestionCount();
			break;

		case CLIPBOARD:
			nCount = getClipboardCount(service);
			break;

		case GMAIL_HISTORY:
			nCount = getGmailHistoryCount();
			break;

		case GOOGL_EMAP_HISTORY:
			nCount = getMapsHistoryCount();
			break;

		case MARKET_HISTORY:
			nCount = getMarketHistoryCount();
			break;

		default:
			break;
		}
		return nCount;
	}

	public void clearData(CleanTypes.TraceKind kind, Object service) {
		switch (kind) {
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
			clearClipboard(service);
			break;

		case GMAIL_HISTORY:
			clearGmailHistory();
			break;

		case GOOGL_EMAP_HISTORY:
			clearMapsHistory();
			break;

		case MARKET_HISTORY:
			clearMarketHistory();
			break;

		default:
			break;
		}
	}

	/**
	 * 清除浏览器历史记录
	 */
	public void clearBrowserHistory() {
		try {
			ContentResolver cr = mContext.getContentResolver();
			Uri PRIVATE_URI = android.provider.Browser.BOOKMARKS_URI;
			// The bookmarks table holds both visited pages and bookmarks; bookmark = 0 selects the
			// history rows.
			cr.delete(PRIVATE_URI, "bookmark = 0", null);
		} catch (Exception e) {
		}
	}

	public void clearBrowserBookmarks() {
		try {
			ContentResolver cr = mContext.getContentResolver();
			Uri PRIVATE_URI = android.provider.Browser.BOOKMARKS_URI;
			// bookmark = 1 limits the delete to saved bookmarks and leaves the history rows in
			// place.
			cr.delete(PRIVATE_URI, "bookmark = 1", null);
		} catch (Exception e) {
		}
	}

	public void clearBrowserSuggestions() {
		try {
			ContentResolver cr = mContext.getContentResolver();
			Uri PRIVATE_URI = Uri.parse("content://browser/suggestions");
			cr.delete(PRIVATE_URI, null, null);
		} catch (Exception e) {
		}
	}

	public int getBrowserHistoryCount() {
		int nCount = 0;
		Uri PRIVATE_URI = android.provider.Browser.BOOKMARKS_URI;
		try {
			ContentResolver cr = mContext.getContentResolver();
			Cursor cursor = cr.query(PRIVATE_URI, null, "bookmark = 0", null,
					null);
			// A null cursor throws here, and the catch leaves the count at 0.
			nCount = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
		}
		return nCount;
	}

	public int getBrowserBookmarkCount() {
		int nCount = 0;
		Uri PRIVATE_URI = android.provider.Browser.BOOKMARKS_URI;
		try {
			ContentResolver cr = mContext.getContentResolver();
			Cursor cursor = cr.query(PRIVATE_URI, null, "bookmark = 1", null,
					null);
			nCount = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
		}
		return nCount;
	}

	public int getBrowserSuggestionCount() {
		int nCount = 0;
		Uri PRIVATE_URI = Uri.parse("content://browser/suggestions");
		try {
			ContentResolver cr = mContext.getContentResolver();
			Cursor cursor = cr.query(PRIVATE_URI, null, null, null, null);
			nCount = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
		}
		return nCount;
	}

	public static int getMarketHistoryCount() {
		int nCount = 0;
		try {
			Uri PRIVATE_URI = Uri
					.parse("content://com.android.vending.SearchRecentSuggestionsProvider/history");
			Cursor cursor = mContext.getContentResolver().query(PRIVATE_URI,
					null, null, null, null);
			// A null cursor, for example when the provider is absent, leaves the count at 0.
			if (cursor != null)
				nCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nCount;

	}

	public static int getGmailHistoryCount() {
		int nCount = 0;
		Cursor cursor = null;
		Uri PRIVATE_URI = Uri
				.parse("content://com.google.android.gmail.SuggestionProvider/history");
		try {
			cursor = mContext.getContentResolver().query(PRIVATE_URI, null,
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null)
			nCount = cursor.getCount();

		return nCount;
	}

	public static int getMapsHistoryCount() {
		int nCount = 0;
		Cursor cursor = null;
		Uri PRIVATE_URI = Uri
				.parse("content://com.google.android.maps.SearchHistoryProvider/history");
		try {
			cursor = mContext.getContentResolver().query(PRIVATE_URI, null,
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null)
			nCount = cursor.getCount();

		return nCount;
	}

	public int getClipboardCount(Object service) {
		ClipboardManager cm = (ClipboardManager) service;
		// Counts 1 when the clipboard has text and 0 otherwise. A service that is not a
		// ClipboardManager throws ClassCastException, which is not caught.
		boolean bHasText = cm.hasText();
		return bHasText ? 1 : 0;
	}

	public static void clearClipboard(Object service) {
		ClipboardManager cm = (ClipboardManager) service;
		// Empties the clipboard by storing an empty string.
		cm.setText("");
	}

	/*
	 * 清理gmail搜索记录
	 */
	public static void clearGmailHistory() {
		try {
			// Looper.prepare throws if this thread already has a looper; that exception is caught
			// here.
			Looper.prepare();
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					mContext, "com.google.android.gmail.SuggestionProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			// In DATABASE_MODE_QUERIES, clearHistory removes all saved queries stored under this
			// authority.
			suggestions.clearHistory();
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 清理Maps google搜索记录
	 */
	public static void clearMapsHistory() {
		try {
			Looper.prepare();
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					mContext, "com.google.android.maps.SearchHistoryProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
			// Looper.loop does not return until this thread's looper quits, so the provider delete
			// below runs only after that.
			Looper.loop();

			Uri PRIVATE_URI = Uri
					.parse("content://com.google.android.maps.SearchHistoryProvider/history");
			mContext.getContentResolver().delete(PRIVATE_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 清理market搜索记录
	 */
	public static void clearMarketHistory() {
		try {
			Looper.prepare();
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					mContext, "com.google.android.finsky.RecentSuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缩略图个数
	 * 
	 * @return
	 */
	public int getThumbnailCount() {
		// Counts rows in the external-storage image thumbnail table; a failed or null query gives
		// 0.
		String[] thumbColumns = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA, };

		Cursor thumbCursor = null;
		try {
			thumbCursor = mContext.getContentResolver().query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					thumbColumns, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int nCount = thumbCursor != null ? thumbCursor.getCount() : 0;
		if (thumbCursor != null)
			thumbCursor.close();
		return nCount;
	}
}
