/*
 * Dagger factory that hands out MyLinkListInteractorImpl objects through one shared factory
 * instance.
 */
package com.cydalin.transmore.interactor.impl;

import dagger.internal.Factory;

public final class InteractorImplFactory implements Factory<MyLinkListInteractorImpl> {
    private static final InteractorImplFactory INSTANCE = new InteractorImplFactory();

    public static Factory<MyLinkListInteractorImpl> of() {
        return INSTANCE;
    }

    @Override
    public MyLinkListInteractorImpl get() {
        // Builds a new interactor on every call; only the factory itself is shared.
        return new MyLinkListInteractorImpl();
    }
}
