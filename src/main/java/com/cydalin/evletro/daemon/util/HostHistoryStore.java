/*
 * Keeps a most-recent-first list of host records in a private SharedPreferences file, stored as
 * one JSON array string under a single key. Each element is a JSON object whose "unique" field
 * holds the record's source and identifies it. saveHost moves a matching entry to the front, or
 * prepends a new one. removeHost rewrites the array without the first match. loadHosts turns the
 * array back into TimestampRecord objects through readHost, the inverse of writeHost.
 */
package com.cydalin.evletro.daemon.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cydalin.evletro.daemon.target.SyncModels.TimestampRecord;

/**
 * save/load recent access devices, still using simple sharedPreference for
 * store solution;
 */
public class HostHistoryStore {
  /**
   * The preference file name and the key that holds the whole array must match across load, save
   * and remove.
   */
  private final String historyPrefName = "history";
  private final String hostKey = "host";

  protected Context context;

  public HostHistoryStore(Context hostContext) {
    context = hostContext;
  }

  /**
   * Returns null, not an empty list, when nothing is stored, the array is empty, or the stored
   * string fails to parse. An element missing "ip" or "type", or whose "type" is not an integer,
   * is skipped and the others are kept.
   */
  public ArrayList<TimestampRecord> loadHosts() {
    ArrayList<TimestampRecord> hostsResult = null;
    SharedPreferences settings =
        context.getSharedPreferences(historyPrefName, Context.MODE_PRIVATE);
    String jsonNapShot = settings.getString(hostKey, null);
    if (jsonNapShot != null) {
      try {
        JSONArray hostsCache = new JSONArray(jsonNapShot);
        int hostCount = hostsCache.length();
        if (hostCount > 0) {
          hostsResult = new ArrayList<TimestampRecord>(hostCount);
          for (int i = 0; i < hostCount; i++) {
            try {
              JSONObject jsonHost = hostsCache.getJSONObject(i);
              TimestampRecord host = new TimestampRecord();
              readHost(host, jsonHost);
              hostsResult.add(host);
            } catch (Exception ex) {
              // one host error, ignore it.
            }
          }
        }
      } catch (Exception ex) {
        // parse error, ignore all data for simple coding!!
      }
    }
    return hostsResult;
  }

  /**
   * A host with a null source is ignored and nothing is written.
   */
  public void saveHost(TimestampRecord host) {
    // first save the new host
    if (host.source != null) {
      SharedPreferences settings =
          context.getSharedPreferences(historyPrefName, Context.MODE_PRIVATE);
      String jsonNapShot = settings.getString(hostKey, null);
      JSONArray hostsCache = null;
      JSONArray hostsResult = null;
      boolean added = false;
      if (jsonNapShot != null) {
        try {
          hostsCache = new JSONArray(jsonNapShot);
          int hostCount = hostsCache.length();
          for (int i = 0; i < hostCount; i++) {
            JSONObject jsonHost = hostsCache.getJSONObject(i);
            // getString throws if a stored element lacks "unique". The catch then drops the whole
            // stored list, so the saved result holds only this host.
            String jsonKey = jsonHost.getString("unique");
            if (host.source.equals(jsonKey)) {
              // we reorder the host list if found it;
              writeHost(host, jsonHost);
              // shift the hosts before it down by one
              for (int j = i; j > 0; j--) {
                // Example: [A,B,C,D] with the match at i=2. j=2 writes B to slot 2, j=1 writes A
                // to slot 1, and slot 0 then gets C, giving [C,A,B,D].
                hostsCache.put(j, hostsCache.getJSONObject(j - 1));
              }
              // put to head
              hostsCache.put(0, jsonHost);
              added = true;
              break;
            }
          }
        } catch (Exception ex) {
          // parse error, ignore it, overwrite it
          hostsCache = null;
          added = false;
        }
      }
      if (hostsCache == null) {
        hostsCache = new JSONArray();
      }
      try {
        SharedPreferences.Editor settingEditor = settings.edit();

        // A new host becomes a fresh object placed first, and the earlier entries are copied after
        // it, e.g. [A,B] plus X becomes [X,A,B].
        if (!added) {
          JSONObject jsonHost = new JSONObject();
          jsonHost.put("unique", host.source);
          writeHost(host, jsonHost);
          // put at head
          hostsResult = new JSONArray();
          hostsResult.put(jsonHost);
          int hostCount = hostsCache.length();
          for (int i = 0; i < hostCount; i++) {
            hostsResult.put(hostsCache.getJSONObject(i));
          }
        }
        else {
          hostsResult = hostsCache;
        }

        settingEditor.putString(hostKey, hostsResult.toString());
        // commit writes synchronously. Any JSON error above skips the write and leaves the stored
        // value unchanged.
        settingEditor.commit();
      } catch (Exception ex) {
        // ignore this error
      }
    }
  }

  /**
   * Only the first entry whose "unique" equals mac is removed. Nothing is written when there is no
   * match or the stored string does not parse.
   */
  public void removeHost(String mac) {
    if (mac != null) {
      SharedPreferences settings =
          context.getSharedPreferences(historyPrefName, Context.MODE_PRIVATE);
      String jsonNapShot = settings.getString(hostKey, null);

      JSONArray hostsCache;
      if (jsonNapShot != null) {
        try {
          hostsCache = new JSONArray(jsonNapShot);
          int hostCount = hostsCache.length();
          for (int i = 0; i < hostCount; i++) {
            JSONObject jsonHost = hostsCache.getJSONObject(i);
            // optString gives "" for a missing field, so such entries match only an empty mac.
            String jsonKey = jsonHost.optString("unique");
            if (mac.equals(jsonKey)) {
              JSONArray hostsRemain = new JSONArray();
              // put all others together, without this one
              for (int j = 0; j < hostCount; j++) {
                if (j != i) {
                  hostsRemain.put(hostsCache.getJSONObject(j));
                }
              }
              SharedPreferences.Editor settingEditor = settings.edit();
              settingEditor.putString(hostKey, hostsRemain.toString());
              settingEditor.commit();
              break;
            }
          }
        } catch (Exception ex) {
          // parse error, ignore it
        }
      }
    }
  }

  /**
   * Throws when "ip" or "type" is missing. The other fields default to "" through optString.
   * writeHost stores "type" as an int, and getString returns its text form for parseInt.
   */
  private void readHost(TimestampRecord host, JSONObject jsonHost) throws JSONException {
    host.source = jsonHost.optString("unique");
    host.title = jsonHost.getString("ip");
    host.count = Integer.parseInt(jsonHost.getString("type"));
    host.author = jsonHost.optString("name");
    host.summary = jsonHost.optString("sys");
    host.timestamp = jsonHost.optString("connecttime");
  }

  /**
   * Null fields are not written, so an update keeps their old values. count is always written
   * because a primitive int cannot be null.
   */
  private void writeHost(TimestampRecord host, JSONObject jsonHost) throws JSONException {
    if (host.title != null) {
      jsonHost.put("ip", host.title);
    }
    if (host.author != null) {
      jsonHost.put("name", host.author);
    }
    if (host.summary != null) {
      jsonHost.put("sys", host.summary);
    }
    jsonHost.put("type", host.count);
    if (host.timestamp != null) {
      jsonHost.put("connecttime", host.timestamp);
    }
  }
}
