package com.renvodor.multispace.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ListUtils {
	/**
	 * Removes duplicates in place; each element keeps the position of its last occurrence.
	 */
	public static void removeDuplicates(List target) {
		Set set = new HashSet();
		List series = new ArrayList();
		// For [a, b, a], the second a moves to the end, giving [b, a].
		for (Object item : target) {
			if (set.add(item)) {
				series.add(item);
			} else {
				series.remove(item);
				series.add(item);
			}
		}
		// Refills the same list, so callers holding its reference see the result.
		target.clear();
		target.addAll(series);
	}
}
