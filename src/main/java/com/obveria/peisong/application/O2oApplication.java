/*
 * Builds the shared preference store once at process start and sets up the image loader with
 * default settings; getO2oApplicationSPF returns null until onCreate has run.
 */
package com.obveria.peisong.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class O2oApplication extends Application {

	private static O2oApplicationSPF o2oApplicationSPF;

	public static O2oApplicationSPF getO2oApplicationSPF() {
		return o2oApplicationSPF;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		o2oApplicationSPF = new O2oApplicationSPF(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
