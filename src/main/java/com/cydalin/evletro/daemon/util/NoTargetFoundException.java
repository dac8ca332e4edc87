/*
 * Checked exception whose getMessage returns one fixed text, never per-instance detail.
 */
package com.cydalin.evletro.daemon.util;

public class NoTargetFoundException extends Exception {
	@Override
    public String getMessage() {
        return "no target(s) found!";
    }
}
