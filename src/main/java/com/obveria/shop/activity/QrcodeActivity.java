/*
 * Shows the merchant's QR code, loaded by Universal Image Loader from the address that readcode
 * returns from stored preferences, with a back button that closes the screen.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.peisong.application.O2oApplicationSPF;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;

public class QrcodeActivity extends CommonActivity<O2oApplication> implements View.OnClickListener {

	private Context context = this;
	private ImageView top_back;
	private TextView top_title;

	private ImageView ewm;

	O2oApplicationSPF applicationSPF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_qrcode);
		// The preferences object must be set before initInfo reads the image address from it.
		applicationSPF = O2oApplication.getO2oApplicationSPF();
		initView();
		initInfo();
		initLis();
	}

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		ewm = (ImageView) findViewById(R.id.ewm);
	}

	private void initInfo() {
		top_back.setVisibility(View.VISIBLE);
		top_title.setText("商家二维码");
		// The image loads in the background and fills the view when ready.
		ImageLoader.getInstance().displayImage(applicationSPF.readcode(), ewm);
	}

	private void initLis() {
		top_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
}
