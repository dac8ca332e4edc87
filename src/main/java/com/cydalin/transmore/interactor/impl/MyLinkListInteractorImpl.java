/*
 * Loads a page of link info by subscribing to an Observable built from LinkListSource, with the
 * schedulers from RxSchedulers applied. A response with status 200 arrives in onNext. onNext
 * passes a non-empty list to the callback's onSuccess and turns an empty one into onError.
 * Responses with other statuses never reach this observer; ResponseCallback reports them straight
 * to the same callback.
 */
package com.cydalin.transmore.interactor.impl;

import app.callback.Callback;
import app.net.RxSchedulers;
import app.core.base.util.ListUtils;
import app.log.core.Logger;

import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.interactor.ListInteractor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MyLinkListInteractorImpl implements ListInteractor<List<MyLinkInfo>> {
    @Override
    public void load(final Callback<List<MyLinkInfo>> callback, int pageSize, int pageIndex) {
        // LinkListSource takes the index before the size, the reverse of load's parameters, so the
        // arguments are reordered here to match.
        Observable.create(new LinkListSource(MyLinkListInteractorImpl.this , pageIndex, pageSize, callback))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Observer<List<MyLinkInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<MyLinkInfo> shareLinkList) {
                        // An empty page is reported as an error with an empty message, which
                        // LinkListPresenter turns into a failed-load notice for the view.
                        if (!ListUtils.isEmpty(shareLinkList)) {
                            Logger.log("POSTDEBUG", "onNext: " + shareLinkList.size());
                            callback.onSuccess(shareLinkList);
                        }else {
                            callback.onError("");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
