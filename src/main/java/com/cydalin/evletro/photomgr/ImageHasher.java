/*
 * Builds a colour-histogram fingerprint of a bitmap and compares two fingerprints. computeHash
 * sorts every pixel into one of 4096 colour bins, divides each count by the pixel count and joins
 * the values with underscores. compareHashes splits two such strings back into arrays using the
 * hand-written parseFloat, then scores them with the Bhattacharyya coefficient, so both strings
 * should come from computeHash to have matching bins.
 */
package com.cydalin.evletro.photomgr;

import android.graphics.Bitmap;

public class ImageHasher {
    /**
     * Skips any leading characters other than digits, '-' or '.', then reads sign, whole part,
     * fraction and exponent; for example "-1.25" gives -1 minus 25/100 = -1.25, and "2.5e-3" gives
     * 2.5 / 10^3 = 0.0025.
     */
    public static float parseFloat(String s) {
        int index = 0;
        int length = s.length();
        int expSum = 0;
        float total = 0.0f;
        boolean negative = false;

        while (index < length
                && (s.charAt(index) < '0' || s.charAt(index) > '9')
                && (s.charAt(index) != '-')
                && (s.charAt(index) != '.')) {
            index++;
        }

        if (s.charAt(index) == '-') {
            negative = true;
            index++;
        }

        int wholeTotal = 0;
        while ((index < length) && (s.charAt(index) <= '9') && (s.charAt(index) >= '0')) {
            wholeTotal = (wholeTotal * 10) + (s.charAt(index) - '0');
            index++;
        }

        total = negative ? wholeTotal * -1 : wholeTotal;

        if ((index < length) && (s.charAt(index) == '.')) {
            index++;
            int changeTotal = 0;
            int changeSum = 1;

            while ((index < length) && (s.charAt(index) <= '9') && (s.charAt(index) >= '0')) {
                changeTotal = (changeTotal * 10) + (s.charAt(index) - '0');
                changeSum *= 10;
                index++;
            }

            // total already carries the sign of the whole part, so a negative number's fraction is
            // subtracted.
            if (negative) {
                total -= ((float) changeTotal / (float) changeSum);
            } else {
                total += ((float) changeTotal / (float) changeSum);
            }

        }

        if ((index < length) && (s.charAt(index) == 'e' || s.charAt(index) == 'E')) {
            index++;
            boolean expNegative = false;

            if (s.charAt(index) == '-') {
                expNegative = true;
                index++;
            }

            while ((index < length) && (s.charAt(index) <= '9') && (s.charAt(index) >= '0')) {
                expSum = (expSum * 10) + (s.charAt(index) - '0');
                index++;
            }

            if (expNegative) {
                total = total / (float) Math.pow(10, expSum);
            } else {
                total = total * (float) Math.pow(10, expSum);
            }

        }

        return total;
    }

    private static int redOf(int color, int i, int j) {
        return (color >>> 16) & 0xFF;
    }

    private static int greenOf(int color, int i, int j) {
        return (color >>> 8) & 0xFF;
    }

    private static int blueOf(int color, int i, int j) {
        return color & 0xFF;
    }

    public String computeHash(Bitmap bmp) {
        float[] hash;
        int color;
        int k;
        long start = System.currentTimeMillis();
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // Keeping the top 4 bits of each 8-bit channel gives 16 levels per channel and 16*16*16 =
        // 4096 bins.
        int bits = 4;
        int row = (int) Math.pow(2, bits);
        int column = row * row * row;
        hash = new float[column];

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                color = bmp.getPixel(i, j);
                int r = redOf(color, i, j) >> bits;
                int g = greenOf(color, i, j) >> bits;
                int b = blueOf(color, i, j) >> bits;
                // Packs the three levels into an index from 0 to 4095; for 0xFF336699, r=15, g=3,
                // b=9 gives k = 15*256 + 3*16 + 9 = 3897.
                k = (r << (bits * 2)) | (g << bits) | b;
                hash[k] = hash[k] + 1;
            }
        }

        StringBuilder sb = new StringBuilder();
        for (k = 0; k < hash.length; k++) {
            // After dividing by w*h the values sum to about 1; rounding to three decimals turns
            // any bin under 0.0005 into 0.
            hash[k] = (float) hash[k] / (float) (w * h);
            hash[k] = (float) Math.round(hash[k] * 1000) / 1000;
            sb.append(hash[k]);
            if (k != hash.length - 1) {
                sb.append("_");
            }
        }

        return sb.toString();
    }

    /**
     * Sums sqrt(h1[i]*h2[i]) over h1's length; identical normalised histograms score about 1 and
     * ones sharing no bins score 0.
     */
    public static float bhattacharyya(float[] h1, float[] h2) {
        float d = 0;

        for (int i = 0; i < h1.length; i++) {
            d += Math.sqrt(h1[i] * h2[i]);
        }

        return Math.round(d * 1000) / 1000.0f;
    }

    private float[] parseHash(String s) {
        String[] h = s.split("_");
        float[] floatH = new float[h.length];

        for (int i = 0; i < h.length; i++) {
            float d = parseFloat(h[i]);
            floatH[i] = d;
        }

        return floatH;
    }

    public float compareHashes(String h1, String h2) {
        long s = System.currentTimeMillis();
        float[] h11 = parseHash(h1);
        float[] h12 = parseHash(h2);
        float d21 = bhattacharyya(h11, h12);

        return d21;
    }

}
