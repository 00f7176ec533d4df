package com.renvodor.multispace.util;

import com.ludashi.framework.utils.collection.CollectionUtils;
import com.ludashi.framework.utils.collection.Function;
import com.ludashi.framework.utils.collection.Reducer;

import java.util.List;

/**
 * Returns the largest Pair.second (Integer) in a list of pairs, or 0 for a null or empty list.
 */
final class MaxSecondOfPairs implements Function {

	@Override
	public final Object apply(Object pairs) {

		List source = (List) pairs;
		if (source == null) {
			return 0;
		}

		// Starting at 0 means a list whose seconds are all negative still yields 0, the same as an
		// empty list.
		Object accumulator = 0;
		Reducer reducer = new PairMaxReducer(this);
		if (!CollectionUtils.isEmpty(source)) {
			for (Object item : source) {
				accumulator = reducer.reduce(item, accumulator);
			}
		}
		return accumulator;
	}
}
