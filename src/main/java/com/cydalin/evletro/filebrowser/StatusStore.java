package com.cydalin.evletro.filebrowser;

import com.cydalin.evletro.logging.SyncException;

public interface StatusStore {

	public abstract void clear();

	/**
	 * Only add declares SyncException; the other members here throw no checked exceptions.
	 */
	public abstract void add(FileRecord record) throws SyncException;

	public abstract FileRecord[] getAll();

	public abstract int indexOf(FileRecord record);

	public abstract int getCount();
}
