/*
 * Supplies an array of items typed to any DataModels subtype.
 */
package com.cydalin.evletro.filebrowser;

public interface ItemArrayProvider<T extends DataModels> {
    T[] getItems();
}
