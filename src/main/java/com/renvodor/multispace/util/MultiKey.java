package com.renvodor.multispace.util;

import android.text.TextUtils;

final class MultiKey {

	String first;
	String second;
	String third;

	String fourth;

	String fifth;

	@Override
	public final boolean equals(Object o) {
		MultiKey that = (MultiKey) o;
		return TextUtils.equals(this.first, that.first) && TextUtils.equals(this.second, that.second) && TextUtils.equals(this.third, that.third) && TextUtils.equals(this.fourth, that.fourth) && TextUtils.equals(this.fifth, that.fifth);
	}

	@Override
	public final int hashCode() {
		String combined = first + second + third + fourth + fifth;
		return combined.hashCode();
	}
}
