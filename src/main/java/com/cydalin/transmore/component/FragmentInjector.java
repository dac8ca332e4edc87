/*
 * Declares one inject overload per fragment type, each setting that fragment's injected members;
 * FragmentInjectorImpl must implement every one, so adding a fragment here needs a matching method
 * there.
 */
package com.cydalin.transmore.component;

import com.cydalin.transmore.ui.guide.GuideFragment;
import com.cydalin.transmore.ui.mylink.MyLinkFragment;
import com.cydalin.transmore.ui.receive.ReceiveFragment;
import com.cydalin.transmore.ui.record.TaskRecordFragment;
import com.cydalin.transmore.ui.send.SendFragment;
import com.cydalin.transmore.ui.user.UserFragment;

public interface FragmentInjector {

    void inject(TaskRecordFragment taskRecordFragment);

    void inject(MyLinkFragment myLinkFragment);

    void inject(SendFragment sendFragment);

    void inject(ReceiveFragment receiveFragment);

    void inject(GuideFragment guideFragment);

    void inject(UserFragment userFragment);
}
