package com.belrerel.gbox.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrerel.gbox.R;

public class PageControlView extends LinearLayout {

	private int pageCount;

	private Context context;

	public PageControlView(Context context) {
		super(context);
		setContext(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Takes a 0-based page. Dots come in groups of 6 with arrows: pageCount 14, page 6 gives groupStart 6,
	 * a left arrow, dots for pages 7-12 with 7 highlighted, and a right arrow.
	 */
	public void updateIndicators(int currentPage){
		// 清除已经存在的图标
		removeAllViews();
		// 实例化所有的小圆点
		currentPage += 1;
		// A single page or none shows no indicator.
		if(pageCount > 1){
			int groupSize = 6;
			// A page that is a multiple of 6 stays in its own group, e.g. page 6 gives groupStart 0, not 6.
			int groupStart = (currentPage % groupSize == 0)?(currentPage / groupSize - 1)*groupSize:currentPage / groupSize *groupSize;

			if(groupStart<0){
				groupStart=0;
			}
			
			if(currentPage>groupSize){
				ImageView pointView = new ImageView(context);
				pointView.setImageResource(R.drawable.zuo);
				addView(pointView);
			}
			for(int i=0;i<groupSize;i++){
				// 没有页可以显示
				if((groupStart+i+1)>pageCount || pageCount<2){
					break;
				}
				ImageView pointView = new ImageView(context);
				if(groupStart+i+1 == currentPage){
					pointView.setImageResource(R.drawable.blue);
				}else{
					pointView.setImageResource(R.drawable.black);
				}
				addView(pointView);
			}

			if(pageCount>groupStart+groupSize){
				ImageView pointView = new ImageView(context);
				pointView.setImageResource(R.drawable.you);
				addView(pointView);
			}
		}

	}

	/**
	 * pageCount is read from the layout's children at bind time only.
	 */
	public void bindScrollLayout(ScrollLayout scrollLayout){
		pageCount = scrollLayout.getChildCount();
		System.out.println("count="+pageCount);
		updateIndicators(scrollLayout.getSelectedPage());
		scrollLayout.setPageListener(new PageControlListener(this));
	}
}
