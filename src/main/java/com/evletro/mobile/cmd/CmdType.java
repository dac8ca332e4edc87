/*
 * Command kinds that a command can be tagged with.
 */
package com.evletro.mobile.cmd;

public enum CmdType {
	get, set, response, error,notify,chat
}
