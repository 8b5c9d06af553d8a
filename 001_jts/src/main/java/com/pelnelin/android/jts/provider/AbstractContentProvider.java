/*
 * Content provider base requiring subclasses to supply a provider name and a base content URI.
 */
package com.pelnelin.android.jts.provider;

import android.content.ContentProvider;
import android.net.Uri;

public abstract class AbstractContentProvider <T> extends ContentProvider {

	
	abstract public String getProviderName();
	
	abstract public Uri getBaseContentUri();

}
