/*
 * Shows each feedback entry as one row with its description and time, reusing row views through a
 * tag holder.
 */
package com.obveria.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveria.shop.entity.AdviceFeedbackEntity;
import com.obveria.zsyx_eat.R;

import java.util.List;

/**
 * 意见反馈列表
 */
public class AdviceFeedbackAdapter extends ListBaseAdapter<AdviceFeedbackEntity> {

	public AdviceFeedbackAdapter(Context context, List<AdviceFeedbackEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder as the tag, so the inflate and findViewById
		// lookups run only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_advice_feedback, parent, false);
			holder = new ViewHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.item_feed_desc);
			holder.time = (TextView) convertView.findViewById(R.id.item_feed_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdviceFeedbackEntity entity = list.get(position);
		holder.desc.setText(entity.getFeed_desc());
		holder.time.setText(entity.getTime());
		return convertView;
	}

	/**
	 * Caches the two text views of one row so binding needs no lookups.
	 */
	static class ViewHolder {
		TextView desc, time;
	}
}
