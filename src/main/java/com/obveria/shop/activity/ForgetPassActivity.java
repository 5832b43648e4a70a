/*
 * Handles password recovery in two steps, keyed by the phone number field, which onClick checks
 * with ValidateUtil on every click. The get-code button posts a find-password request. When that
 * succeeds, it starts the countdown on the button and sends a second request, which asks for the
 * phone code. The next button passes the stored number and the typed code to SavePassActivity.
 * Both handlers dismiss the same progress dialog in their finish callbacks and show failure text
 * with ToastUtil.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zcx.android.widget.util.ToastUtil;

import com.android.widget.button.CountDownButton;
import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.ValidateUtil;
import com.obveria.zsyx_eat.action.AppAction;

public class ForgetPassActivity extends
		CommonActivity<O2oApplication> implements View.OnClickListener {
	private Context context = this;
	private ImageView top_back;
	private EditText shop_login_username;
	private Button next_pass_text;
	private Button get_shop_pass;
	/**
	 * Created along with the activity but attached to get_shop_pass only in initInfo, so start()
	 * is valid only after initInfo has run.
	 */
	private CountDownButton downBtn = new CountDownButton();
	private EditText edit_shop_num;
	private TextView top_title;
	String apply_pass_message;
	/**
	 * Shared between onClick, which sets it, and sendPhoneCode and the next-step intent, which
	 * read it. It is null when the phone field fails ValidateUtil.isPhoneNum.
	 */
	String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass_activity);
		initView();
		initInfo();
		initLis();

	}

	private void initView() {

		top_back = (ImageView) findViewById(R.id.top_back);
		shop_login_username = (EditText) findViewById(R.id.shop_login_username);
		next_pass_text = (Button) findViewById(R.id.next_pass_text);
		get_shop_pass = (Button) findViewById(R.id.get_shop_pass);
		top_title = (TextView) findViewById(R.id.top_title);
		edit_shop_num = (EditText) findViewById(R.id.edit_shop_num);
	}

	private void initInfo() {
		top_back.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText("找回密码");
		downBtn.init(context, get_shop_pass);

	}

	private void initLis() {
		top_back.setOnClickListener(this);
		next_pass_text.setOnClickListener(this);
		get_shop_pass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Recomputed on every click, including back, so each branch sees the phone field as it is
		// at that moment.
		username = ValidateUtil.isPhoneNum(edit_shop_num) ? edit_shop_num.getText().toString().trim() : null;
		switch (v.getId()) {
		case R.id.get_shop_pass:
			// An invalid number leaves username null; this branch then ends without showing the
			// dialog or sending a request.
			if (username == null) {
				break;
			}
			showProgressDialog(R.string.loading);
			AppAction.getInstance().postShopFindPass(context, username, new HttpResponseHandler() {

				@Override
				public void onResponeseSucess(int code,
						BaseJsonEntity baseJson) {
					// The countdown starts only after the find-password request succeeds. The code
					// request then reuses the same username.
					downBtn.start();
					sendPhoneCode();
				}

				@Override
				public void onResponesefinish() {
					super.onResponesefinish();
					// Closes the dialog when this first request ends. The follow-up code request
					// from sendPhoneCode does not show the dialog again.
					dismissProgressDialog();
				}

				@Override
				public void onResponeseFail(Throwable reason, String e) {
					super.onResponeseFail(reason, e);
					ToastUtil.Show(context, e);
				}
			});
			break;
		case R.id.next_pass_text:
			// Unlike the phone number, the code is not trimmed before it is put in the intent.
			String input_code = shop_login_username.getText().toString();
			// the server checks the code when the new password is saved
			if (ValidateUtil.inNotNull(shop_login_username, "验证码")) {
				Intent i = new Intent(this, SavePassActivity.class);
				i.putExtra("username", username);
				i.putExtra("code", input_code);
				startActivity(i);
			}
			break;
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}

	}

	// Requests the verification code sent to the entered phone number
	private void sendPhoneCode() {
		// Reads the username field, so it depends on onClick having set it. Its only caller is the
		// find-password success callback.
		AppAction.getInstance().sendPhoneCode(context, username, new HttpResponseHandler() {

			@Override
			public void onResponeseSucess(int code,
					BaseJsonEntity baseJson) {
			}

			@Override
			public void onResponesefinish() {
				super.onResponesefinish();
				// Calls dismiss again for the same dialog that the find-password handler already
				// closed.
				dismissProgressDialog();
			}

			@Override
			public void onResponeseFail(Throwable reason, String e) {
				super.onResponeseFail(reason, e);
				ToastUtil.Show(context, e);
			}
		});
	}

}
