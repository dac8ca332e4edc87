/*
 * Declares file operations on string paths. Most return an int status that getErrorMsg turns into
 * text, while searchFile and getOptionFilesForCut hand their results to a ResultCallback instead
 * of returning them.
 */
package com.cydalin.evletro.filebrowser;

import java.io.IOException;

public interface FileManager2 {

    int wipeData();
    /**
     * Besides the int status, this may throw IOException.
     */
    int createFile(String path, boolean isDir) throws IOException;
    int delFile(String path);
    int renameFileTo(String oldPath, String newPath);
    void searchFile(String option, String searchFileName, ResultCallback callback);
    FileInfo[] getOptionFiles(String path, boolean isDir, String mimeType);
    void getOptionFilesForCut(String path, boolean isDir, String mimeType, ResultCallback callback);
    FileInfo getFileProp(String path);
    FileInfo getSearchFileProp(String path);
    String getFileMd5(String path);
    int updateFileId(String path, String id);
    String getErrorMsg(int errorCode);
    boolean hasEnoughSpace(String path, long len);
}
