/*
 * Operation names that commands and notifications carry, matched by constant name.
 */
package com.evletro.mobile.cmd;

public enum Action {
	added, removed, updated, prop, remove, add, rename, del, dir, read, write, update, create,terminate,
	length,thumbnail,bind,battery
}
