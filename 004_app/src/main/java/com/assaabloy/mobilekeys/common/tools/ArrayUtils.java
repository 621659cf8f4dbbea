package com.assaabloy.mobilekeys.common.tools;

import java.util.Arrays;

public final class ArrayUtils {

	private ArrayUtils() {
	    // NOP
	}

	/**
	 * Creates a copy of {@param original}
	 * 
	 * @param original byte array.
	 * 
	 * @return the copy of {@param original} byte array, or null if {@param original} was null.
	 */
	public static byte[] copy(byte[] original) {
		if (original == null) {
			return null;
		}
		return Arrays.copyOf(original, original.length);
	}

	/**
	 * Null in gives null out.
	 */
	public static byte[][] copy(byte[][] supportedOids) {
		if (supportedOids == null) {
			return null;
		}
		// Shallow copy: the outer array is new, but each inner byte array is the same object as in
		// the input, so changing one changes it in both.
		return Arrays.copyOf(supportedOids, supportedOids.length);
	}
}
