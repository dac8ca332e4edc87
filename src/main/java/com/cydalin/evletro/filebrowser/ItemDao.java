package com.cydalin.evletro.filebrowser;

/**
 * Store of CompositeChange. Unlike Store's int methods, insert3 and updateItem return a
 * CompositeChange.
 */
public interface ItemDao extends Store<DataModels.CompositeChange> {

	public abstract DataModels.CompositeChange insert3(DataModels.CompositeChange item);

	public abstract void registerListener(ResultCallback callback, boolean flag);

	public abstract DataModels.CompositeChange[] loadAll(boolean flag);

	public abstract DataModels.CompositeChange updateItem(DataModels.CompositeChange item);

	public abstract DataModels.StatsEntry[] getStats();

	public abstract int getCount();
}
