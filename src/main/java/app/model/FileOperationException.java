/*
 * IOException subtype for a failed file operation, carrying only a message.
 */
package app.model;

import java.io.IOException;

public class FileOperationException extends IOException {

    public FileOperationException(String message) {
        super(message);
    }
}
