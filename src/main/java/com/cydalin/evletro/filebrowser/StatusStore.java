/*
 * Collection of FileRecord entries: clear, add, list all, find an index and count; add declares
 * NoTargetFoundException.
 */
package com.cydalin.evletro.filebrowser;

import com.cydalin.evletro.daemon.util.NoTargetFoundException;

public interface StatusStore {

	public abstract void clear();

	public abstract void add(FileRecord record) throws NoTargetFoundException;

	public abstract FileRecord[] getAll();

	public abstract int indexOf(FileRecord record);

	public abstract int getCount();
}
