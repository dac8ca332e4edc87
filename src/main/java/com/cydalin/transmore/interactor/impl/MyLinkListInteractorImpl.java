package com.cydalin.transmore.interactor.impl;

import app.callback.Callback;
import app.net.RxSchedulers;
import app.core.base.util.ListUtils;
import app.log.core.Logger;

import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.interactor.ListInteractor;

import d.a.e_2;
import d.a.j_2;

import java.util.List;

public class MyLinkListInteractorImpl implements ListInteractor<List<MyLinkInfo>> {
    @Override
    public void load(final Callback<List<MyLinkInfo>> callback, int pageSize, int pageIndex) {
        // LinkListSource performs the fetch. The pipeline runs on whatever threads
        // RxSchedulers.applySchedulers sets.
        e_2.a(new LinkListSource(MyLinkListInteractorImpl.this , pageIndex, pageSize, callback))
                .a(RxSchedulers.applySchedulers())
                .a(new j_2<List<MyLinkInfo>>() {
                    @Override
                    public void a(d.a.m.b_2 disposable) {

                    }

                    @Override
                    public void a(List<MyLinkInfo> shareLinkList) {
                        // An empty page is reported as onError with an empty message. The
                        // presenter therefore treats the end of the list the same as a failure.
                        if (!ListUtils.isEmpty(shareLinkList)) {
                            Logger.log("POSTDEBUG", "onNext: " + shareLinkList.size());
                            callback.onSuccess(shareLinkList);
                        }else {
                            callback.onError("");
                        }

                    }

                    // Throwables arriving here are ignored, and callback hears nothing for them.
                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
