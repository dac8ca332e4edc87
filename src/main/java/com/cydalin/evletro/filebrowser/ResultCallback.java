/*
 * Receives DataModels result arrays tagged with an int token and status, receives error statuses,
 * and answers size and progress queries.
 */
package com.cydalin.evletro.filebrowser;

public interface ResultCallback {


	public abstract void onResult(int token, int status, DataModels[] result);

	public abstract int size();

	public abstract int getProgress(int steps);

	public abstract void onError(final int status);
}
