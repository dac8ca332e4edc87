// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy b.c.a): QueueProcessingType.
package b.c.a.b.j;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum g_2 {
    FIFO, LIFO;

    public QueueProcessingType real() { return QueueProcessingType.valueOf(name()); }
}
