/*
 * Lists the orders of the sales statistics, one row each with order number, total price and time;
 * rows are inflated only when the list has none to recycle.
 */
package com.obveria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveria.shop.entity.MarketActivityEntity;
import com.obveria.zsyx_eat.R;

import java.util.List;

/**
 * 销售统计订单列表
 */
public class MarketActivityAdapter extends ListBaseAdapter<MarketActivityEntity> {

	public MarketActivityAdapter(Context context, List<MarketActivityEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_market, parent, false);
			holder = new ViewHolder();
			holder.order = (TextView) convertView.findViewById(R.id.item_market_order);
			holder.price = (TextView) convertView.findViewById(R.id.item_market_price);
			holder.time = (TextView) convertView.findViewById(R.id.item_market_time);
			convertView.setTag(holder);
		} else {
			// A reused row gets its views back from the tag that was set when the row was created.
			holder = (ViewHolder) convertView.getTag();
		}
		MarketActivityEntity entity = list.get(position);
		holder.order.setText(entity.getZh_order());
		// The total is shown behind a full-width yen sign, e.g. zh_allprice "30" becomes ￥30.
		holder.price.setText("￥" + entity.getZh_allprice());
		holder.time.setText(entity.getZh_time());
		return convertView;
	}

	static class ViewHolder {
		TextView order, price, time;
	}
}
