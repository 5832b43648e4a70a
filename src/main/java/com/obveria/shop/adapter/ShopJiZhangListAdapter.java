package com.obveria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveria.shop.entity.ShopJiZhangListEntity;
import com.obveria.zsyx_eat.R;

import java.util.List;

/**
 * 记账列表：每天一行
 */
public class ShopJiZhangListAdapter extends BaseAdapter {
	private Context context;
	private List<ShopJiZhangListEntity> list;

	public ShopJiZhangListAdapter(Context context, List<ShopJiZhangListEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
			holder = (ViewHolder) convertView.getTag();
		}
		ShopJiZhangListEntity entity = list.get(position);
		holder.time.setText(entity.getTime());
		holder.money.setText("¥" + entity.getMoney());
		return convertView;
	}

	static class ViewHolder {
		TextView time, money;
	}
}
