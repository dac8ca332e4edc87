/*
 * Carries one progress or status message of a transfer, read from JSON through from and written
 * back as JSON by toString. from starts from the field defaults and overwrites only keys present
 * in the input, while toString serializes every field through Gson, including filekey, isForOuter
 * and receive_client_name, which from never sets.
 */
package com.cydalin.transmore.data;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferFileStatus implements Serializable {

    public String filekey;

    public boolean isForOuter = true;

    public boolean isTaskStatus = false;

    /**
     * Stays 200 unless the JSON or the constructor supplies another value.
     */
    public int code = 200;
    public String taskstatus;

    public String key;
    public String id;

    /**
     * Both stay 0 when the JSON lacks them.
     */
    public long pos=0;
    public long total=0;

    public String name;
    public String message;

    public String receive_client_name = "";

    /**
     * Malformed JSON, or a present key of the wrong type, stops parsing there: the error is
     * printed and the object is returned with whatever was filled so far, never null. Example:
     * {"code":404,"pos":"x"} yields code 404 and pos 0, since code is read before pos.
     */
    public static TransferFileStatus from(String js) {

        TransferFileStatus fileStatus = new TransferFileStatus();
        try {
            JSONObject jsonObject = new JSONObject(js);
            if(jsonObject.has("isTaskStatus")){
                fileStatus.isTaskStatus = jsonObject.getBoolean("isTaskStatus");
            }
            if(jsonObject.has("code")){
                fileStatus.code = jsonObject.getInt("code");
            }
            if(jsonObject.has("taskstatus")){
                fileStatus.taskstatus = jsonObject.getString("taskstatus");
            }
            if(jsonObject.has("key")){
                fileStatus.key = jsonObject.getString("key");
            }
            if(jsonObject.has("id")){
                fileStatus.id = jsonObject.getString("id");
            }
            if(jsonObject.has("pos")){
                fileStatus.pos = jsonObject.getLong("pos");
            }
            if(jsonObject.has("total")){
                fileStatus.total = jsonObject.getLong("total");
            }
            if(jsonObject.has("name")){
                fileStatus.name = jsonObject.getString("name");
            }
            if(jsonObject.has("message")){
                fileStatus.message = jsonObject.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileStatus;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public TransferFileStatus(){}

    /**
     * Leaves pos, total and the remaining fields at their defaults.
     */
    public TransferFileStatus(int code, String key, String id, String taskstatus, String name) {
        this.code = code;
        this.key = key;
        this.id = id;
        this.taskstatus = taskstatus;
        this.name = name;
    }
}
