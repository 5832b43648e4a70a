/*
 * Merchant account centre: shows the account name, the service phone number, the app version, the
 * balance, the Bluetooth printer state and a purchaser-binding label, and each row opens another
 * screen. Every resume requests the balance through the one BalanceHandler, which writes it into
 * its text view, and re-reads the binding flag from stored preferences. onStart sets the printer
 * label from BuletoothPrintActivity's static connection. Logging out clears the stored login,
 * resets the push alias and returns to the login screen.
 */
package com.obveria.shop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.shop.entity.BalanEntity;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;
import com.obveria.zsyx_eat.util.JPushUtil;

public class MineActivity extends CommonActivity<O2oApplication> implements View.OnClickListener {

	private Button log_out;
	private TextView markrt_center;
	private TextView top_title;
	private TextView service_tel_text;

	private LinearLayout withdraw_deposit_rela;
	private LinearLayout change_pass_rela;
	private LinearLayout advice_feedback_rela;
	private LinearLayout service_tel_rela;
	private LinearLayout evaluation;
	private LinearLayout qrcode;
	private RelativeLayout buletooth;

	// 版本等级
	private LinearLayout app_level;
	// 版本等级
	private TextView app_level_text;

	private TextView evalution_txtview;
	private TextView caigou_txtview;

	private ImageView top_back;
	private Context context = this;
	// 蓝牙
	private TextView mine_center_textblue;
	private RelativeLayout caigou_linlayout;
	// 账户余额
	private TextView mini_center_activity_textView;

