package com.cydalin.evletro.account;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.main.MainActivity2;
import com.cydalin.standin.server.StandInServers;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The steps the phone-manager account and promotion tests share: the hub, typing into a form field, logging in. */
public final class AccountSteps {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private AccountSteps() {
    }

    /** The launcher, both consents given, the phone-manager tile: the hub (MainActivity2). */
    public static Host hub() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("policy", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
        Host host = Device.home();
        host.click("btnFamisafe");
        host.idle(2500);
        if (!(host.top() instanceof MainActivity2)) {
            throw new AssertionError("hub not shown: " + host.top());
        }
        return host;
    }

    /** A new member address (the forms take a top-level domain of 2 to 6 letters). */
    public static String newEmail(String who) {
        return who + SEQ.incrementAndGet() + "." + System.nanoTime() % 100000 + "@example.com";
    }

    /** Types text into the edit box (editId) of the form field holder (holderId) on the top screen. */
    public static void type(Host host, int holderId, int editId, String text) {
        ((EditText) host.top().findViewById(holderId).findViewById(editId)).setText(text);
    }

    public static String text(Host host, String id) {
        return String.valueOf(((TextView) host.find(id)).getText());
    }

    /** On the login screen: the address and password typed, Log in tapped, until the profile shows the nickname. */
    public static void logIn(Host host, String email, String password) throws Exception {
        type(host, com.cydalin.evletro.R.id.user_name, com.cydalin.evletro.R.id.edit, email);
        type(host, com.cydalin.evletro.R.id.passwd, com.cydalin.evletro.R.id.edit, password);
        host.click("submit");
        Device.until(host, "the profile", () -> host.top() instanceof AccountInfoAct && !text(host, "nick_name").isEmpty());
    }

    /** A member the server knows, logged in from the hub's account header; the profile is on top. */
    public static String loggedIn(Host host, String password) throws Exception {
        String email = newEmail("ann");
        StandInServers.members().addMember(email, password);
        host.click("account_layout");
        logIn(host, email, password);
        return email;
    }
}
