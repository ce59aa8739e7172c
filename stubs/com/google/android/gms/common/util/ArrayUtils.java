/* Stand-in for Play services' common.util.ArrayUtils (play-services-basement, whose other classes need the
 * unavailable play-services-base): contains() over an array, false for a null array. */
package com.google.android.gms.common.util;

public final class ArrayUtils {

	private ArrayUtils() {
	}

	public static <T> boolean contains(T[] array, T valor) {
		if (array == null)
			return false;
		for (T item : array) {
			if (item == null ? valor == null : item.equals(valor))
				return true;
		}
		return false;
	}
}
