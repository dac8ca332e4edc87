package com.cydalin.evletro.appslock;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class PatternDecoder {
    /**
     * Each byte of the pattern is a cell index on a 3x3 grid: row = b / 3, column = b % 3.
     */
    public static List<PatternView.Cell> parsePattern(String pattern) {
        // The pattern must not be null. An empty pattern gives an empty list.
        List<PatternView.Cell> cells = new ArrayList<PatternView.Cell>();
        try {
            byte[] bs = pattern.getBytes("UTF-8");
            for (byte b : bs) {
                // Example: byte 5 gives row 1, column 2. Only bytes 0 to 8 fall inside the grid.
                cells.add(PatternView.Cell.of(b / 3, b % 3));
            }
        } catch (UnsupportedEncodingException e) {
            // This should never happen, since UTF-8 is always supported on
            // Android
        }
        return cells;
    }
}
