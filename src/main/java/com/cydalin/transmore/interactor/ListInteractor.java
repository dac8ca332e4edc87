/*
 * Contract for loading one page of a list into a callback; the size comes before the index.
 */
package com.cydalin.transmore.interactor;

import app.callback.Callback;

public interface ListInteractor<T> {
    void load(Callback<T> callback, int pageSize, int pageIndex);
}
