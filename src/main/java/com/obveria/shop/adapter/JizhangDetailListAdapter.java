/*
 * Binds each detail record to a row of name, quantity and price, inflating a row only when none is
 * recycled and keeping its views in a tag holder.
 */
package com.obveria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveria.shop.entity.JiZhangDatailListEntity;
import com.obveria.zsyx_eat.R;

import java.util.List;

/**
 * 记账详情列表
 */
public class JizhangDetailListAdapter extends ListBaseAdapter<JiZhangDatailListEntity> {

	public JizhangDetailListAdapter(Context context, List<JiZhangDatailListEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jizhang_detail, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_detail_name);
			holder.mun = (TextView) convertView.findViewById(R.id.item_detail_mun);
			holder.price = (TextView) convertView.findViewById(R.id.item_detail_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JiZhangDatailListEntity entity = list.get(position);
		holder.name.setText(entity.getName());
		// Quantity gets an x prefix and price a currency sign: mun "3" and price "12.5" show as x3
		// and ¥12.5.
		holder.mun.setText("x" + entity.getMun());
		holder.price.setText("¥" + entity.getPrice());
		return convertView;
	}

	/**
	 * Holds the three text views of a row between reuses.
	 */
	static class ViewHolder {
		TextView name, mun, price;
	}
}
