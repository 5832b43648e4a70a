/*
 * Shows one order's detail page in a WebView and lets the merchant act on it: call the customer,
 * print the order on a Bluetooth printer, call customer service, or advance the order status. The
 * order comes from ShopOrder as the serializable "shop" extra. Its URL fills the WebView, and its
 * zh_order_type decides which status button appears and what type is sent. A successful status
 * change returns the order type as the result code, which ShopOrder uses to pick a tab; leaving by
 * back or the top arrow asks ShopOrder's static list to refresh instead. Page JavaScript can close
 * the screen through the "android_finish" bridge.
 */
package com.obveria.shop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.pullrefresh.ui.PullToRefreshListView;
import com.obveria.shop.entity.PlayPrintEntity;
import com.obveria.shop.entity.ShopOrderEntity;
import com.obveria.zsyx_eat.AppManager;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ShopOrderWebViewActivity extends CommonActivity<O2oApplication> implements View.OnClickListener{


	private WebView webView;// 中部网页主题展示
	private ProgressBar webview_progress;// 网页加载进度条
	
	private LinearLayout web_button_linlayout;//下面的通话服务台按钮,到店、接单按钮
	private TextView customer_service_txtview,arrive_shop_txtview;//客服电话、到店/接单
	/**
	 * Filled from the "shop" extra in onCreate and read at once, so this activity must be started
	 * with that extra.
	 */
	ShopOrderEntity shop;
	private String type;// 修改订单状态时提交的类型
	 Context context = ShopOrderWebViewActivity.this;
	private TextView window_head_name;// 中间头部标题
	private ImageView window_left;// 左边 返回图标
	private ImageView  top_right_image1,top_right_image;// 右边 图标
	private String url;// 链接地址
	private String id;

	private PullToRefreshListView news_refresh_listview;

	private WebSettings webSettings;
	private String new_title;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		// Permits every operation on the main thread, so StrictMode does not reject network or
		// disk work there on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		shop = (ShopOrderEntity) getIntent().getSerializableExtra("shop");
		url = shop.getUrl();
		// Uses the "new_title" extra as the header when present, and otherwise the default
		// order-detail title.
		if (getIntent().getStringExtra("new_title") != null) {
			new_title = getIntent().getStringExtra("new_title");

		} else {

			new_title = "订单详情";
		}

		Log.d("url", "+++++++++++" + url);

		initView();
		initInfo();
		initListener();
	}


	private void initView() {
		window_left = (ImageView) findViewById(R.id.top_back);
		window_left.setVisibility(View.VISIBLE);
		window_head_name = (TextView) findViewById(R.id.top_title);
		top_right_image1 = (ImageView) findViewById(R.id.top_right_image1);
		top_right_image1.setVisibility(View.VISIBLE);
		top_right_image1.setImageResource(R.drawable.phone);
		top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right_image.setVisibility(View.VISIBLE);
		top_right_image.setImageResource(R.drawable.buletooth);
		webView = (WebView) findViewById(R.id.webview);
		webview_progress = (ProgressBar) findViewById(R.id.webview_progress);
		web_button_linlayout = (LinearLayout) findViewById(R.id.web_button_linlayout);
		customer_service_txtview = (TextView) findViewById(R.id.customer_service_txtview);
		customer_service_txtview.setOnClickListener(this);
		arrive_shop_txtview = (TextView) findViewById(R.id.arrive_shop_txtview);
		arrive_shop_txtview.setOnClickListener(this);
		
		System.out.println("订单状态："+shop.getZh_order_type());
		
		// Order type 1 shows the "确认" button and type 2 the "到店" button. type holds the value
		// later sent to change_order_status. For any other type the button is hidden, and type
		// stays null.
		if(shop.getZh_order_type().equals("1")){
			  web_button_linlayout.setVisibility(View.VISIBLE);
			  arrive_shop_txtview.setText("确认");
			  type = "1";
		
		}else if(shop.getZh_order_type().equals("2")){
			  web_button_linlayout.setVisibility(View.VISIBLE);
			  arrive_shop_txtview.setText("到店");
			  type = "2";
		}else{
			
			arrive_shop_txtview.setVisibility(View.GONE);
		}
		
	}
	
	@SuppressLint("JavascriptInterface") 
	private void initInfo() {
		window_head_name.setVisibility(View.VISIBLE);
		window_head_name.setText(new_title);
		
		webSettings = webView.getSettings();
		// JavaScript serves both the order page and the bridge object registered below.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebClient());
		webView.loadUrl(url);
        
        // Page script can call android_finish.finish() to close this screen; see androidinterface.
        webView.addJavascriptInterface(new androidinterface(), "android_finish");
		
	}
	   
	private void initListener() {
		
		top_right_image1.setOnClickListener(this);
		top_right_image.setOnClickListener(this);
		window_left.setOnClickListener(this);
	}

	/**
	 * 返回键处理监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls goBack but then finishes the activity anyway. If AppManager still
		// holds a ShopOrder, its list is reloaded first so status changes show up there. The
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();// 返回前一页面
			Activity activity = AppManager.getAppManager().getActivity(ShopOrder.class);
			if (activity != null) {
				ShopOrder.order_list_listview.doPullRefreshing(true, 100);
			}
			finish();
		}
		return false;
	}
    //打印机button  客服 Button   接单Button  到店Button 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:

			// Same steps as the back key.
			webView.goBack();
			
			Activity activity = AppManager.getAppManager().getActivity(ShopOrder.class);
			if (activity != null) {
				ShopOrder.order_list_listview.doPullRefreshing(true, 100);
			}
			finish();
			break;
		case R.id.top_right_image1:
			//拨打电话
			int checkPermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE);
			if (checkPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.CALL_PHONE, }, 1);
			} else {
				
				AppAction.getInstance().playPrint(context, shop.getId(), new HttpResponseHandler() {
					
					@Override
					public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
						
						String zh_tel = FastJsonUtils.getStr(baseJson.getObj(), "zh_tel");
						
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + zh_tel));
						startActivity(intent);
					}
				});
				
				
			}
			break;
		case R.id.top_right_image:
			//蓝牙 
			if (BuletoothPrintActivity.conn != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("是否打印");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// On confirmation the print data for this order is fetched again. The
						// "son" field holds the item rows as a JSON list of PlayPrintEntity, and
						// zh_desc is passed to the printer as the remark.
						AppAction.getInstance().playPrint(context, shop.getId(), new HttpResponseHandler() {
							
							@Override
							public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
								
								String zh_allprice = FastJsonUtils.getStr(baseJson.getObj(), "zh_allprice");
								String zh_order = FastJsonUtils.getStr(baseJson.getObj(), "zh_order");
								String zh_name = FastJsonUtils.getStr(baseJson.getObj(), "zh_name");
								String zh_tel = FastJsonUtils.getStr(baseJson.getObj(), "zh_tel");
								String zh_time = FastJsonUtils.getStr(baseJson.getObj(), "zh_time");
								String sho_name = FastJsonUtils.getStr(baseJson.getObj(), "sho_name");
								String shop_address = FastJsonUtils.getStr(baseJson.getObj(), "shop_address");
								String zh_beizhu = FastJsonUtils.getStr(baseJson.getObj(), "zh_desc");
								String zh_addtime = FastJsonUtils.getStr(baseJson.getObj(), "zh_addtime");
								
								
								String son = FastJsonUtils.getStr(baseJson.getObj(), "son");
								List<PlayPrintEntity> playprint = FastJsonUtils.getObjectsList(son, PlayPrintEntity.class);
								BuletoothPrintActivity.conn.write(playprint, zh_allprice, zh_order, zh_name, zh_tel, zh_time, sho_name, shop_address, zh_beizhu);
							}
						});
						
						
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}else {
				Toast.makeText(context, "未连接打印机", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.customer_service_txtview:
			//客服 
			int servicePermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE);
			if (servicePermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.CALL_PHONE, }, 1);
			} else {
				
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
			}
			break;
		case R.id.arrive_shop_txtview:
			//到店 
			AppAction
			.getInstance()
			.change_order_status(
					ShopOrderWebViewActivity.this,
					type,
					O2oApplication.getO2oApplicationSPF().readUserId(),
					O2oApplication.getO2oApplicationSPF().readLoginPass(),
					shop.getId(), shop.getZh_shopid(),
					new HttpResponseHandler() {
						@Override
						public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
							Log.e("========chenggong", baseJson.getMessage());

							// Only code "200" counts as success; any other code in a successful
							// response is logged and nothing more.
							if (baseJson.getCode().equals("200")) {

								ToastUtils.show(
										context,
										baseJson.getMessage());
								System.out.println("修改完订单状态："+baseJson.getObj());
								// The zh_money balance is saved only when present and non-empty,
								// so an absent value keeps the stored one.
								String shopMoney = FastJsonUtils.getStr(baseJson.getObj(),
										"zh_money");
								if (shopMoney != null && !shopMoney.equals("")) {

									O2oApplication.getO2oApplicationSPF().saveshop_money(shopMoney);
								}
								Intent intent = new Intent();
								// 修改状态成功，返回订单类型并销毁当前页面
								if(shop.getZh_order_type().equals("1")){
									setResult(1, intent);
									finish();
								}else if(shop.getZh_order_type().equals("2")){
									setResult(2, intent);
									finish();
								}else if(shop.getZh_order_type().equals("5")){
									setResult(5, intent);
									finish();
								}

							}

						}

						@Override
						public void onResponeseFail(BaseJsonEntity baseJson) {
							super.onResponeseFail(baseJson);
							Log.e("========daodian", baseJson.getMessage());

							ToastUtils.show(context, baseJson.getMessage());

						}
					});

	
			break;
		default:
			break;
		}

	}

	/**
	 * 加载网页
	 */
	public class WebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			webview_progress.setVisibility(View.GONE);
          
			// After the first page finishes, WebClient is replaced. Later pages therefore neither
			// hide the progress bar nor show the error page. Links open in this WebView, while
			// mailto:, geo: and tel: links are handed to the system instead.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// mailto、geo、tel 链接交给系统处理
					if(url.startsWith("mailto:") || url.startsWith("geo:") ||url.startsWith("tel:")){  
			            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
			            startActivity(intent);  
			        } else {
						view.loadUrl(url);//在当前的webview中打开链接，不借助系统浏览器  
					}
					return true;
				} 
			});
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

		}

		// 当加载网页的某个资源发生错误时调用的回调方法
		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// An error in any resource, not only the main document, replaces the whole view with
			// the bundled error.html asset.
			super.onReceivedError(view, errorCode, description, failingUrl);

			// 加载错误的时候将错误信息显示到自定义的错误显示界面

			view.loadUrl("file:///android_asset/android_app/error.html");

		}

	}
	
	/**
	 * Exposed to page JavaScript as "android_finish". Its finish looks the activity up through
	 * AppManager instead of using the outer instance, so it needs this activity to be registered
	 * there.
	 */
	class androidinterface{
         
		@JavascriptInterface
		public void finish(){
			Activity activity = AppManager.getAppManager().getActivity(ShopOrderWebViewActivity.class);
			activity.finish();
		}
	}

}
