/*
 * Puts a PullToRefreshListView into a bare Robolectric activity and counts pull-down refresh
 * callbacks. refresh starts a refresh programmatically and idles the main looper so that posted
 * work runs. The tests check two things: a second request made while a refresh is running is
 * dropped until onPullDownRefreshComplete, and the no-more-data footer hides on the next refresh.
 */
package com.obveria.pullrefresh.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final PullToRefreshListView view = new PullToRefreshListView(activity);
	private int refreshes;

	{
		activity.setContentView(view); // posted refreshes run once the view is attached
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshes++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	private void refresh() {
		view.doPullRefreshing(true, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void refreshAskedForWhileOneRunsIsIgnored() {
		refresh();
		refresh();
		assertEquals(1, refreshes);
		// Ending the running refresh is what lets the next request through, which raises the count
		// to 2.
		view.onPullDownRefreshComplete();
		refresh();
		assertEquals(2, refreshes);
	}

	@Test
	public void noMoreDataIsShownUntilTheNextRefresh() {
		// The footer TextView sits at child index 2 of the pull-to-refresh view.
		TextView footer = (TextView) view.getChildAt(2);
		view.setHasMoreData(false);
		assertEquals("没有更多数据", footer.getText().toString());
		assertEquals(TextView.VISIBLE, footer.getVisibility());
		refresh();
		assertEquals(TextView.GONE, footer.getVisibility());
	}
}
