/*
 * Declares one inject overload per activity type; each call sets the injected members of the
 * activity passed in. There is no overload taking a plain Activity, so callers must hold the
 * concrete activity type for the call to compile. ActivityInjectorImpl implements every method, so
 * adding an activity here requires a matching method there, even when that activity has nothing to
 * inject.
 */
package com.cydalin.transmore.component;

import com.cydalin.transmore.ui.CommonWebViewActivity;
import com.cydalin.transmore.ui.SplashActivity;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.guide.TransMoreGuideActivity;
import com.cydalin.transmore.ui.history.TransferDetailActivity;
import com.cydalin.transmore.ui.history.TransferHistoryActivity;
import com.cydalin.transmore.ui.mylink.DownLoadLinkActivity;
import com.cydalin.transmore.ui.mylink.MyLinkDetailActivity;
import com.cydalin.transmore.ui.receive.DownloadFileActivity;
import com.cydalin.transmore.ui.record.TaskDetailActivity;
import com.cydalin.transmore.ui.send.FileUploadActivity;
import com.cydalin.transmore.ui.send.TransferSendFileActivity;
import com.cydalin.transmore.ui.user.AboutActivity;
import com.cydalin.transmore.ui.user.DrFoneLoginActivity;
import com.cydalin.transmore.ui.user.FeedBackActivity;
import com.cydalin.transmore.ui.user.ForgotPwdActivity;
import com.cydalin.transmore.ui.user.PersonalActivity;
import com.cydalin.transmore.ui.user.SignUpActivity;
import com.cydalin.transmore.ui.user.UserAvatarActivity;
import com.cydalin.transmore.ui.user.VipActivity;

public interface ActivityInjector {

    /**
     * Overloads differ only by parameter type; the compiler picks the one matching the argument's
     * static type, and that choice decides which member injector runs.
     */
    void inject(TransferDetailActivity activity);

    void inject(TransferHomeActivity activity);

    void inject(TransferHistoryActivity activity);

    void inject(TransferSendFileActivity sendFileActivity);

    void inject(MyLinkDetailActivity myLinkDetailActivity);

    void inject(DrFoneLoginActivity drFoneLoginActivity);

    void inject(SignUpActivity signUpActivity);

    void inject(SplashActivity splashActivity);

    void inject(ForgotPwdActivity forgotPwdActivity);

    void inject(PersonalActivity personalActivity);

    void inject(VipActivity vipActivity);

    void inject(FeedBackActivity feedBackActivity);

    void inject(AboutActivity aboutActivity);

    void inject(DownLoadLinkActivity downLoadLinkActivity);

    void inject(UserAvatarActivity userAvatarActivity);

    void inject(CommonWebViewActivity commonWebViewActivity);

    void inject(FileUploadActivity fileUploadActivity);

    void inject(DownloadFileActivity downloadFileActivity);

    void inject(TaskDetailActivity taskDetailActivity);

    /**
     * Any overload added after this one must also be implemented in ActivityInjectorImpl, where
     * its injector is built in initialize.
     */
    void inject(TransMoreGuideActivity transMoreGuideActivity);
}
