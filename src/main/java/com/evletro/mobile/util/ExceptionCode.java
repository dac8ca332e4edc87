/*
 * Maps a failed command to a four-digit error string. getErrorCode first asks
 * getExceptionErrorCode, which looks only at the exception's class. Only when that gives null does
 * it fall back to a code chosen by command type and by the target type of the command's namespace
 * element, and for set, and for get on files, also by the action read from it. Null comes back
 * when no rule matches.
 */
package com.evletro.mobile.util;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.CmdType;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.NSElement;
import com.evletro.mobile.cmd.impl.ExeActionElement;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.cmd.target.TargetType;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ExceptionCode {
	
	/**
	 * Needs no command or exception and returns "0001" every time.
	 */
	public static String getPortUnAvailableCode() {
		return "0001";
	}

	public static String getErrorCode(ICmd cmd, Exception e) {
		// The exception class wins over command details: a FileNotFoundException during a get on a
		// file returns "0079", even though the file branch would otherwise give "0071" to "0073".
		String code = getExceptionErrorCode(cmd, e);
		if (code == null) {
			// Reached only when no instanceof test matched, and cmd and its namespace are
			// dereferenced here, so on this path neither may be null.
			CmdType cmdType = cmd.getType();
			NSElement ns = cmd.getNS();
			TargetType target = ns.getTargetType();
			// A command type other than get, chat or set leaves code null.
			if (cmdType == CmdType.get) {
				code = getGetCmdErrorCode(target, ns);
			} else if (cmdType == CmdType.chat) {
				code = getChatCmdErrorCode(target);
			} else if (cmdType == CmdType.set) {
				code = getSetCmdErrorCode(target, ns);
			}
		}
		return code;
	}

	private static String getExceptionErrorCode(ICmd cmd, Exception e) {
		// FileNotFoundException is a subclass of IOException, so it must be tested first; with the
		// two branches swapped it would return "0142".
		if (e instanceof FileNotFoundException) {
			return "0079";
		} else if (e instanceof PackageManager.NameNotFoundException) {
			return "0141";
		} else if (e instanceof IOException) {
			return "0142";
		} else if (e instanceof TargetNotFoundException) {
			return "0143";
		} else if (e instanceof ActionNotFoundException) {
			return "0144";
		} else if (e instanceof SDCardNotFoundException) {
			return "0145";
		} else if (e instanceof NullPointerException) {
			// NullPointerException, like IllegalArgumentException below, is a RuntimeException; it
			// gets its own code only because it is tested before the general branch that returns
			// "0148".
			return "0146";
		} else if (e instanceof IllegalArgumentException) {
			return "0147";
		} else if (e instanceof SQLiteException) {
			// SQLiteException is a RuntimeException, so it must be checked first
			return "0150";
		} else if (e instanceof RuntimeException) {
			return "0148";
		} else if (e instanceof NotEnoughSpaceException) {
			// NotEnoughSpaceException extends Exception, not RuntimeException, so the test above
			// never takes it and this branch still returns "0149".
			return "0149";
		}
		// Other exceptions, and a null e, since instanceof is false for null, give null and hand
		// the choice to the command-based rules.
		return null;
	}

	private static String getSetCmdErrorCode(TargetType target, NSElement ns) {
		// Set commands that reach here must carry a QueryElement namespace, because the cast runs
		// before any target is checked.
		QueryElement qe = (QueryElement) ns;
		ExeActionElement eae = qe.getExeActionElement();
		Action action = eae.getExeAction();
		// Each target block falls through when its action is unmatched; contact with Action.del
		// misses every later block too and returns null.
		if (target == TargetType.contact) {
			if (action == Action.remove) {
				return "0042";
			} else if (action == Action.update) {
				return "0043";
			} else if (action == Action.add) {
				return "0044";
			}
		}
		if (target == TargetType.file) {
			if (action == Action.del) {
				return "0074";
			} else if (action == Action.rename) {
				return "0075";
			} else if (action == Action.create) {
				return "0076";
			} else if (action == Action.terminate) {
				return "0077";
			} else if (action == Action.write) {
				return "0078";
			}
		}
		if (target == TargetType.sms) {
			if (action == Action.remove) {
				return "0122";
			}
		}

		// Video matches on target alone, so any action returns "0131", the same string the get
		// branch gives for video.
		if (target == TargetType.video) {
			return "0131";
		}
		return null;
	}

	private static String getChatCmdErrorCode(TargetType target) {
		// Only sms has a chat code; every other target returns null.
		if (target == TargetType.sms) {
			return "0123";
		}
		return null;
	}

	private static String getGetCmdErrorCode(TargetType target, NSElement ns) {
		if (target == TargetType.audio) {
			return "0011";
		} else if (target == TargetType.contact) {
			return "0041";
		} else if (target == TargetType.daemon) {
			return "0051";
		} else if (target == TargetType.deviceinfo) {
			return "0061";
		} else if (target == TargetType.file) {
			// The cast and action lookup happen only for files; a file action other than dir, prop
			// or read leaves the chain and returns null.
			QueryElement qe = (QueryElement) ns;
			ExeActionElement eae = qe.getExeActionElement();
			Action action = eae.getExeAction();
			if (action == Action.dir) {
				return "0071";
			} else if (action == Action.prop) {
				return "0072";
			} else if (action == Action.read) {
				return "0073";
			}
		} else if (target == TargetType.image) {
			return "0081";
		} else if (target == TargetType.installedappinfo) {
			return "0091";
		} else if (target == TargetType.playlist) {
			return "0101";
		} else if (target == TargetType.sms) {
			return "0121";
		} else if (target == TargetType.video) {
			return "0131";
		}
		return null;
	}
}
