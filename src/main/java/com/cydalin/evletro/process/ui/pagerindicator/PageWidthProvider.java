/*
 * Supplies the width of the page at a given position.
 */
package com.cydalin.evletro.process.ui.pagerindicator;

public interface PageWidthProvider {
	int pageWidth(int position);
}
