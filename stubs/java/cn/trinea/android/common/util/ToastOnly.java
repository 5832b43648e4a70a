// Stand-in for trinea's Android common library (not served by the registry): ToastOnly.show only.
package cn.trinea.android.common.util;

import android.content.Context;
import android.widget.Toast;

/** Shows one toast at a time: a new one replaces the one shown. */
public class ToastOnly {

	private static Toast toast;

	public static void show(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
