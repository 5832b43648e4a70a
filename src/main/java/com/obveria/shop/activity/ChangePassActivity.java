/*
 * Checks an old password and a new password typed twice, then posts the change through AppAction
 * while a progress dialog is shown. On success it clears the saved login flag and user id in the
 * shared O2oApplicationSPF preferences, starts ShopLoginActivity and calls finishAllActivity. On
 * failure the handler's message text is shown as a toast. onCreate finds the views before the
 * methods that use them run.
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
import android.widget.Toast;

import cn.trinea.android.common.util.ToastOnly;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.peisong.application.O2oApplicationSPF;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;

public class ChangePassActivity extends
		CommonActivity<O2oApplication> implements View.OnClickListener {
	/**
	 * Holds the activity itself, so the anonymous response handler can use it for toasts and for
	 * building the login intent.
	 */
	private Context context = this;
	private TextView top_title;
	private ImageView top_back;
	private EditText old_password;
	private EditText change_password;
	private EditText change_password_again;
	private Button change__btn;

	private O2oApplicationSPF o2oApplicationSPF;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pass_activity);
		// Kept in a field because the success callback uses it to clear the login state.
		o2oApplicationSPF = O2oApplication.getO2oApplicationSPF();
		// Must run first: initInfo and initLis use the views that initView looks up, and those
		// fields are null until then.
		initView();
		initInfo();
		initLis();

	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_back = (ImageView) findViewById(R.id.top_back);
		old_password = (EditText) findViewById(R.id.old_password);
		change_password = (EditText) findViewById(R.id.change_password);
		change__btn = (Button) findViewById(R.id.change__btn);
		change_password_again = (EditText) findViewById(R.id.change_password_again);
	}

	private void initInfo() {
		top_title.setText("修改密码");
		top_back.setVisibility(View.VISIBLE);

	}

	private void initLis() {
		top_back.setOnClickListener(this);
		change__btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.change__btn:
			// All three inputs are trimmed, so an entry of only spaces counts as empty and outer
			// spaces never become part of a password.
			String pass = change_password.getText().toString().trim();
			String oldPass = old_password.getText().toString().trim();
			String passAgain = change_password_again.getText().toString()
					.trim();
			// The checks run in order: old password, new password, repeat, then match. The first
			// check that fails shows its toast and returns before any request is sent. For
			// example, old "a", new "b" and repeat "c" pass all three empty checks but stop at the
			// match check.
			if ("".equals(oldPass)) {
				ToastOnly.show(context, "旧密码不能为空",
						Toast.LENGTH_LONG);
				return;
			}
			if ("".equals(pass)) {
				ToastOnly.show(context, "新密码不能为空",
						Toast.LENGTH_LONG);
				return;
			}
			if ("".equals(passAgain)) {
				ToastOnly.show(context, "重复新密码不能为空",
						Toast.LENGTH_LONG);
				return;
			}
			if (!pass.equals(passAgain)) {
				ToastOnly.show(context, "两次输入的密码不同",
						Toast.LENGTH_LONG);
				return;
			}
			// The dialog is shown only after every check passes. The onResponesefinish callback
			// dismisses it.
			showProgressDialog(R.string.loading);
			// The new password fills both of the last two arguments. This works because the check
			// above has already made passAgain equal to pass.
			AppAction.getInstance().postshopEditPass(
					context,
					"2",
					O2oApplication.getO2oApplicationSPF()
							.readUserId(), oldPass, pass, pass,
					new HttpResponseHandler() {
						@Override
						public void onResponeseSucess(int code,
								BaseJsonEntity baseJson) {
							// Log out and return to the login screen
							o2oApplicationSPF.saveIsLogin(false);
							// The user id is reset to an empty string, together with the false
							// login flag.
							o2oApplicationSPF.saveUserId("");
							Intent i = new Intent(context,
									ShopLoginActivity.class);
							startActivity(i);
							// Runs after startActivity, so the login screen is launched before the
							// open activities are finished.
							finishAllActivity();
						}

						@Override
						public void onResponeseFail(Throwable reason,
								String e) {
							ToastOnly.show(context, e,
									Toast.LENGTH_LONG);
						}

						@Override
						public void onResponesefinish() {
							dismissProgressDialog();
						}

					});

			break;

		default:
			break;
		}

	}

}
