package com.cydalin.evletro.filebrowser;

/**
 * The contact store (contact and account modules), on CompositeChange records. update and
 * loadPhoto return a CompositeChange: update reads one contact in full, loadPhoto only its photo.
 */
public interface ItemDao {

	public abstract int insertItem(DataModels item);

	public abstract int updateItem(DataModels item);

	public abstract int deleteContact(DataModels.CompositeChange contact);

	public abstract int deleteContacts(DataModels.CompositeChange[] contacts);

	public abstract int deleteAll();

	public abstract DataModels.CompositeChange update(DataModels.CompositeChange contact);

	public abstract DataModels.CompositeChange loadPhoto(DataModels.CompositeChange contact);

	public abstract void registerListener(ProgressListener listener, boolean summary);

	public abstract DataModels.CompositeChange[] loadAll(boolean summary);

	public abstract DataModels.StatsEntry[] getStats();

	public abstract int getCount();
}
