/*
 * Supplies a ListView as the refreshable view and starts scroll loading whenever the last row
 * becomes visible.
 */
package com.obveria.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A plain ListView with pull-down refresh and scroll loading. No header or footer rows are added
 * to the list, so list positions equal data indexes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		final ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				int rows = totalItemCount - listView.getHeaderViewsCount()
						- listView.getFooterViewsCount();
				// Example: with 20 rows and the last visible position at 19, startLoading is
				// called; repeated scroll callbacks at the bottom are dropped there while a load
				// runs.
				if (rows > 0 && view.getLastVisiblePosition() == totalItemCount - 1) {
					startLoading();
				}
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// With no adapter or no rows, a pull-down is always allowed, so an empty list can still be
		// refreshed.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = listView.getChildAt(0);
		// The first row must be at position 0 and must not be scrolled above the top padding.
		return listView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= listView.getPaddingTop());
	}
}
