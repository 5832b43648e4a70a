package com.obveria.shop.activity;

import com.obveria.shop.entity.MarketActivityEntity;
import com.obveria.zsyx_eat.WebViewActivity;

/**
 * An order of the sales statistics ("shop" extra) or the shop's evaluation page ("evaluation_url").
 */
public class ShopOrderWebViewActivitytwo extends WebViewActivity {

	@Override
	protected String getPageTitle() {
		return getIntent().hasExtra("evaluation_url") ? "评价" : "订单详情";
	}

	@Override
	protected String getPageUrl() {
		MarketActivityEntity shop = (MarketActivityEntity) getIntent().getSerializableExtra("shop");
		return shop != null ? shop.getUrl() : getIntent().getStringExtra("evaluation_url");
	}
}
