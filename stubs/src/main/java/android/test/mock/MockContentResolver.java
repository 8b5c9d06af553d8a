/*
 * Stand-in for the platform's android.test.mock.MockContentResolver, which Robolectric's
 * android-all lacks: routes each added authority to its provider. Under Robolectric a
 * ContentResolver's calls go through ShadowContentResolver, so the registration is handed on to it.
 */
package android.test.mock;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;

import org.robolectric.shadows.ShadowContentResolver;

public class MockContentResolver extends ContentResolver {

	public MockContentResolver() {
		// A null context stands for the current application.
		super(null);
	}

	public void addProvider(String name, ContentProvider provider) {
		ShadowContentResolver.registerProviderInternal(name, provider);
	}

	// ShadowContentResolver finds the providers, so none is acquired or released here.

	@Override
	protected IContentProvider acquireProvider(Context context, String name) {
		return null;
	}

	@Override
	protected IContentProvider acquireUnstableProvider(Context context, String name) {
		return null;
	}

	@Override
	public boolean releaseProvider(IContentProvider provider) {
		return false;
	}

	@Override
	public boolean releaseUnstableProvider(IContentProvider provider) {
		return false;
	}

	@Override
	public void unstableProviderDied(IContentProvider provider) {
	}
}
