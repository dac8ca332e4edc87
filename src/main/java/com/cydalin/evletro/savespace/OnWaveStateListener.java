/*
 * Single-method callback interface that reports a boolean state change to its implementers.
 */
package com.cydalin.evletro.savespace;

public interface OnWaveStateListener {

	void onStateChanged(boolean showAnim);
}
