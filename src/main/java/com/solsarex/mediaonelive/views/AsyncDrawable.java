/*
 * Shows a bitmap while holding only a weak link to the background task that loads its image.
 */
package com.solsarex.mediaonelive.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.solsarex.mediaonelive.asynctasks.BitmapWorkerAsyncTask;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable {

	private final WeakReference<BitmapWorkerAsyncTask> bitmapWorkerTaskReference;

	public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerAsyncTask bitmapWorkerTask) {
		super(res, bitmap);
		bitmapWorkerTaskReference = new WeakReference<BitmapWorkerAsyncTask>(bitmapWorkerTask);
	}

	/**
	 * Gives null once the task has been garbage collected, so callers must check the result.
	 */
	public BitmapWorkerAsyncTask getBitmapWorkerAsyncTask() {
		return bitmapWorkerTaskReference.get();
	}
}
