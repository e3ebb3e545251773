package com.solsarex.mediaonelive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solsarex.mediaonelive.interfaces.OnDetectScrollListener;

/**
 * A ListView that tells its OnDetectScrollListener whether each scroll went down or up, by
 * comparing the first visible row and its top with the previous scroll.
 */
public class ScrollAwareListView extends ListView implements AbsListView.OnScrollListener {

	private OnDetectScrollListener onDetectScrollListener;
	private int lastFirstVisibleItem;
	private int lastTop;

	public ScrollAwareListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public ScrollAwareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public ScrollAwareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
		this.onDetectScrollListener = onDetectScrollListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View firstChild = view.getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();

		if (onDetectScrollListener != null) {
			if (firstVisibleItem > lastFirstVisibleItem || (firstVisibleItem == lastFirstVisibleItem && top < lastTop)) {
				onDetectScrollListener.onDownScrolling();
			} else if (firstVisibleItem < lastFirstVisibleItem || (firstVisibleItem == lastFirstVisibleItem && top > lastTop)) {
				onDetectScrollListener.onUpScrolling();
			}
		}
		lastFirstVisibleItem = firstVisibleItem;
		lastTop = top;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
