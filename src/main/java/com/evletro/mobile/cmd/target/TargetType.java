/*
 * Lists the target kinds that command managers report through getTargetType.
 */
package com.evletro.mobile.cmd.target;

public enum TargetType {
	contact,sms,deviceinfo,audio,
	playlist,video,image,installedappinfo,
	file,daemon,contactgroup,storageinfo,soundsetting,mediascanner
}
