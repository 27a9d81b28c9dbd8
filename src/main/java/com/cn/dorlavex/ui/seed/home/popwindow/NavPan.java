/*
 * Shows the list of Place entries in a popup window that slides in from the left and slides back
 * out before closing. The constructor sizes the window to half the screen width and full height,
 * binds the views and attaches ItemAdapter, which reads the list given to setNavData.
 * showAtLocation opens the window and starts the slide-in, setting showNav; dismiss reads that
 * flag, so a first call animates out and the animation's end calls dismiss again to close. Row
 * taps and closing are reported through INavPanCallback.
 */
package com.cn.dorlavex.ui.seed.home.popwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.help.UIUtil;

import java.util.List;

/**
 * @Description: 轨迹列表
 */
public class NavPan extends PopupWindow {
    private Context context;
    private int topMargin;
    private INavPanCallback navpanCallback;
    private List<Place> data;
    @InjectView(R.id.listView)
    protected ListView listView;

    /**
     * 导航列表是否处于显示状态
     */
    private boolean showNav = false;

    @InjectView(R.id.realLayout)
    View realLayout;
    private View view;

    /**
     * Passes the tapped row index and this popup; the callback is not null-checked here, so row
     * taps need one from the constructor.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            navpanCallback.Location(position, NavPan.this);
        }
    };

    public interface INavPanCallback {
        void Location(int position, PopupWindow pop);

        void onDismiss();
    }

    public NavPan(Context context, int topMargin, INavPanCallback navpanCallback) {
        super(context);
        this.context = context;
        this.topMargin = topMargin;
        this.navpanCallback = navpanCallback;
        view = LayoutInflater.from(this.context).inflate(
                R.layout.summary_list_detail, null);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // Example: on a 1080 x 1920 screen the panel is 540 px wide and 1920 px tall; this width
        // is also the slide distance in showNav and hideNav.
        setWidth(dm.widthPixels / 2);
        setHeight(dm.heightPixels);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);

        ButterKnife.inject(this, view);
        // Runs after injection because realLayout is null until then; the cast needs realLayout's
        // parent to be a LinearLayout, and the params object is changed in place to push the
        // content down by topMargin.
        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) realLayout
                .getLayoutParams();
        par.topMargin = topMargin;

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (NavPan.this.navpanCallback != null) {
                    NavPan.this.navpanCallback.onDismiss();
                }
            }
        });

        // The adapter is never notified afterwards, so rows follow the list from setNavData only
        // when the ListView next queries the adapter.
        listView.setAdapter(new ItemAdapter(context));
        listView.setOnItemClickListener(mOnItemClickListener);
    }

    public void setNavData(List<Place> data) {
        this.data = data;
    }

    @Override
    public void dismiss() {
        // While shown, hideNav clears showNav and starts the slide-out, and onAnimationEnd
        // re-enters dismiss, which now takes the else branch; when already hidden the window
        // closes at once.
        if (showNav) {
            hideNav(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    NavPan.this.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            super.dismiss();
        }
    }

    public void showAtLocation(View parent) {
        // Anchored at the top-left and moved down by topMargin before the slide-in begins.
        super.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, topMargin);
        showNav(null);
    }

    private void hideNav(Animator.AnimatorListener listener) {
        showNav = false;
        // Moves the content view, not the window, from x 0 to minus the popup width, past the left
        // edge.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                "translationX", 0, -getWidth());
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        objectAnimator.start();
    }

    private void showNav(Animator.AnimatorListener listener) {
        showNav = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                "translationX", -getWidth(), 0);
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        objectAnimator.start();
    }

    class ItemAdapter extends BaseAdapter {

        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Place; the click callback likewise receives only the
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_nav_list_detail, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Hides the line above the first row and below the last. Example with three rows: row
            // 0 hides its top line, row 2 hides its bottom line since 2 + 1 >= 3, row 1 shows
            // both.
            if (position == 0) {
                viewHolder.ivLineUp.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ivLineUp.setVisibility(View.VISIBLE);
            }

            if (position + 1 >= getCount()) {
                viewHolder.ivLineBottom.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ivLineBottom.setVisibility(View.VISIBLE);
            }

            Place place = data.get(position);
            String name = place.getTitle();
            // Takes the first non-empty of title, posTxt and poiName; all three may still be
            // empty.
            if (TextUtils.isEmpty(name)) {
                name = place.getPosTxt();
                if (TextUtils.isEmpty(name)) {
                    name = place.getPoiName();
                }
            }
            viewHolder.tvName.setText(name);
            String time = UIUtil.formatDate(place.getDate(), "yyyy-MM-dd HH:mm");
            viewHolder.tvTime.setText(time);

            String times = UIUtil.formatDate(place.getDate(), "yyyy-MM-dd HH:mm:ss");

            // Hides the name when none was found or when it equals the place's seconds-precision
            // timestamp, which would only repeat tvTime.
            if (TextUtils.isEmpty(name) || times.compareTo(name) == 0) {
                viewHolder.tvName.setVisibility(View.GONE);
            } else {
                viewHolder.tvName.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.tvName)
            TextView tvName;

            @InjectView(R.id.tvTime)
            TextView tvTime;

            @InjectView(R.id.ivLineUp)
            ImageView ivLineUp;

            @InjectView(R.id.ivLineBottom)
            ImageView ivLineBottom;

            @InjectView(R.id.ivIcon)
            ImageView ivIcon;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

}
