/*
 * Groups callback interfaces; one delivers a formatted data size and a phone size.
 */
package com.cydalin.evletro.process.ui;

public interface Callbacks {

	interface OnPackageSizeListener {
		void onSizeCalculated(String dataSizeString, long phoneSize);
	}

}
