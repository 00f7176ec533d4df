/*
 * The reduce step used by MaxSecondOfPairs returns the larger of an item's Integer second value
 * and the running Integer maximum; starting from 0, seconds 3 and 7 give 7.
 */
package com.renvodor.multispace.util;

import android.util.Pair;

import com.ludashi.framework.utils.collection.Reducer;

final class PairMaxReducer implements Reducer {

	final MaxSecondOfPairs owner;

	PairMaxReducer(MaxSecondOfPairs owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Object reduce(Object item, Object accumulator) {
		Pair pair = (Pair) item;
		Integer max = (Integer) accumulator;
		return Math.max(((Integer) pair.second).intValue(), max.intValue());
	}
}
