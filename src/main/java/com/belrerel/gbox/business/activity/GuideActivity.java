/*
 * Shows a five-page swipeable guide in a ViewPager and attaches a click listener to an image on
 * the last page. Pressing back closes the guide, and it also opens MainActivity when the activity
 * was started with a non-zero "flag" extra. onCreate stores that flag before building the pages,
 * and onKeyDown reads it later.
 */
package com.belrerel.gbox.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belrerel.gbox.R;
import com.belrerel.gbox.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	
	private ViewPager pager;
	private List tips;
	private View tip1,tip2,tip3,tip4,tip5;
	private ImageView enterButton;
	/**
	 * Copied from the "flag" extra: 0 means back only closes the guide, and any other value also
	 * starts MainActivity.
	 */
	private int launchFlag = 0;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when the extras hold no "flag" key, so the default is the plain-close
		// case.
		launchFlag = bundle.getInt("flag");
		initViews();
	}

	private void initViews() {
		pager=(ViewPager) findViewById(R.id.viewpager);
		tips=new ArrayList();
		LayoutInflater layoutInflater = getLayoutInflater();
		tip1 = layoutInflater.inflate(R.layout.guide_tip1, null);
		tip2 = layoutInflater.inflate(R.layout.guide_tip2, null);
		tip3 = layoutInflater.inflate(R.layout.guide_tip3, null);
		tip4 = layoutInflater.inflate(R.layout.guide_tip4, null);
		tip5 = layoutInflater.inflate(R.layout.guide_tip5, null);
		// The button is inside the fifth page's inflated layout, so it is looked up on tip5 and
		// not on the activity's content view.
		enterButton = (ImageView) tip5.findViewById(R.id.enter);
		enterButton.setOnClickListener(new GuideFinishListener(GuideActivity.this));
		// The insertion order sets the page order; index 0 (tip1) is the page shown first.
		tips.add(tip1);
		tips.add(tip2);
		tips.add(tip3);
		tips.add(tip4);
		tips.add(tip5);
		pager.setAdapter(new GuidePagerAdapter(this,tips));
		pager.setCurrentItem(0);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(launchFlag == 0){
				finish();
			}else{
				finish();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		}
		// After handling back, the event still goes to the superclass handler.
		return super.onKeyDown(keyCode, event);
	}
}
