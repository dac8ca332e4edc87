/*
 * Dagger factory that builds a LinkListPresenter around an interactor taken from the given
 * provider.
 */
package com.cydalin.transmore.presenter.impl;

import com.cydalin.transmore.interactor.impl.MyLinkListInteractorImpl;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LinkListPresenterFactory implements Factory<LinkListPresenter> {

    private final Provider<MyLinkListInteractorImpl> interactorProvider ;

    public LinkListPresenterFactory(Provider<MyLinkListInteractorImpl> interactorProvider){
        this.interactorProvider = interactorProvider;
    }

    public static Factory<LinkListPresenter> create(Provider<MyLinkListInteractorImpl> interactorProvider) {
        return new LinkListPresenterFactory(interactorProvider);
    }

    @Override
    public LinkListPresenter get() {
        // Asks the provider for an interactor on every call, so each presenter gets whatever the
        // provider returns at that moment.
        return new LinkListPresenter(interactorProvider.get());
    }
}
