/*
 * Base for fragments whose layout id is stored in advance. A subclass passes the id to
 * setContentView, normally from onCreate, and onCreateView then inflates it and binds the
 * subclass's annotated view fields with ButterKnife.
 */
package com.cn.dorlavex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment {

	protected Context mContext;
	protected View vSelf;
	private int contentViewRid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation uses whatever id is stored at this point, so setContentView has to run first;
		// attachToRoot is false because the framework adds the returned view itself.
		vSelf = inflater.inflate(contentViewRid, container, false);
		ButterKnife.inject(this,vSelf);
		return vSelf;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		vSelf = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void setContentView(int rid) {
		contentViewRid = rid;
	}
}
