/*
 * Generic write interface over one DataModels type: insert one or many, update, delete one or all,
 * each returning an int.
 */
package com.cydalin.evletro.filebrowser;

public interface Store<T extends DataModels> {
	public int insert2(T item);

	public int insertAll(T[] items);

	public int update(T item);

	public int delete2(T item);

	public int deleteAll();
}
