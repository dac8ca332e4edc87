package com.cydalin.transmore.ui.adapter;

import c.b.b_2;
import c.b.c_2;

/**
 * Builds LinkDetailListAdapter instances from the given provider.
 */
public final class LinkDetailListAdapterFactory implements b_2<LinkDetailListAdapter> {
    private final c.a_2<LinkDetailListAdapter> provider;

    public LinkDetailListAdapterFactory(c.a_2<LinkDetailListAdapter> provider) {
        this.provider = provider;
    }

    public static b_2<LinkDetailListAdapter> create(c.a_2<LinkDetailListAdapter> provider) {
        return new LinkDetailListAdapterFactory(provider);
    }

    @Override
    public LinkDetailListAdapter get() {
        c.a_2<LinkDetailListAdapter> injector = this.provider;
        // Every get returns a new adapter, passed with the provider to c_2.a before it is
        // returned.
        LinkDetailListAdapter instance = new LinkDetailListAdapter();
        c_2.a(injector, instance);
        return instance;
    }
}
