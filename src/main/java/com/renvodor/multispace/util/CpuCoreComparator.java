package com.renvodor.multispace.util;

import java.util.Comparator;

final class CpuCoreComparator implements Comparator<MultiKey> {
	
	@Override
    public int compare(MultiKey multikey, MultiKey multikey1) {
        return multikey1.fourth.compareTo(multikey.fourth);
    }
	
}
