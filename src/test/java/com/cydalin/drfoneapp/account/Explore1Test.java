package com.cydalin.drfoneapp.account;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Explore1Test {
    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    @Test
    public void explore() throws Exception {
        Host host = Device.home();
        host.click("iv_header");
        System.out.println("TOP " + host.top());
        host.click("tv_register");
        System.out.println("TOP " + host.top());
        host.print(host.window(), "");
        String email = Device.newEmail("ann");
        Device.type(host, "edt_email", email);
        Device.type(host, "edt_password", "secret12");
        Device.type(host, "edt_confirm_password", "secret12");
        host.click("checkbox");
        host.click("tv_sign_up");
        Device.until(host, "signed up", () -> Device.accounts().user(email) != null && host.top().getClass().getSimpleName().equals("DFLoginActivity"));
        System.out.println("TOP " + host.top() + " toast " + Device.toast());
        host.print(host.window(), "");
    }
}
