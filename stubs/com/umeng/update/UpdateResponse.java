// Stand-in for the discontinued Umeng update SDK (not served): the update description.
package com.umeng.update;

public class UpdateResponse {
    public String updateLog;
}
