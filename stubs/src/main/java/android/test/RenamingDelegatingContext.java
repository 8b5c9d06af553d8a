/*
 * Stand-in for the platform's android.test.RenamingDelegatingContext, which Robolectric's
 * android-all lacks: database files go to the file context under a prefix, all else to the
 * delegate context.
 */
package android.test;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

public class RenamingDelegatingContext extends ContextWrapper {

	private final Context mFileContext;
	private final String mFilePrefix;

	public RenamingDelegatingContext(Context context, Context fileContext, String filePrefix) {
		super(context);
		mFileContext = fileContext;
		mFilePrefix = filePrefix;
	}

	@Override
	public File getDatabasePath(String name) {
		return mFileContext.getDatabasePath(mFilePrefix + name);
	}
}
