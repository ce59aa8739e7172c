/* Stand-in do common.util.ArrayUtils do Play services (play-services-basement, cujas outras classes
 * precisam do play-services-base indisponível): contains() sobre um array, false para array nulo. */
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
