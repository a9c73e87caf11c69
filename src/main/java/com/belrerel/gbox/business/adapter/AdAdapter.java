/*
 * Binds a list of ad objects to rows of a list or grid view. getView reuses recycled rows through
 * an AdHolder stored in each view's tag. It shows each ad's icon, app name and text, and gives the
 * row's download area a fresh AdClickListener for that ad. The listener reaches back into this
 * adapter for its context and its AdListDao, so both fields must be set before any row is clicked.
 */
package com.belrerel.gbox.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerel.gbox.R;
import com.belrerel.gbox.business.data.AdListDao;
import com.belrerel.gbox.common.image.FileImageCache;
import com.belrerel.gbox.common.image.ImageLoader;
import com.belrerel.ym.diy.AdObject;

import java.util.List;

public class AdAdapter extends BaseAdapter {

	Context context;

	LayoutInflater inflater;

	List ads;

	AdListDao adRepository;

	private FileImageCache iconCache;

	private ImageLoader imageLoader;

	/**
	 * True when the repository's record for this id has a non-null id, which is how a saved ad app
	 * is told apart. Callers pass the package name with its dots removed.
	 */
	final boolean isAppAdded(String id) {

		return adRepository.getAdItem(id).getId() != null;
	}

	/**
	 * The ads list is kept by reference, not copied. The image loader falls back to the default
	 * icon drawable.
	 */
	public AdAdapter(Context context, List ads) {
		adRepository = AdListDao.getInstance();
		this.context = context;
		this.ads = ads;
		inflater = LayoutInflater.from(context);
		this.iconCache = new FileImageCache();
		imageLoader = new ImageLoader(context, R.drawable.icon_default, false,
				false);
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A holder is built only when the framework passes no recycled view. After that the tag
	 * supplies the cached child views, so findViewById runs once per inflated row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.main_add_hot_item, null);
			holder = new AdHolder(this);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.import_hot_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.import_hot_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.import_hot_description);
			holder.downloadButton = (LinearLayout) convertView
					.findViewById(R.id.import_hot_download);
			convertView.setTag(holder);
		} else {
			holder = (AdHolder) convertView.getTag();
		}

		final AdObject ad = (AdObject) ads.get(position);
		
		
		imageLoader.display(ad.getIconUrl(), holder.icon);

		holder.title.setText(ad.getAppName());
		holder.description.setText(ad.getAdText());
		// A new listener is attached on every bind, so a recycled row never keeps the ad it showed
		// before.
		holder.downloadButton.setOnClickListener(new AdClickListener(this,ad));

		return convertView;
	}
}
