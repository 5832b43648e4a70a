/*
 * Drives AppAction and BaseAction calls and records their callbacks. Recorder keeps the success
 * entity, the failure message and whether finish was called. Its await methods wait until either
 * outcome arrives and then assert that it was the expected kind. The cases cover a shop login, a
 * refused password with the server's message, a stopped server, storing the centre phone number
 * and an unknown action name.
 */
package com.obveria.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obveria.network.action.BaseAction;
import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.action.OnGetRequestUrl;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.action.AppAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The network layer through AppAction, as the screens call it, against the back-end stand-in. */
public class AppActionNetworkTest extends BackendTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Records what a request's handler was told. */
	public static class Recorder extends HttpResponseHandler {
		public BaseJsonEntity success;
		public String failure;
		public boolean finished;

		@Override
		public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
			success = baseJson;
		}

		@Override
		public void onResponeseFail(Throwable error, String msg) {
			failure = msg;
		}

		@Override
		public void onResponesefinish() {
			finished = true;
		}

		/**
		 * The wait ends on either outcome, so an unexpected failure stops it at once and
		 * assertNull reports the failure message.
		 */
		public Recorder awaitSuccess() {
			await(() -> success != null || failure != null);
			assertNull(failure);
			return this;
		}

		public String awaitFailure() {
			await(() -> success != null || failure != null);
			assertNull(success);
			return failure;
		}
	}

	@Test
	public void shopLoginSucceeds() {
		Recorder recorder = new Recorder();
		AppAction.getInstance().postLogin(context, "2", "13800000001", "123456", recorder);
		recorder.awaitSuccess();
		assertEquals("200", recorder.success.getCode());
		assertEquals("1", JSON.parseObject(recorder.success.getObj()).getString("id"));
		// The finish callback is awaited on its own, since the test does not assume it comes
		// together with the success callback.
		await(() -> recorder.finished);
	}

	@Test
	public void wrongPasswordBringsServerMessage() {
		Recorder recorder = new Recorder();
		AppAction.getInstance().postLogin(context, "2", "13800000001", "wrong", recorder);
		assertEquals("用户名或密码错误", recorder.awaitFailure());
		await(() -> recorder.finished);
	}

	@Test
	public void failedLookupTellsHandlerWithoutPosting() {
		// With the server stopped, the URL lookup itself fails, so the login request is never sent
		// and no finish callback should follow.
		server.stop();
		Recorder recorder = new Recorder();
		AppAction.getInstance().postLogin(context, "2", "13800000001", "123456", recorder);
		assertEquals("网络连接失败", recorder.awaitFailure());
		// settle gives any late callback time to arrive before the test asserts that finish stayed
		// false.
		settle();
		assertFalse("no request was posted, so no request finished", recorder.finished);
	}

	@Test
	public void shopTelIsStored() {
		AppAction.getInstance().getShopTel(context);
		// getShopTel takes no handler, so the test waits for the stored number to become
		// non-empty.
		await(() -> !O2oApplication.getO2oApplicationSPF().readCenterTel().isEmpty());
		assertEquals("4001234567", O2oApplication.getO2oApplicationSPF().readCenterTel());
	}

	@Test
	public void unknownActionFailsTheLookup() {
		String[] failure = new String[1];
		BaseAction.getInstance().getRequestUrl(context, "noSuchAction", new OnGetRequestUrl() {
			@Override
			public void onSuccess(String url) {
				failure[0] = "resolved to " + url;
			}

			@Override
			public void onFail(Throwable t, String strMsg) {
				super.onFail(t, strMsg);
				failure[0] = strMsg;
			}
		});
		await(() -> failure[0] != null);
		assertEquals("未知接口", failure[0]);
	}
}
