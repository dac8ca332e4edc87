/*
 * Receives a path string, and FileQuery.copyFileTo takes one of these.
 */
package com.cydalin.evletro.filebrowser;

public interface PathCallback {
    void onPath(String path);
}
