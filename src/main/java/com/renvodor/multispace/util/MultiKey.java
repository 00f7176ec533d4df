/*
 * A value key over five string fields. equals compares each pair with TextUtils.equals, so two
 * nulls match, and hashCode hashes their concatenation, so equal keys always hash alike.
 */
package com.renvodor.multispace.util;

import android.text.TextUtils;

final class MultiKey {

	String implementer;
	String architecture;
	String variant;

	String part;

	String revision;

	@Override
	public final boolean equals(Object o) {
		MultiKey that = (MultiKey) o;
		return TextUtils.equals(this.implementer, that.implementer) && TextUtils.equals(this.architecture, that.architecture) && TextUtils.equals(this.variant, that.variant) && TextUtils.equals(this.part, that.part) && TextUtils.equals(this.revision, that.revision);
	}

	@Override
	public final int hashCode() {
		String combined = implementer + architecture + variant + part + revision;
		return combined.hashCode();
	}
}
