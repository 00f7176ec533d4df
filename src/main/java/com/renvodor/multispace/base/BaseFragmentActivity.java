/*
 * Abstract BaseActivity subclass that caches the platform FragmentManager in onCreate for
 * subclasses.
 */
package com.renvodor.multispace.base;

import android.app.FragmentManager;
import android.os.Bundle;

/**
 * fragmentactivity基类
 * 
 */
public abstract class BaseFragmentActivity extends BaseActivity {

	protected FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null until onCreate has run.
		this.fragmentManager = this.getFragmentManager();
	}

}
