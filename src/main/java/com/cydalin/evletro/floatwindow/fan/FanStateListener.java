/*
 * Contract for reporting whether the fan is shown or animating, setting its side, and toggling it.
 */
package com.cydalin.evletro.floatwindow.fan;

public interface FanStateListener {
	public boolean isFanShown();

	public boolean isAnimating();

	public void setLeftMode(boolean leftMode);

	public void onFanToggled(boolean show);
}
