package com.ludashi.framework.utils.collection;

/**
 * Untyped fold step; the item comes first and the accumulator second.
 */
public interface Reducer {

    /** Folds item into accumulator and returns the new accumulator. */
    Object reduce(Object item, Object accumulator);
}
