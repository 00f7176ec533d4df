/*
 * A one-method callback that maps an untyped input to a result.
 */
package com.ludashi.framework.utils.callback;

public interface DataCallback {

    Object call(Object data);
}
