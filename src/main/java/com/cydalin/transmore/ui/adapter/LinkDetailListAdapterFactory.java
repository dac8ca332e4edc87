/*
 * Builds LinkDetailListAdapter objects for Dagger: get creates a fresh adapter with the
 * no-argument constructor and runs the stored MembersInjector on it, so each call hands back a
 * separate, injected instance.
 */
package com.cydalin.transmore.ui.adapter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LinkDetailListAdapterFactory implements Factory<LinkDetailListAdapter> {
    private final MembersInjector<LinkDetailListAdapter> provider;

    public LinkDetailListAdapterFactory(MembersInjector<LinkDetailListAdapter> provider) {
        this.provider = provider;
    }

    /**
     * Static entry point that only wraps the injector; no adapter exists until get is called.
     */
    public static Factory<LinkDetailListAdapter> create(MembersInjector<LinkDetailListAdapter> provider) {
        return new LinkDetailListAdapterFactory(provider);
    }

    @Override
    public LinkDetailListAdapter get() {
        MembersInjector<LinkDetailListAdapter> injector = this.provider;
        // Every get returns a new adapter, passed with the provider to MembersInjectors.injectMembers before it is
        // returned.
        LinkDetailListAdapter instance = new LinkDetailListAdapter();
        MembersInjectors.injectMembers(injector, instance);
        return instance;
    }
}
