/*
 * Receives size deltas, not totals; addSelectedSize is negative when a leaf is deselected.
 */
package com.cydalin.evletro.deepclean.tree;

public interface SizeListener {

    void onSizeChanged(long addSize, long addSelectedSize);

}
