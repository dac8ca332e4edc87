/*
 * Observable source that, on subscription, asks AccountManager2 for one page of link info. The
 * reply goes through a ResponseCallback bound to this source and the emitter. The stored callback
 * lets that reply report failures without going through the stream.
 */
package com.cydalin.transmore.interactor.impl;

import app.account.api.AccountManager2;
import app.callback.Callback;

import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.App;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class LinkListSource implements ObservableOnSubscribe<List<MyLinkInfo>> {

    final int pageIndex;
    final int pageSize;
    /**
     * Read by ResponseCallback to report responses whose status is not 200.
     */
    final Callback callback;

    LinkListSource(MyLinkListInteractorImpl myLinkListInteractor, int pageIndex, int pageSize, Callback callback){
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public void subscribe(ObservableEmitter<List<MyLinkInfo>> emitter) throws Exception {
        // Runs once per subscription, so each subscribe issues a fresh fetch; fetchLinkList takes
        // the index before the size.
        AccountManager2.getInstance(App.appContext).fetchLinkList(pageIndex, pageSize, new ResponseCallback(this, emitter));
    }
}