	/**
	 * One handler instance is reused for every balance request; as an inner class it writes
	 * straight into this activity's views.
	 */
	private BalanceHandler balanceHandler = new BalanceHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_center_activity);
		// The QR-code row is found and given its listener here instead of in initView and initLis.
		qrcode = (LinearLayout) findViewById(R.id.shop_qrcoed);
		qrcode.setOnClickListener(this);
		initView();
		initInfo();
		initLis();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppAction.getInstance().getBalance(context, O2oApplication.getO2oApplicationSPF().readUserId(),
				O2oApplication.getO2oApplicationSPF().readLoginPass(), balanceHandler);
		// The stored binding flag picks the label: rebind when a purchaser is bound, bind
		// otherwise.
		if (O2oApplication.getO2oApplicationSPF().read_is_binded()) {
			caigou_txtview.setText("换绑采购人");
		} else {
			caigou_txtview.setText("绑定采购人");
		}

	}

	private void initView() {
		markrt_center = (TextView) findViewById(R.id.markrt_center);
		service_tel_text = (TextView) findViewById(R.id.service_tel_text);
		log_out = (Button) findViewById(R.id.log_out);
		top_title = (TextView) findViewById(R.id.top_title);

		withdraw_deposit_rela = (LinearLayout) findViewById(R.id.withdraw_deposit_rela);
		change_pass_rela = (LinearLayout) findViewById(R.id.change_pass_rela);
		advice_feedback_rela = (LinearLayout) findViewById(R.id.advice_feedback_rela);
		service_tel_rela = (LinearLayout) findViewById(R.id.service_tel_rela);
		buletooth = (RelativeLayout) findViewById(R.id.buletooth);
		caigou_linlayout = (RelativeLayout) findViewById(R.id.caigou_linlayout);
		mini_center_activity_textView = (TextView) findViewById(R.id.mini_center_activity_textView);
		mine_center_textblue = (TextView) findViewById(R.id.mine_center_textblue);
		evaluation = (LinearLayout) findViewById(R.id.evaluation);

		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.INVISIBLE);
		app_level = (LinearLayout) findViewById(R.id.app_level);
		app_level_text = (TextView) findViewById(R.id.app_level_text);
		evalution_txtview = (TextView) findViewById(R.id.evalution_txtview);

		caigou_txtview = (TextView) findViewById(R.id.caigou_txtview);

	}

	private void initInfo() {
		top_title.setText("商户中心");
		markrt_center.setText(O2oApplication.getO2oApplicationSPF().readUserName());
		// The label shows the number stored at this moment; this class sets service_tel_text only
		// here, so it is not refreshed later.
		AppAction.getInstance().getShopTel(context);
		service_tel_text.setText(O2oApplication.getO2oApplicationSPF().readCenterTel());

	}

	private void initLis() {
		markrt_center.setOnClickListener(this);
		log_out.setOnClickListener(this);
		withdraw_deposit_rela.setOnClickListener(this);
		change_pass_rela.setOnClickListener(this);
		advice_feedback_rela.setOnClickListener(this);
		service_tel_rela.setOnClickListener(this);
		buletooth.setOnClickListener(this);
		evaluation.setOnClickListener(this);
		app_level.setOnClickListener(this);
		caigou_linlayout.setOnClickListener(this);
		// The version name shown comes from this app's own package info.
		PackageManager manager = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = packInfo.versionName;

		app_level_text.setText(version);

	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; each branch sets its target class, or for the phone row
		// its data and action.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.shop_qrcoed:
			i.setClass(this, QrcodeActivity.class);
			startActivity(i);
			break;
		case R.id.withdraw_deposit_rela:
			i.setClass(this, Withdraw.class);
			startActivity(i);
			break;

		case R.id.change_pass_rela:
			i.setClass(this, ChangePassActivity.class);
			startActivity(i);
			break;

		case R.id.evaluation:
			i.setClass(this, ShopOrderWebViewActivitytwo.class);
			// The evaluation page URL ends with the current user id; its scheme, host and port
			// follow the "web" setting when it is set.
			i.putExtra("evaluation_url",
					System.getProperty("web", "https://www.shop-server.example/").replaceFirst("^(\\w+://[^/]+).*", "$1")
							+ "/action/Ac_play/shopAddClass/"
							+ O2oApplication.getO2oApplicationSPF().readUserId());
			startActivity(i);
			break;
		case R.id.buletooth:
			startActivity(new Intent(context, BuletoothPrintActivity.class));
			break;
		case R.id.advice_feedback_rela:
			i.setClass(this, AdviceFeedbackActivity.class);
			startActivity(i);
			break;
		case R.id.caigou_linlayout:
			i.setClass(this, CaigouLoginActivity.class);
			startActivity(i);
			break;
		case R.id.service_tel_rela:
			String phone = (String) service_tel_text.getText();
			i.setData(Uri.parse("tel:" + phone));
			// ACTION_CALL places the call directly instead of opening the dialer, which needs the
			// CALL_PHONE permission.
			i.setAction(Intent.ACTION_CALL);
			startActivity(i);

			break;
		case R.id.log_out:

			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("确认退出吗？");
			ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// Logout order: drop the login flag and user id, clear the push alias, open the login
			// screen, then close the main screen and this one.
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					O2oApplication.getO2oApplicationSPF().saveIsLogin(false);
					O2oApplication.getO2oApplicationSPF().saveUserId("");
					Intent out = new Intent(context, MainLoginActivity.class);
					JPushUtil.setAlias(context, "", true);
					startActivity(out);
					finishActivity(ShopMainActivity.class);
					finish();
				}
			});
			ab.create().show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		// A null connection means the printer is not connected; checking in onStart updates the
		// label on return from the Bluetooth screen.
		if (BuletoothPrintActivity.conn == null) {
			mine_center_textblue.setText("蓝牙未连接");
		} else {
			mine_center_textblue.setText("蓝牙已连接");
		}
		super.onStart();
	}

	/**
	 * Parses the reply object into a BalanEntity and shows its shop_money with a yuan sign.
	 */
	public class BalanceHandler extends HttpResponseHandler {
		@Override
		public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
			System.out.println(baseJson.getObj());
			BalanEntity entity = FastJsonUtils.parseObject(baseJson.getObj(), BalanEntity.class);
			mini_center_activity_textView.setText("￥" + entity.getShop_money());
		}
	}
}
