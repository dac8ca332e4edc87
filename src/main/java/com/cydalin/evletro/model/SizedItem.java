package com.cydalin.evletro.model;

public class SizedItem {

	protected long size;

	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param esize
	 *            the size to set
	 */
	public void setSize(long esize) {
		this.size = esize;
	}
}
