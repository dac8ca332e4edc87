/*
 * Builds the member injectors for the app's activities once per instance and routes each inject
 * overload to the right one. A Builder collects an ActivityModule and a ContextProvider, refuses
 * to build without either, and hands itself to the private constructor, which runs initialize.
 * initialize wraps the module's activity factory in DoubleCheck, so the activity is obtained on
 * first use and then shared by every injector built after it. Activities with nothing to inject go
 * through Dagger's no-op injector instead of a stored field.
 */
package com.cydalin.transmore.component;

import android.app.Activity;
import android.content.Context;

import com.cydalin.transmore.di.context.ActivityContextFactory;
import com.cydalin.transmore.di.context.ActivityFactory;
import com.cydalin.transmore.di.context.ActivityModule;
import com.cydalin.transmore.ui.CommonWebViewActivity;
import com.cydalin.transmore.ui.CommonWebViewActivity_MembersInjector;
import com.cydalin.transmore.ui.SplashActivity;
import com.cydalin.transmore.ui.SplashActivityMembersInjector;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.TransferHomeActivityMembersInjector;
import com.cydalin.transmore.ui.adapter.LinkDetailListAdapter;
import com.cydalin.transmore.ui.adapter.LinkDetailListAdapterFactory;
import com.cydalin.transmore.ui.guide.TransMoreGuideActivity;
import com.cydalin.transmore.ui.guide.TransMoreGuideActivity_MembersInjector;
import com.cydalin.transmore.ui.history.TransferDetailActivity;
import com.cydalin.transmore.ui.history.TransferHistoryActivity;
import com.cydalin.transmore.ui.mylink.DownLoadLinkActivity;
import com.cydalin.transmore.ui.mylink.DownLoadLinkActivityInjector;
import com.cydalin.transmore.ui.mylink.MyLinkDetailActivity;
import com.cydalin.transmore.ui.mylink.MyLinkDetailActivityInjector;
import com.cydalin.transmore.ui.receive.DownloadFileActivity;
import com.cydalin.transmore.ui.record.TaskDetailActivity;
import com.cydalin.transmore.ui.send.FileUploadActivity;
import com.cydalin.transmore.ui.send.TransferSendFileActivity;
import com.cydalin.transmore.ui.user.AboutActivity;
import com.cydalin.transmore.ui.user.AboutActivity_MembersInjector;
import com.cydalin.transmore.ui.user.DrFoneLoginActivity;
import com.cydalin.transmore.ui.user.DrFoneLoginActivity_MembersInjector;
import com.cydalin.transmore.ui.user.FeedBackActivity;
import com.cydalin.transmore.ui.user.FeedBackActivity_MembersInjector;
import com.cydalin.transmore.ui.user.ForgotPwdActivity;
import com.cydalin.transmore.ui.user.ForgotPwdActivity_MembersInjector;
import com.cydalin.transmore.ui.user.PersonalActivity;
import com.cydalin.transmore.ui.user.PersonalActivity_MembersInjector;
import com.cydalin.transmore.ui.user.SignUpActivity;
import com.cydalin.transmore.ui.user.SignUpActivityMembersInjector;
import com.cydalin.transmore.ui.user.UserAvatarActivity;
import com.cydalin.transmore.ui.user.UserAvatarActivityMembersInjector;
import com.cydalin.transmore.ui.user.VipActivity;
import com.cydalin.transmore.ui.user.VipActivityMembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * <p/> 主要注入内容的类
 */

public final class ActivityInjectorImpl implements ActivityInjector {
    /**
     * Each injector field is assigned exactly once in initialize and never changed afterwards, so
     * every inject call on this instance reuses the same injector.
     */
    private MembersInjector<TransferHomeActivity> transferHomeInjector;

    private MembersInjector<MyLinkDetailActivity> myLinkDetailInjector;

    private MembersInjector<DrFoneLoginActivity> drFoneLoginInjector;

    private MembersInjector<SignUpActivity> signUpInjector;

    private MembersInjector<SplashActivity> splashInjector;

    private MembersInjector<ForgotPwdActivity> forgotPwdInjector;

    private MembersInjector<PersonalActivity> personalInjector;

    private MembersInjector<VipActivity> vipInjector;

    private MembersInjector<FeedBackActivity> feedBackInjector;

    private MembersInjector<AboutActivity> aboutInjector;

