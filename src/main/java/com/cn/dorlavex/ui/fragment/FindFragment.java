package com.cn.dorlavex.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 发现 (tab 2). MainFrameActivity maps tab2_tag to this class but only toasts please_expect for
 * that tab, so it is never shown.
 */
public class FindFragment extends Fragment {
}
