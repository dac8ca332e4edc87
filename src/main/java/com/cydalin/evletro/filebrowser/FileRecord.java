/*
 * A slimmer DataModels file view whose getters add extension and id but omit the MIME type and
 * thumbnail that its setters accept.
 */
package com.cydalin.evletro.filebrowser;

public interface FileRecord extends DataModels {

    void setDate(String date);

    void setMimeType(String mimeType);

    void setOwner(String owner);

    void setPath(String path);

    void setThumbnail(String thumbnail);

    void setTitle(String title);

    String getDate();

    String getExtension();

    String getId();

    String getOwner();

    String getPath();

    String getTitle();
}
