// Stand-in for the discontinued Umeng update SDK (not served): the callback of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
