// Stand-in for the Facebook SDK 3.x class SessionState (absent from the served 4.42.0 SDK).
package com.facebook;

public enum SessionState { CREATED, OPENING, OPENED, CLOSED }
