package com.cydalin.evletro.datamonitor.netstats;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads lines from a stream through a 512-byte buffer. An instance holds read state for one open
 * stream at a time.
 */
class LineReader {
    private final byte[] buffer = new byte[512];

    private FileInputStream stream;

    private int readPos;

    private int bytesInBuffer;

    public LineReader() {
    }

    /**
     * Open a file for line reading.
     *
     * @param stream The File input stream which points to the file.
     */
    public void open(FileInputStream stream) {
        this.stream = stream;
        bytesInBuffer = 0;
        readPos = 0;
    }

    /**
     * Read a single line of text. Discards the trailing new line character.
     *
     * @param line The buffer to read into.
     * @return The number of bytes read into line, or -1 at the end of the stream.
     * @throws IOException If we cannot read the input file.
     */
    public int readLine(byte[] line) throws IOException {
        int i;

        // Refill once every buffered byte has been consumed.
        if(readPos >= bytesInBuffer) {
            bytesInBuffer = stream.read(buffer);
            readPos = 0;
        }

        i = 0;
        // Copying stops at a newline, at the end of the stream, or when line is full.
        while(bytesInBuffer != -1 && i < line.length && buffer[readPos] != '\n') {
            line[i] = buffer[readPos];
            i++;
            readPos++;
            if(readPos >= bytesInBuffer) {
                bytesInBuffer = stream.read(buffer);
                readPos = 0;
            }
        }

        /* Consume the newline we just read. */
        if(bytesInBuffer != -1 && buffer[readPos] == '\n') {
            readPos++;
        }

        // Returns -1 whenever the stream ran out during this call, even if some bytes were already
        // copied into line.
        return(bytesInBuffer == -1) ? -1 : i;
    }

    /**
     * Skip a single line of text.
     *
     * @throws IOException If we cannot read the input file.
     */
    public void skipLine() throws IOException {
        if(readPos >= bytesInBuffer) {
            bytesInBuffer = stream.read(buffer);
            readPos = 0;
        }

        while(bytesInBuffer != -1 && buffer[readPos] != '\n') {
            readPos++;
            if(readPos >= bytesInBuffer) {
                bytesInBuffer = stream.read(buffer);
                readPos = 0;
            }
        }

        /* Consume the newline we just read. */
        readPos++;
    }
}
