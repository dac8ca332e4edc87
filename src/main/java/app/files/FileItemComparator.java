/*
 * Orders file items so that directories come before plain files, and items of the same kind fall
 * back to a case-sensitive String.compareTo on their names.
 */
package app.files;

import app.model.FileItem;

import java.util.Comparator;

final class FileItemComparator<T> implements Comparator<FileItem> {
        public static final FileItemComparator INSTANCE = new FileItemComparator();

        FileItemComparator() {

        }

        @Override
        public final int compare(FileItem lhs, FileItem rhs) {
            return lhs.isDirectory && !rhs.isDirectory ? -1 : (!lhs.isDirectory && rhs.isDirectory ? 1 : lhs.name.compareTo(rhs.name));
        }
    }
