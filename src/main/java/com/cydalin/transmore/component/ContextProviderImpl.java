/*
 * Supplies a Context taken from an ApplicationModule, built through a Builder that rejects a
 * missing module. The provider is wrapped in DoubleCheck, so the module's factory runs at most
 * once and every getContext call returns the same cached Context.
 */
package com.cydalin.transmore.component;

import android.content.Context;

import com.cydalin.transmore.di.context.ApplicationContextFactory;
import com.cydalin.transmore.di.context.ApplicationModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 获取ContextProvider
 */

public final class ContextProviderImpl implements ContextProvider {

    private Provider<Context> contextProvider;

    private ContextProviderImpl(Builder builder) {
        initialize(builder);
    }

    /**
     * 根据ApplicationModule模块获取相应的Context Provider
     */
    private void initialize(final Builder builder) {

        this.contextProvider =
                DoubleCheck.provider(ApplicationContextFactory.create(builder.applicationModule));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Context getContext() {
        // Only the first call reaches ApplicationContextFactory; later calls return the value
        // cached by DoubleCheck.
        return contextProvider.get();
    }


    public static final class Builder {

        private ApplicationModule applicationModule;

        private Builder() {
        }

        public ContextProvider build() {
            if (applicationModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName()
                        + " must be set");
            }
            return new ContextProviderImpl(this);
        }

        /**
         * Stores the ApplicationModule and returns this for chaining; a null argument throws
         * NullPointerException from Preconditions.
         */
        public Builder setContextModule(ApplicationModule applicationModule) {
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }
    }
}
