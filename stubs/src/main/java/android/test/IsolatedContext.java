/*
 * Stand-in for the platform's android.test.IsolatedContext, which Robolectric's android-all lacks:
 * hands out the given ContentResolver and no system services.
 */
package android.test;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;

public class IsolatedContext extends ContextWrapper {

	private final ContentResolver mResolver;

	public IsolatedContext(ContentResolver resolver, Context targetContext) {
		super(targetContext);
		mResolver = resolver;
	}

	@Override
	public ContentResolver getContentResolver() {
		return mResolver;
	}

	@Override
	public Object getSystemService(String name) {
		return null;
	}
}
