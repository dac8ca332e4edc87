/*
 * A Store of ProfileEntity files that also lists SettingEntity folders, resolves paths and URIs to
 * entries, and reports counts, total size and load state. Results can be pulled directly or pushed
 * to a ResultCallback registered through the three setListener variants, optionally narrowed by an
 * int type or a folder.
 */
package com.cydalin.evletro.filebrowser;

import android.content.Intent;
import android.net.Uri;

public interface FileQuery extends Store<DataModels.ProfileEntity> {
    void setListener(ResultCallback callback);

    void setListenerForType(ResultCallback callback, int type);

    void setListenerForFolder(ResultCallback callback, DataModels.SettingEntity folder);

    DataModels.SettingEntity resolveFolder(DataModels.SettingEntity folder);

    DataModels.ProfileEntity resolveFile(DataModels.ProfileEntity file);

    String resolvePath(String path);

    String getParentPath(String file);

    DataModels.SettingEntity[] getFolders();

    DataModels.ProfileEntity[] getFilesIn(DataModels.SettingEntity folder);

    DataModels.ProfileEntity[] getFilesFromIntent(Intent intent);

    DataModels.ProfileEntity[] getFilesByType(int type);

    DataModels.ProfileEntity[] findFiles(String query);
    DataModels.ProfileEntity getFileFromUri(Uri uri);
    DataModels.ProfileEntity refreshFile(DataModels.ProfileEntity file);

    int getSortMode();

    boolean isLoading();
    String getErrorMsg(int errorCode);
    long getTotalSize();
    int countFilesIn(DataModels.SettingEntity folder);
    int getCount();

    boolean checkUriAccess(Uri uri, int flags, int type);
    /**
     * Delivers a path string through PathCallback, separately from the boolean it returns.
     */
    boolean copyFileTo(DataModels.ProfileEntity file, PathCallback callback);
}
