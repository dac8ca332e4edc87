/*
 * Object exposed to WebView JavaScript: page scripts can call its @JavascriptInterface methods,
 * and showMsg shows the given text as a short Toast using the stored Context.
 */
package com.cydalin.drfoneapp.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JsBridge {

    private final Context context;

    public JsBridge(Context context, String name) {
        this.context = context;
    }

    @JavascriptInterface
    public void JsCallBack(int status, String data) {
        String res = "Status:" +String.valueOf(status)+" Email:" + data;
    }

    /**
     * JS弹窗
     */
    @JavascriptInterface
    public void showMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
