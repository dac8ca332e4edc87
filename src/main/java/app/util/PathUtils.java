/*
 * String-only path splitting with no filesystem access; characters are passed as char codes, 46
 * for '.', 47 for '/' and 92 for '\'.
 */
package app.util;

public class PathUtils {
    public PathUtils() {
    }

    /**
     * Returns the lowercased text after the last dot, e.g. "a/b.TXT" gives "txt"; no dot or a
     * trailing dot gives "". A dot in a directory name also counts, e.g. "dir.v2/file" gives
     * "v2/file".
     */
    public static String getFileExtension(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf(46);
            if (i > -1 && i < path.length() - 1) {
                return path.substring(i + 1).toLowerCase();
            }
        }

        return "";
    }

    /**
     * A backslash is searched for only when the path has no '/'. With no separator, or one as the
     * last character, the input is returned unchanged, e.g. "dir/" stays "dir/"; null and empty
     * also come back as given.
     */
    public static String getFileName(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf(47);
            if (i < 0) {
                i = path.lastIndexOf(92);
            }

            if (i > -1 && i < path.length() - 1) {
                return path.substring(i + 1);
            }
        }

        return path;
    }

    /**
     * Strips the directory as in getFileName and then the last extension, e.g. "C:\x\song.mp3"
     * gives "song". A name with no usable dot gives "", e.g. "readme" returns "".
     */
    public static String getFileBaseName(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf(47);
            if (i < 0) {
                i = path.lastIndexOf(92);
            }

            if (i > -1 && i < path.length() - 1) {
                path = path.substring(i + 1);
            }

            i = path.lastIndexOf(46);
            if (i > -1 && i < path.length() - 1) {
                return path.substring(0, i);
            }
        }

        return "";
    }
}
