/*
 * Names the operating systems a peer can report, and maps reported text onto them with unknown as
 * the fallback.
 */
package com.cydalin.evletro;

public enum OsType {
    none,
    unknown,
    /** Windows */
    win,
    /** Mac OS */
    mac,
    /** Android */
    android,
    ubuntu,
    ios;

    /**
     * Matching ignores case and tries exact names first; text that only starts with a name, such
     * as "windows", still maps to win or mac, and null maps to unknown.
     */
    static OsType parse(String s) {
        if (s != null) {
            s = s.toLowerCase();
            for (OsType item : OsType.values()) {
                if (item.name().equals(s)) {
                    return item;
                }
            }
            if (s.startsWith(win.name())) {
                return win;
            }
            if (s.startsWith(mac.name())) {
                return mac;
            }
        }
        return unknown;
    }
}
