/*
 * Hosts two HomeFragment pages in a ViewPager under a pair of tabs, with page 0 given type 0 and
 * page 1 given type 1. A tab click moves the pager, a page change restyles the tabs, and activity
 * results are passed to whichever page is showing. That forwarding is needed because the pages
 * start their detail screen from a parent fragment rather than from themselves.
 */
package com.cn.dorlavex.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.dorlavex.R;

import java.util.ArrayList;

public class HomeMainFragment extends BaseFragment {

	private TextView tvTabHot;
	private TextView tvTabNew;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	public static final int num = 2;
	HomeFragment home1;
	HomeFragment home2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_main_fragment, null);
		tvTabHot = (TextView) view.findViewById(R.id.tv_tab_1);
		tvTabNew = (TextView) view.findViewById(R.id.tv_tab_2);
		tvTabHot.setOnClickListener(new MyOnClickListener(0));
		tvTabNew.setOnClickListener(new MyOnClickListener(1));
		mPager = (ViewPager) view.findViewById(R.id.vPager);

		// The pages become children of this fragment through getChildFragmentManager, which is why
		// HomeFragment walks up its parent fragments before starting activities.
		fragmentsList = new ArrayList<Fragment>();
		home1 = new HomeFragment();
		// The type has to be set before the pager builds the page's view, because HomeFragment
		// starts its first load while building that view.
		home1.setType(0);
		home2 = new HomeFragment();
		home2.setType(1);
		fragmentsList.add(home1);
		fragmentsList.add(home2);

		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
		
		
        View title = view.findViewById(R.id.title);
        TextView tv = (TextView) title.findViewById(R.id.tvTitle);
        tv.setText(R.string.tab1);
        
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the page selected now, and HomeFragment acts only on its own detail
		// request code.
		int nCurrentItem = mPager.getCurrentItem();
        HomeFragment homeFragment = (HomeFragment)fragmentsList.get(nCurrentItem);
        homeFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Pages come straight from the list passed in, in the order they were added.
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	// ViewPager页面切换监听事件
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			notifyTopBtn(position);
		}
	}

	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// When the index differs from the current page, setCurrentItem also fires
			// onPageSelected, so tab clicks and swipes restyle the tabs the same way.
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 通过改变顶部按钮的背景和文字颜色 标示当前页面
	 * 
	 * @param selectPosition
	 */
	private void notifyTopBtn(int selectPosition) {
		// Position 0 marks the left tab selected and position 1 the right; each case sets both
		// tabs' background and text color, and any other position changes nothing.
		switch (selectPosition) {
		case 0:
			Resources rs = getResources();
			tvTabHot.setBackgroundResource(R.drawable.btn_home_top_left_select);
			tvTabHot.setTextColor(rs.getColor(R.color.btn_top_select));
			tvTabNew.setBackgroundResource(R.drawable.btn_home_top_right_unselect);
			tvTabNew.setTextColor(rs.getColor(R.color.btn_top_unselect));
			break;
		case 1:
			Resources rs2 = getResources();
			tvTabHot.setBackgroundResource(R.drawable.btn_home_top_left_unselect);
			tvTabHot.setTextColor(rs2.getColor(R.color.btn_top_unselect));
			tvTabNew.setBackgroundResource(R.drawable.btn_home_top_right_select);
			tvTabNew.setTextColor(rs2.getColor(R.color.btn_top_select));
			break;
		}
	}

}
