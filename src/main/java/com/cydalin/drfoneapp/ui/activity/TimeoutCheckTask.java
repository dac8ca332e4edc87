/*
 * Runs on the activity's handler after the client's delay. If the page is still loading, it
 * reports a failure through onReceivedError with a null view, code zero and empty strings.
 */
package com.cydalin.drfoneapp.ui.activity;

class TimeoutCheckTask implements Runnable {
    final ErrorAwareWebViewClient client;

    TimeoutCheckTask(ErrorAwareWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.pageLoading) {
            client.onReceivedError(null, 0, "", "");
        }
    }
}
