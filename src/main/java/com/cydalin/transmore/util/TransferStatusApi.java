/*
 * Posts transfer status updates to transfer/set-status and reads status from transfer/get-status,
 * through an ApiClient built on the AccountManager2 instance. The set methods fill form maps with
 * double-brace initialized HashMaps. They report success only when the JSON reply has a "code"
 * field equal to "200"; any other code, or a reply that fails to parse, gives false. The short
 * setTransferStatus overload hands off to updateTaskStatus, the only method that can send per-file
 * statuses. getTransferStatus returns the raw reply without parsing it.
 */
package com.cydalin.transmore.util;

import android.text.TextUtils;

import app.account.api.AccountManager2;
import app.net.ApiClient;
import app.net.Encoder;
import app.util.DeviceUtils;

import com.cydalin.transmore.App;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferStatusApi {
    /**
     * Returns false without a request when receiveClientName or key is empty; any exception from
     * posting or parsing is printed and also yields false.
     */
    public static boolean setTransferStatus(final String key, final String receiveClientName, final String transferType, final int state) {
        try {
            String cachedInfo = "id:" + receiveClientName + "key:" + key;
            if (TextUtils.isEmpty(receiveClientName)) {
                return false;
            }
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            // The anonymous subclass's initializer fills the map and captures the parameters,
            // which is why they are declared final.
            HashMap data = new HashMap() {
                {
                    put("id", receiveClientName);
                    put("transfer_type", transferType);
                    put("transfer_key", key);
                    put("status", String.valueOf(state));
                }
            };
            String jsonData = new ApiClient(AccountManager2.getInstance(App.appContext)).postData(data, "transfer/set-status");
            JSONObject jsonObject=new JSONObject(jsonData);
            if (jsonObject.has("code") && jsonObject.getString("code").equals("200")){
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setTransferStatus(final String key, final String receiveClientName, final int state, final double pos) {
        // A single empty key sends updateTaskStatus down its plain status branch instead of the
        // files_status one.
        return updateTaskStatus(key, receiveClientName, state, pos, new String[]{""});
    }

    /**
     * Sends receiveClientName as transfer_type, key as id and disableIp as host_url, and posts
     * without the empty checks of the first overload.
     */
    public static boolean setTransferStatus(final String key, final String receiveClientName, final int state, final String disableIp, final String receClientName) {
        HashMap data = new HashMap() {
            {
                put("status", String.valueOf(state));
                put("transfer_type", receiveClientName);
                put("id", key);
                put("receive_client_name", receClientName);
                put("host_url", disableIp);
            }
        };
        String jsonString = new ApiClient(AccountManager2.getInstance(App.appContext)).postData(data, "transfer/set-status");
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            if (jsonObject.has("code") && jsonObject.getString("code").equals("200")){
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 根据taskId http快传状态改成status
    public static boolean updateTaskStatus(final String taskId, final String deviceDesc, final int status, final double pos, final String... keys) {
        HashMap data = new HashMap() {
            {
                put("transfer_type", deviceDesc);
                put("id", taskId);
                put("receive_client_name", ((Encoder) null).getClientName());
                // Progress is sent only when pos is above zero, so 0 leaves the field out.
                if (pos > 0.0d) {
                    put("progress", String.valueOf(pos));
                }
            }
        };

        // Only the first key is checked: {"", "a"} still sends a single status, while {"a", "",
        // "b"} sends a two-item files_status list.
        if (keys == null || keys.length <= 0 || TextUtils.isEmpty(keys[0])) {
            data.put("status", String.valueOf(status));
        } else {
            try {
                JSONArray filesStatus = new JSONArray();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        JSONObject item = new JSONObject();
                        item.put("key", ((Encoder) null).encodeKey(key));
                        item.put("status", status);
                        filesStatus.put(item);
                    }
                }
                // The JSON array is serialized to text and passed through DeviceUtils.toHex before
                // being sent as one form field.
                data.put("files_status", DeviceUtils.toHex(filesStatus.toString()));
            } catch (Exception e) {
                // If building the list throws, the single status field is sent instead, so the
                // request still carries a status.
                data.put("status", String.valueOf(status));
            }
        }
        // An empty taskId is rejected only here, after the map is built, and no request is sent.
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        String response = new ApiClient(AccountManager2.getInstance(App.appContext)).postData(data, "transfer/set-status");
        String cachedInfo = "UpdateTaskStatus: " + status + " pos:" + pos;

        try {
            JSONObject jsonObject=new JSONObject(response);
            if (jsonObject.has("code") && TextUtils.equals(jsonObject.getString("code"), "200")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getTransferStatus(final String key, final String receiveClientName) {
        // Passing an empty files string leaves file_keys out of the request.
        return getTransferStatus(key, receiveClientName, "");
    }

    public static String getTransferStatus(final String key, final String receiveClientName, final String files) {
        HashMap data = new HashMap() {
            {
                put("transfer_type", receiveClientName);
                put("id", key);
                if (!TextUtils.isEmpty(files)) {
                    put("file_keys", files);
                }
            }
        };
        // The reply is returned as received, with no check of its code, so callers parse it
        // themselves.
        return new ApiClient(AccountManager2.getInstance(App.appContext)).postData(data, "transfer/get-status");
    }
}