    private MembersInjector<DownLoadLinkActivity> downLoadLinkInjector;

    private MembersInjector<UserAvatarActivity> userAvatarInjector;

    private MembersInjector<CommonWebViewActivity> commonWebViewInjector;

    private MembersInjector<TransMoreGuideActivity> transMoreGuideInjector;

    /**
     * Shared by every activity injector below; because it is a DoubleCheck wrapper, the module's
     * ActivityFactory is consulted at most once per ActivityInjectorImpl and all later get calls
     * return that same Activity.
     */
    private Provider<Activity> activityProvider;

    /**
     * Not wrapped in DoubleCheck, so no caching is added here; each get goes straight to the
     * LinkDetailListAdapterFactory instance.
     */
    private Provider<LinkDetailListAdapter> linkDetailListAdapterProvider;

    /**
     * Private so instances come only from Builder.build, which has already checked that both
     * dependencies were set.
     */
    private ActivityInjectorImpl(Builder builder) {
        initialize(builder);
    }

    /**
     * Returns a new empty Builder on each call; setActivityModule and setContextProvider must both
     * be called before build.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 创建各个Activity的成员注入器
     */
    private void initialize(final Builder builder) {

        // 生成的Provider，创建后未被使用
        DoubleCheck.provider(ActivityContextFactory.create(builder.activityModule));

        new Factory<Context>() {
            private final ContextProvider contextProvider = builder.contextProvider;

            @Override
            public Context get() {
                Context context = contextProvider.getContext();
                Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable component method");
                return context;
            }
        };

        // Must be assigned before any create call below: each create reads the field at that
        // moment, so moving this line down would pass null to those injectors.
        this.activityProvider =
                DoubleCheck.provider(ActivityFactory.create(builder.activityModule));

        // Every injector built here except the MyLinkDetailActivity one takes only the shared
        // activity provider, so all of them see the same cached Activity.
        this.transferHomeInjector =
                TransferHomeActivityMembersInjector.create(activityProvider);

        // The adapter factory is handed Dagger's no-op members injector rather than a real one,
        // and this assignment must come before myLinkDetailInjector, which takes it.
        this.linkDetailListAdapterProvider =
                LinkDetailListAdapterFactory.create(MembersInjectors.noOp());

        // Needs both the adapter provider and the activity provider, so it has to stay after both
        // assignments above.
        this.myLinkDetailInjector =
                MyLinkDetailActivityInjector.create(linkDetailListAdapterProvider, activityProvider);

        this.drFoneLoginInjector =
                DrFoneLoginActivity_MembersInjector.create(activityProvider);

        this.signUpInjector =
                SignUpActivityMembersInjector.create(activityProvider);

        this.splashInjector =
                SplashActivityMembersInjector.create(activityProvider);

        this.forgotPwdInjector =
                ForgotPwdActivity_MembersInjector.create(activityProvider);

        this.personalInjector =
                PersonalActivity_MembersInjector.create(activityProvider);

        this.vipInjector =
                VipActivityMembersInjector.create(activityProvider);

        this.feedBackInjector =
                FeedBackActivity_MembersInjector.create(activityProvider);

        this.aboutInjector =
                AboutActivity_MembersInjector.create(activityProvider);

        // Built like the other single-dependency injectors, from the shared activity provider
        // alone.
        this.downLoadLinkInjector =
                DownLoadLinkActivityInjector.create(activityProvider);
        this.userAvatarInjector =
                UserAvatarActivityMembersInjector.create(activityProvider);

        this.commonWebViewInjector =
                CommonWebViewActivity_MembersInjector.create(activityProvider);

        // Last injector built; any new activity injector must also be created here after
        // activityProvider is set, or its field stays null and its inject call throws
        // NullPointerException.
        this.transMoreGuideInjector =
                TransMoreGuideActivity_MembersInjector.create(activityProvider);

    }

