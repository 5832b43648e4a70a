package com.obveria.zsyx_eat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.peisong.application.O2oApplicationSPF;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Each test gets a fresh back-end stand-in on 127.0.0.1, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		System.setProperty("web", server.acBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("web");
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper (advancing its clock) until the condition holds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while so that pending answers arrive. */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		await(() -> System.currentTimeMillis() > end);
	}

	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The session of the seeded shop 1, as a login stores it. */
	public static O2oApplicationSPF loggedIn() {
		O2oApplicationSPF spf = O2oApplication.getO2oApplicationSPF();
		spf.saveIsLogin(true);
		spf.saveUserId("1");
		spf.saveLoginPass("123456");
		spf.saveUserName("示例小店");
		return spf;
	}
}
