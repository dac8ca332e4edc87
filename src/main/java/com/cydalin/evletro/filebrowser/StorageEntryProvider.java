/*
 * Supplies one StorageEntry record, with name, path, mount state and size fields.
 */
package com.cydalin.evletro.filebrowser;

public interface StorageEntryProvider {
	public DataModels.StorageEntry getStorageEntry();
}