    /**
     * TransferDetailActivity, TransferHistoryActivity, TransferSendFileActivity,
     * FileUploadActivity, DownloadFileActivity and TaskDetailActivity keep no field. Each call
     * goes through MembersInjectors.noOp() instead of an injector built in initialize.
     */
    @Override
    public void inject(TransferDetailActivity activity) {
        MembersInjectors.<TransferDetailActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(TransferHomeActivity activity) {
        // Delegates to the injector built in initialize; the pattern is the same for every
        // overload that has a stored injector.
        transferHomeInjector.injectMembers(activity);
    }

    @Override
    public void inject(TransferHistoryActivity activity) {
        MembersInjectors.<TransferHistoryActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(TransferSendFileActivity sendFileActivity) {
        MembersInjectors.<TransferSendFileActivity>noOp().injectMembers(sendFileActivity);
    }

    @Override
    public void inject(MyLinkDetailActivity myLinkDetailActivity) {
        // The only overload whose injector also carries the link detail adapter provider.
        myLinkDetailInjector.injectMembers(myLinkDetailActivity);
    }


    @Override
    public void inject(DrFoneLoginActivity drFoneLoginActivity) {
        drFoneLoginInjector.injectMembers(drFoneLoginActivity);
    }


    @Override
    public void inject(SignUpActivity signUpActivity) {
        signUpInjector.injectMembers(signUpActivity);
    }


    @Override
    public void inject(SplashActivity splashActivity) {
        // Splash, login, sign-up and the other user screens follow the same delegation; no
        // overload checks its argument for null before passing it on.
        splashInjector.injectMembers(splashActivity);
    }


    @Override
    public void inject(ForgotPwdActivity forgotPwdActivity) {
        forgotPwdInjector.injectMembers(forgotPwdActivity);
    }

    @Override
    public void inject(PersonalActivity personalActivity) {
        personalInjector.injectMembers(personalActivity);
    }

    @Override
    public void inject(VipActivity vipActivity) {
        vipInjector.injectMembers(vipActivity);
    }

    @Override
    public void inject(FeedBackActivity feedBackActivity) {
        feedBackInjector.injectMembers(feedBackActivity);
    }

    @Override
    public void inject(AboutActivity aboutActivity) {
        aboutInjector.injectMembers(aboutActivity);
    }

    @Override
    public void inject(DownLoadLinkActivity downLoadLinkActivity) {
        downLoadLinkInjector.injectMembers(downLoadLinkActivity);
    }

    @Override
    public void inject(UserAvatarActivity userAvatarActivity) {
        userAvatarInjector.injectMembers(userAvatarActivity);
    }

    @Override
    public void inject(CommonWebViewActivity commonWebViewActivity) {
        commonWebViewInjector.injectMembers(commonWebViewActivity);
    }

    @Override
    public void inject(FileUploadActivity fileUploadActivity) {
        MembersInjectors.<FileUploadActivity>noOp().injectMembers(fileUploadActivity);
    }

    @Override
    public void inject(DownloadFileActivity downloadFileActivity) {
        MembersInjectors.<DownloadFileActivity>noOp().injectMembers(downloadFileActivity);
    }

    @Override
    public void inject(TaskDetailActivity taskDetailActivity) {
        MembersInjectors.<TaskDetailActivity>noOp().injectMembers(taskDetailActivity);
    }


    @Override
    public void inject(TransMoreGuideActivity transMoreGuideActivity) {
        transMoreGuideInjector.injectMembers(transMoreGuideActivity);
    }

    /**
     * 构造器模式，辅助构建ActivityInjectorImpl 将创建Activity的模块和获取Context的模块注入
     */
    public final static class Builder {
        /**
         * Required; build throws IllegalStateException naming ActivityModule when it was never
         * set.
         */
        private ActivityModule activityModule;

        /**
         * Also required by build, with the same IllegalStateException naming ContextProvider when
         * unset.
         */
        private ContextProvider contextProvider;

        private Builder() {
        }

        /**
         * Checks run in field order, so with both missing the error names ActivityModule first;
         * every call builds a new, independent ActivityInjectorImpl with its own cached activity
         * provider.
         */
        public ActivityInjector build() {
            if (activityModule == null) {
                throw new IllegalStateException(ActivityModule.class.getCanonicalName()
                        + " must be set");
            }
            if (contextProvider == null) {
                throw new IllegalStateException(ContextProvider.class.getCanonicalName()
                        + " must be set");
            }
            return new ActivityInjectorImpl(this);
        }

        /**
         * Rejects null at once with NullPointerException from Preconditions, so build only ever
         * sees a null field when the setter was skipped.
         */
        public Builder setActivityModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        /**
         * Same null check as setActivityModule; calling it again replaces the earlier provider.
         */
        public Builder setContextProvider(ContextProvider contextProvider) {
            this.contextProvider = Preconditions.checkNotNull(contextProvider);
            return this;
        }
    }
}
