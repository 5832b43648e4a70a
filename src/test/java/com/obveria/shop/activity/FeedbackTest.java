/*
 * Drives the feedback screen through Robolectric against the test back end. It checks four things:
 * the character counter, refusal of empty text without a request, a submission that later appears
 * in the list, and a tap on a listed entry opening a web page. Each test starts from loggedIn()
 * and builds the activity fresh with open(), so list contents come only from what that test posts.
 */
package com.obveria.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveria.network.AppActionNetworkTest.Recorder;
import com.obveria.shop.entity.AdviceFeedbackEntity;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.WebViewActivity;
import com.obveria.zsyx_eat.action.AppAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 意见反馈 (AdviceFeedbackActivity) against the back-end stand-in, which starts with no feedback. */
public class FeedbackTest extends BackendTest {
	private AdviceFeedbackActivity open() {
		// setup() runs create, start and resume, so the list request may still be in flight when
		// this returns; callers wait for rows before reading them.
		return Robolectric.buildActivity(AdviceFeedbackActivity.class).setup().get();
	}

	private static ListView list(AdviceFeedbackActivity a) {
		return a.findViewById(R.id.agree_listview);
	}

	@Test
	public void counterShowsCharactersLeft() {
		loggedIn();
		AdviceFeedbackActivity a = open();
		((EditText) a.findViewById(R.id.agree_edittext)).setText("送餐很快");
		// The four characters typed give the exact text -196, sign included. The counter follows
		// the text change with no click.
		assertEquals("-196", ((TextView) a.findViewById(R.id.imput_number_txtview)).getText().toString());
	}

	@Test
	public void emptyTextIsRefusedWithoutRequest() {
		loggedIn();
		AdviceFeedbackActivity a = open();
		a.findViewById(R.id.agree_btn).performClick();
		settle();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// A request would show a progress dialog, so a null latest dialog shows the refusal
		// happened before any network call.
		assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void submittedFeedbackIsListedWhenOpenedAgain() {
		loggedIn();
		AdviceFeedbackActivity a = open();
		EditText field = a.findViewById(R.id.agree_edittext);
		field.setText("希望增加夜间配送");
		a.findViewById(R.id.agree_btn).performClick();
		awaitToast("反馈成功");
		// The field is cleared and the screen finishes only once the success toast has come, so
		// these checks follow awaitToast.
		assertEquals("", field.getText().toString());
		assertTrue(a.isFinishing());
		// A second open() builds a new activity, so its single row must have been fetched from the
		// server rather than kept from the first screen.
		ListView list = list(open());
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("希望增加夜间配送", ((AdviceFeedbackEntity) list.getAdapter().getItem(0)).getFeed_desc());
	}

	@Test
	public void tappingEntryOpensItsPage() {
		loggedIn();
		Recorder r = new Recorder();
		// Posting through AppAction directly creates the entry without the UI. Since the server
		// starts with no feedback, this entry gets id 1, which the URL check below expects.
		AppAction.getInstance().postFeedBack(RuntimeEnvironment.getApplication(), "2", "1", "菜品偏咸", "123456", r);
		r.awaitSuccess();
		AdviceFeedbackActivity a = open();
		ListView list = list(a);
		await(() -> list.getAdapter().getCount() == 1);
		// The view is passed as null; position 0 and id 0 pick the only row.
		list.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("详情", i.getStringExtra("new_title"));
		// The page URL is the server base, then feedback/, then the entry id, so it follows
		// whichever address the server runs on.
		assertEquals(server.baseUrl() + "feedback/1", i.getStringExtra("url"));
	}
}
