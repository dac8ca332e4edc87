package com.cydalin.evletro;

/**
 * DeviceInfo uses the names as text, through name() in toJson and valueOf in setProperty. Renaming
 * a constant changes the exchanged value.
 */
public enum DeviceState {
	none(),
	
	scanning(), scan_remember(), scan_fail(),scan_ok(),
	
	connecting(), connect_wait(), connect_fail(), connect_cancel(), connect_ok();
	
}
