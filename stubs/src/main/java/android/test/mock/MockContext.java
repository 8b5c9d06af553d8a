/*
 * Stand-in for the platform's android.test.mock.MockContext, which Robolectric's android-all lacks:
 * a Context with nothing behind it, so none of its methods work.
 */
package android.test.mock;

import android.content.ContextWrapper;

public class MockContext extends ContextWrapper {

	public MockContext() {
		super(null);
	}
}
