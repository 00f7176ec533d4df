/*
 * A one-argument mapping from an untyped input to an untyped output.
 */
package com.ludashi.framework.utils.collection;

public interface Function {

    Object apply(Object input);
}
