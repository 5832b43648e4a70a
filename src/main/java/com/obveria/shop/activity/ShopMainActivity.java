/*
 * Hosts four child activities in a TabHost: ShopOrder, JiZhangActivity, MarketActivity and
 * MineActivity. A bottom RadioGroup switches between them by tag. Public static fields expose this
 * instance, its context, the TabHost and the last new-order dialog to code outside the class.
 * OpenDailogReceiver is registered in onCreate and unregistered in onDestroy. A non-empty
 * dialog_di seen in onResume, or the view button of new_order_showDialog, switches to the first
 * tab and calls ShopOrder.open_dia. Pressing back twice in quick succession ends the process.
 */
package com.obveria.shop.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.android.notification.EveryWhereNotificationManager;
import com.obveria.zsyx_eat.AppManager;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.push.OpenDailogReceiver;
import com.obveria.zsyx_eat.util.CustomDialog;

public class ShopMainActivity extends TabActivity implements OnCheckedChangeListener {
	/**
	 * This field is static and set in onCreate, so open_dialog and the dialog buttons depend on
	 * this activity having been created first.
	 */
	private static TabHost tabHost;

	public static ShopMainActivity activity;
	private static final String HOME_ITEM = "home";
	private static final String JIZHANG_ITEM = "jizhang";
	private static final String MARKET_ITEM = "marke";
	private static final String MINE_ITEM = "mine";
	/**
	 * Any non-null, non-empty value acts as a one-shot flag that onResume consumes.
	 */
	public static String dialog_di;
	
	public static Context context;
	
	private RadioGroup main_buttom_tabbar_group;
	private RadioButton home_item;
	private RadioButton jizhang_item;
	private RadioButton market_item;
	private RadioButton mine_item;
	public static String showDialog = "";

	public static CustomDialog dialog;

	private RadioButton shop_item;
	private OpenDailogReceiver openDialogReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_tab_buttom);
		
		context = this;
		activity = this;
		// Registering with AppManager lets finishAllActivity at exit include this screen;
		// onDestroy removes it.
		AppManager.getAppManager().addActivity(this);
		openDialogReceiver = new OpenDailogReceiver();
		// the new-order broadcast comes from within the app: the receiver is not exported
		registerReceiver(openDialogReceiver, new IntentFilter(OpenDailogReceiver.ACTION_NEW_ORDER),
				Context.RECEIVER_NOT_EXPORTED);
		
		
		initView();
		initInfo();
		initLis();
	}

	private void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		main_buttom_tabbar_group = (RadioGroup) findViewById(R.id.main_buttom_tabbar_group);
		home_item = (RadioButton) findViewById(R.id.home_item);
		market_item = (RadioButton) findViewById(R.id.market_item);
		mine_item = (RadioButton) findViewById(R.id.mine_item);
		jizhang_item = (RadioButton) findViewById(R.id.jizhang_item);
		
		
	}

	@SuppressWarnings("deprecation")
	private void initInfo() {
		
		// The order of addTab fixes the indices: index 0 is the HOME_ITEM tab showing ShopOrder,
		// which every setCurrentTab(0) call in this class relies on.
		tabHost = getTabHost();
		Intent intent = new Intent(this, ShopOrder.class);
		TabSpec spec = tabHost.newTabSpec(HOME_ITEM).setIndicator(HOME_ITEM).setContent(intent);
		tabHost.addTab(spec);
		Intent intent1 = new Intent(this, JiZhangActivity.class);
		spec = tabHost.newTabSpec(JIZHANG_ITEM).setIndicator(JIZHANG_ITEM).setContent(intent1);
		tabHost.addTab(spec);
		Intent intent2 = new Intent(this, MarketActivity.class);
		spec = tabHost.newTabSpec(MARKET_ITEM).setIndicator(MARKET_ITEM).setContent(intent2);
		tabHost.addTab(spec);
		Intent intent3 = new Intent(this, MineActivity.class);
		spec = tabHost.newTabSpec(MINE_ITEM).setIndicator(MINE_ITEM).setContent(intent3);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dialog_di != null && !dialog_di.equals("")) {
			tabHost.setCurrentTab(0);
			ShopOrder.open_dia();
			// Resetting to "" stops the same request from repeating on the next resume.
			dialog_di = "";
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(openDialogReceiver);
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void new_order_showDialog() {
		// The builder uses the static activity, so it is bound to the most recently created
		// instance.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
		customBuilder.setTitle("订单提示").setMessage("您有一条新订单！")

		// cancel
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).setPositiveButton("查看", new DialogInterface.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Does the same jump as onResume: the first tab, then ShopOrder.open_dia.
				tabHost.setCurrentTab(0);
				ShopOrder.open_dia();
				dialog.dismiss();
			}
		});
		// Each call replaces the static dialog with the new one.
		dialog = customBuilder.create();
		dialog.show();
	}
	
	private void initLis() {
		main_buttom_tabbar_group.setOnCheckedChangeListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Buttons map to tab tags rather than indices, so these cases stay correct even if the tab
		// order changes.
		switch (checkedId) {
		case R.id.home_item:
			tabHost.setCurrentTabByTag(HOME_ITEM);
			break;
		case R.id.jizhang_item:
			tabHost.setCurrentTabByTag(JIZHANG_ITEM);
			break;
		case R.id.market_item:
			tabHost.setCurrentTabByTag(MARKET_ITEM);
			break;
		case R.id.mine_item:
			tabHost.setCurrentTabByTag(MINE_ITEM);

			break;
		}

	}

	/**
	 * The window, in milliseconds, within which a second back press exits.
	 */
	long waitTime = 3000;
	long touchTime = 0;

	// back must be pressed twice within waitTime to quit the app
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only key-down events count, so each physical press is counted once, and the matching
		// key-up falls through to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			long currentTime = System.currentTimeMillis();
			// Trace: with touchTime at 0, a press at 10000 shows the toast and stores 10000. A
			// press at 11500 gives 1500, which is under 3000, so the app exits. A press at 14000
			// instead gives 4000, so the toast shows again.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;

			} else {
				finish();
				AppManager.getAppManager().finishAllActivity();
				EveryWhereNotificationManager.getInstance(context)
						.dismissAll();
				// Runs after every tracked activity is finished and all notifications are
				// dismissed, and then ends the process.
				System.exit(0);

			}

			// Returning true consumes the back press, so the default back handling never finishes
			// this activity.
			return true;
		}
		return super.dispatchKeyEvent(event);

	}
	
	/**
	 * Only switches to the first tab and does not call ShopOrder.open_dia, unlike onResume and the
	 * dialog's view button.
	 */
	public static void open_dialog(){
		
		tabHost.setCurrentTab(0);
		
		
		
	}

}
