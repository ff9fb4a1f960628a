/*
 * Generic callback with one method per result of type T and one for completion.
 */
package com.talvovo.android.cipcam.core.listener;

public interface Listener<T> {
	void onResult(T result);

	void onDone();
}
