/*
 * Resolves an Android Uri to one ChangeRecord and also carries the RecordTable contract.
 */
package com.cydalin.evletro.filebrowser;

import android.net.Uri;

public interface ChangeUriResolver extends RecordTable {
   DataModels.ChangeRecord resolveChange(Uri uri);
}
