/*
 * Bridges the account manager's result callback into the Rx stream. A 200 status emits the list to
 * the emitter. Any other status skips the stream and calls the source's callback with an empty
 * error message.
 */
package com.cydalin.transmore.interactor.impl;

import app.account.api.AccountManager2;
import app.log.core.Logger;

import com.cydalin.common.bean.MyLinkInfo;

import io.reactivex.ObservableEmitter;

import java.util.List;

class ResponseCallback implements AccountManager2.ResultCallback<List<MyLinkInfo>> {

    final LinkListSource source;
    final ObservableEmitter emitter;

    ResponseCallback(LinkListSource source, ObservableEmitter emitter){
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onResult(List<MyLinkInfo> list, int i) {
        Logger.log("MyLinkListInteractorImpl", "onResponse: " + i);
        if (200 == i) {
            emitter.onNext(list);
        }else {
            source.callback.onError("");
        }
    }
}
