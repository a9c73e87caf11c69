/*
 * Shows one page of a game grid. The constructor copies at most pageSize GameInfo entries for the
 * given page. getView then draws one cell per entry: a plus-button cell, a remote game whose icon
 * comes from the file cache or the image loader, or a local app whose icon is found by package
 * name in the local app list. The page slice is fixed when the adapter is built.
 */
package com.belrerel.gbox.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerel.gbox.R;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.model.LocalAppItem;
import com.belrerel.gbox.common.image.FileImageCache;
import com.belrerel.gbox.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameGridAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	
	private ImageLoader imageLoader;

	private List pageItems;

	/**
	 * Read only in the constructor, so changing it later does not re-slice the page.
	 */
	public int pageSize = 6;

	private FileImageCache iconCache;

	private List localAppList;

	private boolean roundLoading;
	
	// 参数page表示当前页，0表示第一页
	public GameGridAdapter(Context context, List dataList, int page,
			List localApps,boolean roundLoading) {
		this.context = context;
		this.roundLoading = roundLoading;

		pageItems = new ArrayList();
		this.localAppList = localApps;
		iconCache = new FileImageCache();

		// With page 2 and pageSize 6, start is 12 and end is 18. For a 14-item list only indexes
		// 12 and 13 are copied. A page past the end of the list yields an empty adapter.
		int start = page * pageSize;
		int end = start + pageSize;
		for (int i = start; i < dataList.size(); i++) {
			if (i < end) {
				pageItems.add((GameInfo) dataList.get(i));
			} else {
				break;
			}
		}

	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the GameInfo, so callers must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameGridHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_item, null);

			holder = new GameGridHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.speedIcon = (ImageView) convertView
					.findViewById(R.id.speed_icon);
			holder.title = (TextView) convertView.findViewById(R.id.app_title);
			convertView.setTag(holder);
		} else {
			holder = (GameGridHolder) convertView.getTag();
		}

		// An add-button cell shows only the add background, with no title and no speed badge.
		if (((GameInfo) pageItems.get(position)).isAddButton()) {
			holder.icon.setImageResource(R.drawable.main_item_add_bg);
			holder.title.setText("");
			holder.speedIcon.setVisibility(View.GONE);
		} else {
			// title
			holder.title.setText(((GameInfo) pageItems.get(position))
					.getName());

			// Every type other than 1 is treated as a remote game and gets the speed badge.
			if (1 != ((GameInfo) pageItems.get(position)).getType()) {
				final Bitmap bmp = iconCache
						.getBitmap(((GameInfo) pageItems.get(position))
								.getIconPath());
				// A new loader is built on every bind of such a cell. Its last argument is true
				// only for type 0.
				imageLoader = new ImageLoader(context, R.drawable.icon_default,
						true, ((GameInfo) pageItems.get(position)).getType() == 0);
				// On a cache miss the loader fetches by icon path. On a hit the bitmap is set
				// directly.
				if (bmp == null) {
					imageLoader.display(((GameInfo) pageItems.get(position))
							.getIconPath(), holder.icon);
				} else {
					//网络游戏图标做灰度和圆角处理
					if (((GameInfo) pageItems.get(position)).getType() == 0) {
						holder.icon.setImageBitmap(ImageLoader.toRoundCorner(ImageLoader.toGrayscale(bmp)));
					}
					else {
						holder.icon.setImageBitmap(bmp);
					}
					
				}
				holder.speedIcon.setVisibility(View.VISIBLE);
			} else {

				// The first LocalAppItem with the same package name supplies the icon; without one
				// the default icon shows.
				holder.icon.setImageResource(R.drawable.icon_default);
				// Assumes localAppList is not null whenever a type 1 item is on the page.
				int packagesNum = localAppList.size();

				for (int i = 0; i < packagesNum; i++) {
					if (((GameInfo) pageItems.get(position)).getPackageName()
							.equals(
									((LocalAppItem) localAppList.get(i))
											.getPackageName())) {
						holder.icon
								.setImageDrawable(((LocalAppItem) localAppList
										.get(i)).getIcon());
						break;
					}
				}
				holder.speedIcon.setVisibility(View.GONE);
			}

		}

		return convertView;
	}
}
