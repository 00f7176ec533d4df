/*
 * Tests a collection for emptiness and treats null as empty.
 */
package com.ludashi.framework.utils.collection;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
