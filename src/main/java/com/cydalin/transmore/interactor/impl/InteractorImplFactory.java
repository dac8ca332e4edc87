package com.cydalin.transmore.interactor.impl;

/**
 * A single shared instance is used. Each get() builds a new MyLinkListInteractorImpl.
 */
public final class InteractorImplFactory implements c.b.b_2<MyLinkListInteractorImpl> {
    private static final InteractorImplFactory INSTANCE = new InteractorImplFactory();

    public static c.b.b_2<MyLinkListInteractorImpl> of() {
        return INSTANCE;
    }

    @Override
    public MyLinkListInteractorImpl get() {
        return new MyLinkListInteractorImpl();
    }
}
