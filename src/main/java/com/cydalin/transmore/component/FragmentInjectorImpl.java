/*
 * Builds the member injectors for the app's fragments and routes each inject overload to its
 * injector. A Builder requires a FragmentModule and a ContextProvider before constructing the
 * component, whose constructor runs initialize once. initialize wraps the module's fragment
 * activity factory in DoubleCheck and passes that single provider to every fragment injector, so
 * all of them share the same cached Activity; MyLinkFragment's injector additionally receives a
 * link list presenter provider.
 */
package com.cydalin.transmore.component;

import android.app.Activity;
import android.content.Context;

import com.cydalin.transmore.di.context.FragmentActivityFactory;
import com.cydalin.transmore.di.context.FragmentContextFactory;
import com.cydalin.transmore.di.context.FragmentModule;
import com.cydalin.transmore.presenter.impl.LinkListPresenter;
import com.cydalin.transmore.presenter.impl.LinkListPresenterFactory;
import com.cydalin.transmore.interactor.impl.InteractorImplFactory;
import com.cydalin.transmore.ui.guide.GuideFragment;
import com.cydalin.transmore.ui.guide.GuideFragment_MembersInjector;
import com.cydalin.transmore.ui.mylink.MyLinkFragment;
import com.cydalin.transmore.ui.mylink.MyLinkFragmentInjector;
import com.cydalin.transmore.ui.receive.ReceiveFragment;
import com.cydalin.transmore.ui.receive.ReceiveFragmentMembersInjector;
import com.cydalin.transmore.ui.record.RecordFragmentMembersInjector;
import com.cydalin.transmore.ui.record.TaskRecordFragment;
import com.cydalin.transmore.ui.send.SendActivityMembersInjector;
import com.cydalin.transmore.ui.send.SendFragment;
import com.cydalin.transmore.ui.user.UserFragment;
import com.cydalin.transmore.ui.user.UserFragmentMembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FragmentInjectorImpl implements FragmentInjector {

    /**
     * Read by every create call in initialize, so it must be assigned before them; DoubleCheck
     * means FragmentActivityFactory is consulted at most once per component.
     */
    private Provider<Activity> activityProvider;

    private MembersInjector<TaskRecordFragment> recordInjector;

    /**
     * Built from LinkListPresenterFactory without DoubleCheck, so this class adds no caching of
     * the presenter; it is passed only to the MyLinkFragment injector.
     */
    private Provider<LinkListPresenter> sharedDataProvider;

    private MembersInjector<MyLinkFragment> myLinkFragmentInjector;

    /**
     * Used by inject(SendFragment) and created by SendActivityMembersInjector.
     */
    private MembersInjector<SendFragment> fileUploadFragmentInjector;
    private MembersInjector<ReceiveFragment> receiveFragmentInjector;
    private MembersInjector<GuideFragment> guideFragmentInjector;
    private MembersInjector<UserFragment> userFragmentInjector;

    private FragmentInjectorImpl(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // 生成的Provider，创建后未被使用
        DoubleCheck.provider(FragmentContextFactory.create(builder.fragmentModule));

        new Factory<Context>() {
            private final ContextProvider contextProvider = builder.contextProvider;

            @Override
            public Context get() {
                Context context = contextProvider.getContext();
                Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable component method");
                return context;
            }
        };

        //通过FragmentModule得到Activity的Provider
        this.activityProvider =
                DoubleCheck.provider(FragmentActivityFactory.create(builder.fragmentModule));
        // Each injector here depends on activityProvider, which is why its assignment comes first;
        // if it were still null at this point, create would be handed null.
        this.recordInjector =
                RecordFragmentMembersInjector.create(activityProvider);

        // Must precede myLinkFragmentInjector, the only injector that takes a second provider.
        this.sharedDataProvider =
                LinkListPresenterFactory.create(InteractorImplFactory.of());

        this.myLinkFragmentInjector =
                MyLinkFragmentInjector.create(activityProvider, sharedDataProvider);

        this.fileUploadFragmentInjector =
                SendActivityMembersInjector.create(activityProvider);

        this.receiveFragmentInjector =
                ReceiveFragmentMembersInjector.create(activityProvider);

        this.guideFragmentInjector =
                GuideFragment_MembersInjector.create(activityProvider);

        // Any new fragment injector must be created here; an unassigned field makes its inject
        // call throw NullPointerException.
        this.userFragmentInjector =
                UserFragmentMembersInjector.create(activityProvider);

    }

    @Override
    public void inject(TaskRecordFragment taskRecordFragment) {
        // Every overload simply forwards to the injector built in initialize, with no null check
        // of the fragment.
        recordInjector.injectMembers(taskRecordFragment);
    }

    @Override
    public void inject(MyLinkFragment myLinkFragment) {
        myLinkFragmentInjector.injectMembers(myLinkFragment);
    }

    @Override
    public void inject(SendFragment sendFragment) {
        fileUploadFragmentInjector.injectMembers(sendFragment);
    }

    @Override
    public void inject(ReceiveFragment receiveFragment) {
        receiveFragmentInjector.injectMembers(receiveFragment);
    }

    @Override
    public void inject(GuideFragment guideFragment) {
        guideFragmentInjector.injectMembers(guideFragment);
    }

    @Override
    public void inject(UserFragment userFragment) {
        userFragmentInjector.injectMembers(userFragment);
    }

    public final static class Builder {
        private FragmentModule fragmentModule;

        private ContextProvider contextProvider;

        private Builder() {
        }

        /**
         * Validates fragmentModule before contextProvider, throwing IllegalStateException with the
         * missing class name; each call yields a new component with its own cached activity
         * provider.
         */
        public FragmentInjector build() {
            if (fragmentModule == null) {
                throw new IllegalStateException(FragmentModule.class.getCanonicalName()
                        + " must be set");
            }
            if (contextProvider == null) {
                throw new IllegalStateException(ContextProvider.class.getCanonicalName()
                        + " must be set");
            }
            return new FragmentInjectorImpl(this);
        }

        /**
         * Null is rejected immediately by Preconditions with NullPointerException; returns this
         * for chaining.
         */
        public Builder setFragmentModule(FragmentModule fragmentModule) {
            this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
            return this;
        }

        /**
         * Same null check; a second call replaces the stored provider.
         */
        public Builder setContextProvider(ContextProvider contextProvider) {
            this.contextProvider = Preconditions.checkNotNull(contextProvider);
            return this;
        }

    }
}
