package com.cydalin.transmore.interactor.impl;

import app.account.api.AccountManager2;
import app.log.core.Logger;

import com.cydalin.common.bean.MyLinkInfo;

import d.a.f_2;

import java.util.List;

class ResponseCallback implements AccountManager2.ResultCallback<List<MyLinkInfo>> {

    final LinkListSource source;
    final f_2 emitter;

    ResponseCallback(LinkListSource source, f_2 emitter){
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onResult(List<MyLinkInfo> list, int i) {
        Logger.log("MyLinkListInteractorImpl", "onResponse: " + i);
        // Only status 200 passes the list to the emitter. Any other status calls the source
        // callback's onError directly with an empty message.
        if (200 == i) {
            emitter.a(list);
        }else {
            source.callback.onError("");
        }
    }
}
