/*
 * Builds a colour histogram of a Bitmap as a text hash and compares two such hashes. computeHash
 * reduces each channel to 4 bits, counts pixels into 4096 bins, normalises by pixel count and
 * joins the values with underscores. compareHashes splits the hashes back into values with
 * parseFloat and returns their Bhattacharyya coefficient, which is near 1 for matching colour
 * distributions.
 */
package com.cydalin.evletro.photomgr;

import android.graphics.Bitmap;

public class PhotoHasher {

	/**
	 * Returns bits 16 to 23 of the packed ARGB colour, which hold the red byte.
	 */
	private static int extractRed(int c, int w, int h) {
		return (c >>> 16) & 0xFF;
	}

	private static int extractGreen(int c, int w, int h) {
		return (c >>> 8) & 0xFF;
	}

	private static int extractBlue(int c, int w, int h) {
		return (c & 0x000000FF);
	}

	public PhotoHasher() {

	}

	/**
	 * Every pixel is read with getPixel, so cost grows with width times height. A null input
	 * throws at getWidth, and SimilarPhotoFinder catches that.
	 */
	public String computeHash(Bitmap input) {
		System.currentTimeMillis();

		int w = input.getWidth();
		int h = input.getHeight();
		// number of different color channels:
		final int nChannels = 3;
		// number of bits to use per channel:
		final int bitsPerChannel = 4;
		// the number of bins for each channel
		// (2^bitsPerChannel)
		final int binsPerChannel = (int) Math.pow(2, bitsPerChannel);
		// the total number of color bins:
		final int dim = (int) Math.pow(binsPerChannel, nChannels);

		// 16 bins per channel, cubed, gives 4096 bins.
		final float[] features = new float[dim];

		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) {
				final int color = input.getPixel(x, y);

				// get the amount of red, green & blue for the current pixel:
				final int r = extractRed(color, x, y);
				final int g = extractGreen(color, x, y);
				final int b = extractBlue(color, x, y);

				// Shifting right by 4 keeps the top four bits, so a value of 0 to 255 maps to bin
				// 0 to 15.
				final int rBin = r >> 4;
				final int gBin = g >> 4;
				final int bBin = b >> 4;

				// Packs the three bins into 12 bits. For example, r=200, g=100, b=30 gives bins
				// 12, 6 and 1, and index 12*256+6*16+1=3169. The largest index is 4095.
				final int idx = rBin << 8 | gBin << 4 | bBin;

				features[idx]++;
			}
		StringBuilder features_string = new StringBuilder();

		// normalize by the number of pixels and join with "_"
		for (int i = 0; i < features.length; i++) {
			// Dividing by w*h turns each count into a fraction of the pixels, so the bins sum to
			// about 1.
			features[i] = features[i] / (w * h);
			// Rounds to three decimals, so 0.12345 becomes 0.123 and any bin below 0.0005 becomes
			// 0.
			features[i] = (float) (Math.round(features[i] * 1000.0f) / 1000.0f);
			features_string.append(features[i]);
			if (i != features.length - 1) {
				features_string.append("_");
			}
		}

		return features_string.toString();
	}

	/**
	 * Sums sqrt(a[i]*b[i]) over the length of a, so b must be at least as long. Identical
	 * normalised histograms give about 1 and disjoint ones give 0. The result is rounded to three
	 * decimals.
	 */
	public static float bhattacharyyaSimilarity(float[] a, float[] b) {
		float sum = 0;
		for (int i = 0; i < a.length; i++) {
			sum += Math.sqrt(a[i] * b[i]);
		}

		return (int) Math.round(sum * 1000) / 1000.0f;
	}

	/**
	 * Decimal parser used for the hash values. It skips leading characters that cannot start a
	 * number, then reads a sign, an integer part, a fraction and an optional e/E exponent, and
	 * stops at the first other character. For example, "-1.25e2" gives -1, then -1.25, then -125.
	 */
	public static float parseFloat(String s) {
		float result = 0;
		int length = s.length();
		int index = 0;
		/** Skip leading characters that cannot start a number. */
		while (index < length) {
			char ch = s.charAt(index);
			if (ch >= '0' && ch <= '9' || ch == '-' || ch == '.') {
				break;
			}
			index++;
		}
		/** Detect and keep the sign. */
		int sign = 0;
		// If the skip loop found no digit, '-' or '.', index equals length and this charAt throws
		// StringIndexOutOfBoundsException.
		if (s.charAt(index) == '-') {
			sign = 1;
			index++;
		}
		/** Parse the integral part. */
		int integralPart = 0;
		while (index < length) {
			if (s.charAt(index) <= '9' && s.charAt(index) >= '0') {
				integralPart = integralPart * 10 + (s.charAt(index) - '0');
				index++;
			} else {
				break;
			}
		}

		if (sign != 0) {
			result = -1 * integralPart;
		} else {
			result = integralPart;
		}

		/** Parse decimal part. */
		if (index < length && s.charAt(index) == '.') {
			index++; // skip decimal point
			int decimalPart = 0;
			int divisor = 1;
			while (index < length) {
				if (s.charAt(index) <= '9' && s.charAt(index) >= '0') {
					decimalPart = decimalPart * 10 + (s.charAt(index) - '0');
					divisor = divisor * 10;
					index++;
				} else {
					break;
				}
			}

			if (sign != 0) {
				// With a negative sign the fraction is subtracted, so it keeps the same sign as
				// the integer part.
				result = result - (float) decimalPart / (float) divisor;
			} else {
				result = result + (float) decimalPart / (float) divisor;
			}

		}

		/** Parse exponent. */
		if (index < length && (s.charAt(index) == 'e' || s.charAt(index) == 'E')) {
			int sign2 = 0;
			index++;
			// Only '-' makes the exponent negative; a leading '+' is skipped just like '-'.
			if (s.charAt(index) == '-') {
				sign2 = 1;
			} else {
				sign2 = 0;
			}
			int exponent = 0;
			if (s.charAt(index) == '-' || s.charAt(index) == '+') {
				index++;
			}
			while (index < length) {
				if (s.charAt(index) <= '9' && s.charAt(index) >= '0') {
					exponent = exponent * 10 + (s.charAt(index) - '0');
					index++;
				} else
					break;
			}
			if (sign2 != 0) {
				// A negative exponent divides by 10 to that power, so 5.0E-4 gives 5 / 10000 =
				// 0.0005.
				result = result / (float) Math.pow(10, exponent);
			} else {
				result = result * (float) Math.pow(10, exponent);
			}
		}

		return result;
	}

	private float[] parseVector(String string) {
		// Produces one float per underscore-separated field.
		String[] string_array = string.split("_");
		float[] f_array = new float[string_array.length];

		for (int i = 0; i < string_array.length; i++) {
			f_array[i] = parseFloat(string_array[i]);
		}
		return f_array;
	}

	/**
	 * Both strings are expected to come from computeHash, so each parses to 4096 values.
	 */
	public float compareHashes(String a, String b) {
		System.currentTimeMillis();
		float value = bhattacharyyaSimilarity(parseVector(a), parseVector(b));

		return value;
	}
}
