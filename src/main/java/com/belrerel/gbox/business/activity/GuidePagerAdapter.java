package com.belrerel.gbox.business.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the guide screens; each page's View serves as its own key object.
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * Activity
     */
    final GuideActivity activity;

    /**
     * 页面集合
     */
    private List views;

    /**
     * 构造函数
     *
     * @param activity  Activity
     * @param views     页面集合
     */
    public GuidePagerAdapter(GuideActivity activity, List views) {
        this.activity = activity;
        this.views = views;
    }

    /**
     * 获得页面数量
     *
     * @return  页面数量
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 构建页面
     *
     * @param container     容器ViewGroup
     * @param position      第几个页面
     * @return              构建的页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view is both added to the container and returned as the key, which
        // isViewFromObject compares by identity.
        container.addView((View) views.get(position), 0);
        return views.get(position);
    }

    /**
     * 销毁页面
     *
     * @param container     容器ViewGroup
     * @param position      第几个页面
     * @param object        被销毁的对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position from the list rather than using the passed object, so the list must
        // keep its order.
        container.removeView((View) views.get(position));
    }

    /**
     * 页面视图判断
     *
     * @param view      页面1
     * @param object    页面2
     * @return          布尔值
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
