/*
 * Shows a three-page first-run guide in a ViewPager with a circle page indicator, and only the
 * third page has a button, which closes this screen and opens MainFrameActivity. The pages are
 * inflated once in onCreate and kept in viewList. The inner adapter hands those same views to the
 * pager instead of building new ones.
 */
package com.cn.dorlavex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cn.dorlavex.R;
import com.cn.dorlavex.ui.seed.my.adapter.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class FirstStartActivity extends Activity {
	ViewPager viewPager;
	ArrayList<View> viewList;
	ViewPagerAdapter adapter;
	CirclePageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_start);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View first = inflater.inflate(R.layout.item_first_start_first, null);
		viewList.add(first);
		View second = inflater.inflate(R.layout.item_first_start_second, null);
		viewList.add(second);
		View thrid = inflater.inflate(R.layout.item_first_start_thrid, null);
		Button btn_comein = (Button) thrid.findViewById(R.id.btn_goToMain);
		btn_comein.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Finishing this activity removes the guide from the back stack, so pressing Back
				// on the main screen does not return here.
				FirstStartActivity.this.finish();
				Intent intent = new Intent(FirstStartActivity.this,
						MainFrameActivity.class);
				FirstStartActivity.this.startActivity(intent);
			}
		});
		viewList.add(thrid);

		viewPager.setAdapter(new itemAdapter());

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

	}
	class itemAdapter extends PagerAdapter implements IconPagerAdapter {

		@Override
		public int getIconResId(int index) {

			// Every page reports icon 0, so no icon resource is offered.
			return 0;
		}

		@Override
		public int getCount() {

			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Comparing by identity works because instantiateItem returns the page view itself as
			// the key object.
			return view == object;
		}

		/**
		 * Inserts the stored view for this position at child index 0 and returns it. Positions 0
		 * to 2 map straight to the first, second and thrid pages.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		/**
		 * Only detaches the view. It stays in viewList and is added again when the pager comes
		 * back to that page.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(viewList.get(position));

		}

	}

}
