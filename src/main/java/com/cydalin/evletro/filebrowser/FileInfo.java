/*
 * Describes a file entry as a DataModels value: string getters for path, names, dates, ownership,
 * checksum, MIME type and URI, plus setters that fill these in. Several setters, such as setSize,
 * setHidden and setChildCount, have no matching getter here.
 */
package com.cydalin.evletro.filebrowser;

public interface FileInfo extends DataModels {

    String getType();

    void setType(String type);

    String getPermission();

    String getDate();

    String getThumbnailPath();

    String getPath();

    String getOwner();

    String getExtension();

    String getDisplayName();

    String getChecksum();

    String getModifiedDate();

    String getMimeType();

    String getUri();

    boolean isDirectory();

    String getParentPath();

    String getId();

    String getName();

    String getPosition();

    void setTitle(String title);

    void setThumbnail(String path);

    void setOwner(String owner);

    void setFileName(String name);
    void setDisplayName(String name);
    void setId(String id);
    void setName(String name);

    void setMimeType(String mime);

    void setDate(String date);

    void setSize(long size);

    void setModifiedDate(String date);

    void setExtension(String extension);

    void setMd5(String md5);

    void setHidden(boolean hidden);

    void setLocked(boolean locked);

    void setDirectory(boolean dir);

    void setSelected(boolean selected);

    void setReadOnly(boolean readOnly);

    void setChecked(boolean ischecked);

    void setChildCount(long count);

    /**
     * Times arrive here as long values, while getDate and getModifiedDate return strings, so one
     * entry carries both forms.
     */
    void setCreatedTime(long time);

    void setLastModified(long time);

}
