/*
 * Feeds notification rows to a ListView, showing each model's message and time. The constructor
 * reverses the given list in place, so the last row read from the table appears first. dataList is
 * static, so every instance shares the list of the most recently built adapter.
 */
package com.ixtalin.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalin.tracker.model.Notification_Model;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationListAdapter extends BaseAdapter {

	private Context context = null;
	public static ArrayList<Notification_Model> dataList = null;

	public NotificationListAdapter(Context context, ArrayList<Notification_Model> items) {
		super();
		this.context = context;
		NotificationListAdapter.dataList = items;
		// Reverses the caller's own list: a list [a, b, c] passed in becomes [c, b, a] for both
		// the adapter and the caller.
		Collections.reverse(dataList);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Notification_Model getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as its id.
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Inflates a row only when no recycled view is offered; recycled rows just get new text.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with a null parent means root layout parameters from the XML are not
			// applied; the lint warning for that is suppressed above.
			rowView = inflater.inflate(R.layout.notificaion_list_items, null);
		}

		TextView message = (TextView) rowView.findViewById(R.id.textView1);
		TextView currenttime = (TextView) rowView.findViewById(R.id.textView2);
		message.setText(dataList.get(position).getMessage());
		System.out.println("dataList.get(position).getMessage()"+dataList.get(position).getMessage());

		currenttime.setText(dataList.get(position).getCurrenttime());

		return rowView;
	}
}
