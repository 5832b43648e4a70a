/*
 * Shows one row per day with its date and total, reusing recycled rows through a tag holder.
 */
package com.obveria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveria.shop.entity.ShopJiZhangListEntity;
import com.obveria.zsyx_eat.R;

import java.util.List;

/**
 * 记账列表：每天一行
 */
public class ShopJiZhangListAdapter extends ListBaseAdapter<ShopJiZhangListEntity> {

	public ShopJiZhangListAdapter(Context context, List<ShopJiZhangListEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jizhang, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.item_jizhang_time);
			holder.money = (TextView) convertView.findViewById(R.id.item_jizhang_money);
			convertView.setTag(holder);
		} else {
			// Recycled rows bring their holder along, so only new rows are inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		ShopJiZhangListEntity entity = list.get(position);
		holder.time.setText(entity.getTime());
		// Money is shown behind a yen sign, e.g. "88" becomes ¥88.
		holder.money.setText("¥" + entity.getMoney());
		return convertView;
	}

	/**
	 * Keeps the date and total views of one row.
	 */
	static class ViewHolder {
		TextView time, money;
	}
}
