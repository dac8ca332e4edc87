// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): QueueProcessingType.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum g {
    FIFO, LIFO;

    public QueueProcessingType real() { return QueueProcessingType.valueOf(name()); }
}
