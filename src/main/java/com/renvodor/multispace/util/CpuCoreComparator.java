/*
 * Orders MultiKey entries by their part string, highest first, for CpuHelper's per-core CPU
 * description.
 */
package com.renvodor.multispace.util;

import java.util.Comparator;

final class CpuCoreComparator implements Comparator<MultiKey> {
	
	@Override
    public int compare(MultiKey left, MultiKey right) {
        return right.part.compareTo(left.part);
    }
	
}
