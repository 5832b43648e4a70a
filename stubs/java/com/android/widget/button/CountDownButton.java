// Stand-in for a count-down button widget library (not served by the registry): init and start only.
package com.android.widget.button;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/** Disables the button and counts down on it ("60秒") once a second, then restores it. */
public class CountDownButton {

	private static final int SECONDS = 60;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Button button;
	private CharSequence text;
	private int left;

	public void init(Context context, Button button) {
		this.button = button;
	}

	public void start() {
		text = button.getText();
		left = SECONDS;
		button.setEnabled(false);
		tick.run();
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (left > 0) {
				button.setText(left + "秒");
				left--;
				handler.postDelayed(this, 1000);
			} else {
				button.setText(text);
				button.setEnabled(true);
			}
		}
	};
}
