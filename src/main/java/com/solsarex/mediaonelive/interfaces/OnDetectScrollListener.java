/*
 * Callback interface that gives its implementers two separate no-argument notifications.
 */
package com.solsarex.mediaonelive.interfaces;

public interface OnDetectScrollListener {

	public void onDownScrolling();
	public void onUpScrolling();
}
