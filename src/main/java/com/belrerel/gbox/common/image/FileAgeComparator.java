/*
 * Orders files by last-modified time, oldest first, so that FileImageCache can delete the least
 * recently touched entries from the front of a sorted array.
 */
package com.belrerel.gbox.common.image;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator {
    final FileImageCache cache;

    FileAgeComparator(FileImageCache cache) {
        this.cache = cache;
    }

    public int compareLastModified(File lhs, File rhs) {
        return lhs.lastModified() > rhs.lastModified() ? 1 : (lhs
                .lastModified() == rhs.lastModified() ? 0 : -1);

    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareLastModified((File) obj1, (File) obj2);
    }
}
