// Stand-in for the Facebook SDK 3.x class Session (absent from the served 4.42.0 SDK): there is never an
// active session.
package com.facebook;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static Session getActiveSession() { return null; }
}
