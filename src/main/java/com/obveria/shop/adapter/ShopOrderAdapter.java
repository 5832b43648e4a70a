/*
 * Shows each order as a row of number, state, customer name, phone, total and time. stateText
 * turns the numeric state code into a label, and rows are recycled through a tag holder.
 */
package com.obveria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveria.shop.entity.ShopOrderEntity;
import com.obveria.zsyx_eat.R;

import java.util.List;

/**
 * 订单列表
 */
public class ShopOrderAdapter extends ListBaseAdapter<ShopOrderEntity> {

	public ShopOrderAdapter(Context context, List<ShopOrderEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_order, parent, false);
			holder = new ViewHolder();
			holder.order = (TextView) convertView.findViewById(R.id.item_order_num);
			holder.state = (TextView) convertView.findViewById(R.id.item_order_state);
			holder.name = (TextView) convertView.findViewById(R.id.item_order_name);
			holder.tel = (TextView) convertView.findViewById(R.id.item_order_tel);
			holder.price = (TextView) convertView.findViewById(R.id.item_order_price);
			holder.time = (TextView) convertView.findViewById(R.id.item_order_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrderEntity entity = list.get(position);
		holder.order.setText(entity.getZh_order());
		// The state label is computed on each bind, so a reused row never keeps the label of a
		// previous order.
		holder.state.setText(stateText(entity.getZh_order_type()));
		holder.name.setText(entity.getZh_name());
		holder.tel.setText(entity.getZh_tel());
		holder.price.setText("￥" + entity.getZh_allprice());
		holder.time.setText(entity.getZh_time());
		return convertView;
	}

	// 订单状态：1 未处理 2 已接单 3 已完成 5 待处理
	private static String stateText(String type) {
		// Comparing from the literal side lets a null code fall through without an exception.
		if ("1".equals(type)) {
			return "未处理";
		} else if ("2".equals(type)) {
			return "已接单";
		} else if ("3".equals(type)) {
			return "已完成";
		} else if ("5".equals(type)) {
			return "待处理";
		}
		// Any other code, e.g. "4" or null, gives an empty label.
		return "";
	}

	/**
	 * Holds the six text views of one order row.
	 */
	static class ViewHolder {
		TextView order, state, name, tel, price, time;
	}
}
