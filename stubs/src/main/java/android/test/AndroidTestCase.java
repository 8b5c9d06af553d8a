/*
 * Stand-in for the platform's android.test.AndroidTestCase, which Robolectric's android-all lacks:
 * a JUnit 3 test case that is handed a Context before it runs.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {

	protected Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
