/*
 * Pages through link info 20 items at a time and forwards each result to the attached view.
 * refresh restarts at page 1, and loadNextPage continues from pageIndex. The firstPage flag, set
 * by whichever of the two was called last, decides the result type the view receives. pageIndex
 * only advances on a non-null success, so a failed page is requested again on the next call.
 */
package com.cydalin.transmore.presenter.impl;

import app.callback.Callback;
import app.log.core.Logger;

import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.interactor.ListInteractor;
import com.cydalin.transmore.interactor.impl.MyLinkListInteractorImpl;
import com.cydalin.transmore.link.LinkListCallback;

import java.util.List;

public class LinkListPresenter implements Callback<List<MyLinkInfo>> {

    private final ListInteractor<List<MyLinkInfo>> interactor;
    public LinkListCallback view;
    /**
     * Example: refresh loads page 1; on success the index becomes 2, so loadNextPage then requests
     * page 2 and reports type 3.
     */
    private int pageIndex = 1;
    private boolean firstPage = true;

    public LinkListPresenter(MyLinkListInteractorImpl interactor) {
        this.interactor = interactor;
    }

    private void loadPage(){
        interactor.load(this , 20 , pageIndex);
    }

    public void refresh(){
        pageIndex = 1;
        firstPage = true;
        loadPage();
    }

    @Override
    public void onError(String errorMessage) {
        if (view != null) {
            // 2: refresh failed, 4: load more failed
            int type = firstPage ? 2 : 4;
            Logger.log("POSTDEBUG", "onError: ");
            view.onLinkListLoaded(null, type);
        }
    }

    public void setView(LinkListCallback view) {
        this.view = view;
    }

    @Override
    public void onSuccess(List<MyLinkInfo> result) {
        // The index advances even when no view is attached.
        if (result != null) {
            pageIndex++;
        }
        // 1: refresh succeeded, 3: load more succeeded
        int type = firstPage ? 1 : 3;
        if (view != null) {
            Logger.log("POSTDEBUG", "success: " + (result != null ? result.size() : 0));
            view.onLinkListLoaded(result, type);
        }

    }

    public void loadNextPage(){
        firstPage = false;
        loadPage();
    }

}
