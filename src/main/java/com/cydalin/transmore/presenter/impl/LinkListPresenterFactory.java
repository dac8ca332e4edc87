package com.cydalin.transmore.presenter.impl;

import com.cydalin.transmore.interactor.impl.MyLinkListInteractorImpl;

/**
 * Each get() builds a new LinkListPresenter around the interactor the provider returns at that
 * call.
 */
public final class LinkListPresenterFactory implements c.b.b_2<LinkListPresenter> {

    private final e.a.a_2<MyLinkListInteractorImpl> interactorProvider ;

    public LinkListPresenterFactory(e.a.a_2<MyLinkListInteractorImpl> interactorProvider){
        this.interactorProvider = interactorProvider;
    }

    /**
     * This only wraps the provider. No presenter exists until get() is called.
     */
    public static c.b.b_2<LinkListPresenter> create(e.a.a_2<MyLinkListInteractorImpl> interactorProvider) {
        return new LinkListPresenterFactory(interactorProvider);
    }

    @Override
    public LinkListPresenter get() {
        return new LinkListPresenter(interactorProvider.get());
    }
}
