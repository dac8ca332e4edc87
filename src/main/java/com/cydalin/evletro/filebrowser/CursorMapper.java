/*
 * Pairs a Cursor source with a converter that turns a Cursor into one record of type T.
 */
package com.cydalin.evletro.filebrowser;

import android.database.Cursor;

public interface CursorMapper<T extends DataModels> {
   Cursor getCursor();

   T fromCursor(Cursor cursor);
}
