/*
 * Robolectric test that finds the launcher activity the way the system would, by querying the
 * package manager for MAIN plus LAUNCHER within this package. It starts that activity, checks that
 * its top title reads 登录 and draws its decor view into a bitmap. The server field that supplies
 * the printed base URL comes from BackendTest.
 */
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.obveria.zsyx_eat.BackendTest;
import com.obveria.zsyx_eat.R;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the back-end stand-in, then the manifest's launcher activity,
 * whose screen is saved to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {

	@Test
	public void showsLoginScreen() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// The first match is taken, so with several launcher activities the choice follows the
		// package manager's order.
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		assertEquals("登录", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());

		View screen = activity.getWindow().getDecorView();
		// The decor view has a size only after setup has laid it out, and createBitmap rejects a
		// width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Login screen saved to target/start-screen.png; back end at " + server.baseUrl());
	}
}
