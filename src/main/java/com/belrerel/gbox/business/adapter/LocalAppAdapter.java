/*
 * Shows one page of installed apps for import. The constructor copies at most pageSize
 * LocalAppItem entries for the given page. getView fills each recycled row with the item's icon
 * and name. It shows the check mark only for items whose type is 1.
 */
package com.belrerel.gbox.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerel.gbox.R;
import com.belrerel.gbox.model.LocalAppItem;

import java.util.ArrayList;
import java.util.List;

public class LocalAppAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 数据
	 */
	private List items;

	public int pageSize = 6;

	// 参数page表示当前页，0表示第一页
	public LocalAppAdapter(Context context, List dataList, int page) {
		this.context = context;

		items = new ArrayList<LocalAppItem>();

		// Page 1 with pageSize 6 copies indexes 6 to 11. If the list has 8 items, only 6 and 7 are
		// copied.
		int start = page * pageSize;
		int end = start + pageSize;
		for (int i = start; i < dataList.size(); i++) {
			if (i < end) {
				items.add((LocalAppItem) dataList.get(i));
			} else {
				break;
			}
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalAppHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_add_local_item, null);

			holder = new LocalAppHolder(this);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.import_local_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.import_local_title);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.import_check);
			convertView.setTag(holder);

		} else {
			holder = (LocalAppHolder) convertView.getTag();
		}

		holder.icon.setImageDrawable(((LocalAppItem) items.get(position))
				.getIcon());

		holder.title.setText(((LocalAppItem) items.get(position)).getName());

		// Type 1 marks a selected item, so only those rows show the check image.
		if (1 != ((LocalAppItem) items.get(position)).getType()) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
