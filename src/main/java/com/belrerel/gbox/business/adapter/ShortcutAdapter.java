/*
 * Adapts a shared list of strings to grid cells that show only a title. A null entry is drawn as a
 * red "+" cell. The value "none" is drawn as an empty cell. Any other value is drawn as "Item"
 * plus the value. swapItems changes the caller's list in place.
 */
package com.belrerel.gbox.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.gbox.R;

import java.util.ArrayList;

public class ShortcutAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 数据
	 */
	private ArrayList items;
	
	public ShortcutAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 交换位置
	 * 
	 * @param pos1
	 *            位置1
	 * @param pos2
	 *            位置2
	 */
	public void swapItems(int pos1, int pos2) {
		// Both values are read before any change, because the list shifts while the swap runs.
		Object one = getItem(pos2);
		Object two = getItem(pos1);

		// Each add then remove pair replaces one slot. For [A,B,C] swapped at 0 and 2: adding C at
		// 0 and removing index 1 gives [C,B,C], then adding A at 2 and removing index 3 gives
		// [C,B,A].
		items.add(pos1, (String) one);
		items.remove(pos1 + 1);
		items.add(pos2, (String) two);
		items.remove(pos2 + 1);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShortcutHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_item, null);

			holder = new ShortcutHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.app_title);
			convertView.setTag(holder);
		} else {
			holder = (ShortcutHolder) convertView.getTag();
		}
		// The null check must come first, because calling equals on a null entry would throw.
		if (items.get(position) == null) {
			holder.title.setText("+");
			holder.title.setBackgroundResource(R.drawable.red);
		} else if (((String) items.get(position)).equals("none")) {
			holder.title.setText("");
			holder.title.setBackgroundDrawable(null);
		} else {
			holder.title.setText("Item" + items.get(position));
			holder.title.setBackgroundDrawable(null);
		}
		return convertView;
	}
}
