/*
 * Turns a byte count into readable text with binary units. Each method picks its unit with the
 * same thresholds: under 1024, under 1024², under 1024³, then gigabytes. formatSize returns value
 * and unit together with two decimals. formatSizeValue and getSizeUnit return the one-decimal
 * value and the unit separately.
 */
package com.cydalin.evletro.daemon.util;

import java.math.BigDecimal;

public class FileSizeFormatter {

	/**
	 * Example: 1536 is at least 1024 and below 1048576, so it is divided once to 1.5 and becomes
	 * "1.5KB". 512 stays in bytes and prints as "512.0B" because the value is a double. Negative
	 * input also takes the byte branch.
	 */
	public static String formatSize(long sizeByte) {
		String fileSizeString = null;
		double sizeByte2 = (double) sizeByte;
		if (sizeByte2 < 1024) {
			fileSizeString = sizeByte2 + "B";
		} else if (sizeByte2 >= 1024 && sizeByte2 < 1048576) {
			fileSizeString = round(sizeByte2 / 1024, 2) + "KB";
		} else if (sizeByte2 >= 1048576 && sizeByte2 < 1073741824) {
			fileSizeString = round(sizeByte2 / 1024 / 1024, 2) + "MB";
		} else if (sizeByte2 >= 1073741824) {
			fileSizeString = round(sizeByte2 / 1024 / 1024 / 1024, 2) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * Uses the same branches as formatSize but rounds to one decimal and adds no unit. Pair it
	 * with getSizeUnit for the same input, e.g. 1536 gives "1.5" and "KB".
	 */
	public static String formatSizeValue(long sizeByte) {
		String fileSizeString = null;
		double sizeByte2 = (double) sizeByte;
		if (sizeByte2 < 1024) {
			fileSizeString = String.valueOf(sizeByte2);
		} else if (sizeByte2 >= 1024 && sizeByte2 < 1048576) {
			fileSizeString = String.valueOf(round(sizeByte2 / 1024, 1));
		} else if (sizeByte2 >= 1048576 && sizeByte2 < 1073741824) {
			fileSizeString = String.valueOf(round(sizeByte2 / 1024 / 1024, 1));
		} else if (sizeByte2 >= 1073741824) {
			fileSizeString = String.valueOf(round(sizeByte2 / 1024 / 1024 / 1024, 1));
		}
		return fileSizeString;
	}

	public static String getSizeUnit(long sizeByte) {
		String fileSizeUnit = null;
		double sizeByte2 = (double) sizeByte;
		if (sizeByte2 < 1024) {
			fileSizeUnit = "B";
		} else if (sizeByte2 >= 1024 && sizeByte2 < 1048576) {
			fileSizeUnit = "KB";
		} else if (sizeByte2 >= 1048576 && sizeByte2 < 1073741824) {
			fileSizeUnit = "MB";
		} else if (sizeByte2 >= 1073741824) {
			fileSizeUnit = "GB";
		}
		return fileSizeUnit;
	}
	
	public static double toKilobytes(double value) {
		return (value / 1024);
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value of the double, so HALF_UP rounds that
	 * value and not its shortest decimal form.
	 */
	public static double round(double value, int precision) {
		BigDecimal b = new BigDecimal(value);
		return b.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
