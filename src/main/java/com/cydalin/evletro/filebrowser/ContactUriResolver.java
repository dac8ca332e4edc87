/*
 * Resolves an Android Uri to one ContactEntity and also carries the RecordTable contract.
 */
package com.cydalin.evletro.filebrowser;

import android.net.Uri;

public interface ContactUriResolver extends RecordTable {
   DataModels.ContactEntity resolveContact(Uri uri);
}
