/*
 * Full-screen image pager that pages through image paths passed in by Intent, one zoomable
 * PhotoView per page. An integer entry type from the Intent picks which bars and buttons show, and
 * what Finish and Delete hand back. onCreate reads the extras, seeds selectedPaths and sets up the
 * bars, the adapter and the listeners. After that, the checkbox and page listeners keep
 * selectedPaths, the checkbox and the "n/m" counters in step with the current page. The adapter
 * adds and removes PhotoViewAttacher objects in mAttachers, which the rotate click and onDestroy
 * also read, and photo taps slide the bars out or in while flipping bShow.
 */
package com.cn.dorlavex.ui.seed.start;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.ui.activity.BaseActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.my.PersonalInfoActivity;
import com.cn.dorlavex.ui.view.HackyViewPager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description: 图片预览界面
 */
public class PreviewActivity extends BaseActivity {
    /**
     * Bundle key under which the HackyViewPager lock state survives the activity being recreated.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    @InjectView(R.id.ivBackBtnPreview)
    ImageView ivBackBtnPreview;
    @InjectView(R.id.cbSelected)
    CheckBox cbSelected;
    @InjectView(R.id.viewPager)
    ViewPager viewPager;
    @InjectView(R.id.ivDeleteBtnPreview)
    ImageView ivDeleteBtnPreview;
    @InjectView(R.id.rlBottomLayout)
    View rlBottomLayout;
    @InjectView(R.id.ivTxtPreview)
    TextView ivTxtPreview;
    @InjectView(R.id.tvFinish)
    TextView tvFinish;
    @InjectView(R.id.llPreviewTitle)
    View llPreviewTitle;
    /**
     * Paths of all pages, from the Intent; page count, page contents and the checkbox state are
     * all looked up in it by pager index. They are file paths unless mIsNetUrLPath is set, in
     * which case they are URLs.
     */
    private ArrayList<String> allPaths;
    /**
     * Read from the Intent only for entry type 1, and sent back unchanged as array_index_intent
     * when Delete is pressed.
     */
    private int position = -1;// 点击查看图片的位置
    private int mEnternType = -1;// 来自哪里的进入类型
    private ArrayList<String> selectedPaths;// 存已选中的路径
    /**
     * One-based page number for the "n/m" counter; onPageScrolled sets it to the current item plus
     * one.
     */
    private int curPreviewPos = 1;// 当前预览的位置
    private boolean bShow = true;// 标题栏和底部栏是否在显示，默认为true显示状态
    /**
     * Attachers of the pages the adapter currently holds: instantiateItem adds one per page, and
     * destroyItem removes and cleans it up.
     */
    private ArrayList<PhotoViewAttacher> mAttachers = new ArrayList<>();
    private boolean mIsNetUrLPath = false;// 是否是网络图片（且还是Url形式！非SD卡的原图）
    /**
     * Only passed along, unchanged, to SelectedPictureActivity for entry types 2 and 7.
     */
    private LatLonPoint curCenterLP = null;// 当前的中心点位

    public PreviewActivity() {
        selectedPaths = new ArrayList<>();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_preview);
        App app = (App) getApplication();
        // Registers with App only when app.isEmpty() is false; the Finish branches test the same
        // condition before calling app.finishActivityList().
        if (!app.isEmpty())
            app.push(this);
        Intent intent = getIntent();
        if (intent != null) {
            mEnternType = intent.getIntExtra("entern_type_intent", -1);
            mIsNetUrLPath = intent.getBooleanExtra("net_url_path_intent", false);
            allPaths = intent.getStringArrayListExtra("select_file_picture_intent");
            // Type 1 keeps the tapped index. Types 2 and 7 start with every path selected and a
            // label such as "<work_ok>(3/3)" for three images. Types 3 to 6 also preselect
            // everything, but leave the label alone.
            if (mEnternType == 1)
                position = intent.getIntExtra("array_index_intent", -1);
            else if (mEnternType == 2 || mEnternType == 7) {
                selectedPaths.addAll(allPaths);
                tvFinish.setText(String.format("%s(%d/%d)", getResources().getString(R.string.work_ok), selectedPaths.size(), allPaths.size()));
            } else if (mEnternType == 3 || mEnternType == 4 || mEnternType == 5 || mEnternType == 6)
                selectedPaths.addAll(allPaths);
            curCenterLP = intent.getParcelableExtra("centernpl_location_intent");// 获取当前点位
        }
        // allPaths must be set by now; the counter starts at the first page, e.g. "1/4" for four
        // paths.
        ivTxtPreview.setText(String.format("%d/%d", curPreviewPos, allPaths.size()));
        // 设置标题栏和bar的高度
        llPreviewTitle.getLayoutParams().height = actionbarHeigh;
        // Layout per entry type: 1 shows Delete but no Finish or bottom bar; 2 and 7 show Finish
        // and the bottom bar with the box checked; 3 and 4 show only Finish; 5 and 6 show only
        // Back. Any other type keeps the layout defaults.
        if (mEnternType == 1) {
            rlBottomLayout.setVisibility(View.GONE);
            tvFinish.setVisibility(View.GONE);
            ivDeleteBtnPreview.setVisibility(View.VISIBLE);
            ivBackBtnPreview.getLayoutParams().width = actionbarHeigh;
            ivBackBtnPreview.getLayoutParams().height = actionbarHeigh;
            ivDeleteBtnPreview.getLayoutParams().width = actionbarHeigh;
            ivDeleteBtnPreview.getLayoutParams().height = actionbarHeigh;
        } else if (mEnternType == 2 || mEnternType == 7) {
            tvFinish.setVisibility(View.VISIBLE);
            rlBottomLayout.setVisibility(View.VISIBLE);
            ivDeleteBtnPreview.setVisibility(View.GONE);
            ivBackBtnPreview.getLayoutParams().width = actionbarHeigh;
            ivBackBtnPreview.getLayoutParams().height = actionbarHeigh;
            // The checkbox listener is attached only further down, so this initial check does not
            // run onCheckedChanged.
            cbSelected.setChecked(true);
        } else if (mEnternType == 3 || mEnternType == 4) {
            tvFinish.setVisibility(View.VISIBLE);
            rlBottomLayout.setVisibility(View.GONE);
            ivDeleteBtnPreview.setVisibility(View.GONE);
            ivBackBtnPreview.getLayoutParams().width = actionbarHeigh;
            ivBackBtnPreview.getLayoutParams().height = actionbarHeigh;
        } else if (mEnternType == 5 || mEnternType == 6) {
            tvFinish.setVisibility(View.GONE);
            rlBottomLayout.setVisibility(View.GONE);
            ivDeleteBtnPreview.setVisibility(View.GONE);
            ivBackBtnPreview.getLayoutParams().width = actionbarHeigh;
            ivBackBtnPreview.getLayoutParams().height = actionbarHeigh;
        }
        cbSelected.setOnCheckedChangeListener(mOnCheckedChangeListener);
        viewPager.setAdapter(new SamplePagerAdapter());
        viewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Restores the lock state written by onSaveInstanceState; nothing is restored on a first
        // launch.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) viewPager).setLocked(isLocked);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The lock flag is saved only when the pager really is a HackyViewPager.
        if (isViewPagerActive())
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) viewPager).isLocked());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Every attacher of a page still shown is released here, then the list is emptied.
        super.onDestroy();
        int size = mAttachers.size();
        for (int i = 0; i < size; i++)
            mAttachers.get(i).cleanup();
        mAttachers.clear();
    }

    /**
     * 检查ViewPager是否为HackyViewPager
     */
    private boolean isViewPagerActive() {
        return viewPager != null && viewPager instanceof HackyViewPager;
    }

    /**
     * 按钮点击处理事件
     */
    @OnClick({R.id.ivBackBtnPreview, R.id.ivDeleteBtnPreview, R.id.tvFinish, R.id.fullScreenLayout,
            R.id.ivRotate})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBackBtnPreview:
                finish();
                break;
            // Delete closes with result code 2. Only type 1 puts the index in the result, so the
            // caller can tell which image to drop; other types return an empty Intent.
            case R.id.ivDeleteBtnPreview:// 点击了删除
                Intent intent = new Intent();
                if (mEnternType == 1)
                    intent.putExtra("array_index_intent", position);
                setResult(2, intent);
                finish();
                break;
            case R.id.tvFinish:// 完成操作
                // Finish does nothing while no path is selected. The chosen screen is started with
                // CLEAR_TOP and SINGLE_TOP, and App's activity list is finished first, so the
                // preview and its related screens close as the target opens.
                if (selectedPaths.size() > 0) {
                    if (mEnternType == 2 || mEnternType == 7) {// 选择作品
                        Intent selectedIntent = new Intent(PreviewActivity.this, SelectedPictureActivity.class);
                        selectedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        selectedIntent.putExtra("entern_type_intent", mEnternType);// 来自哪里的进入类型
                        selectedIntent.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
                        selectedIntent.putExtra("centernpl_location_intent", curCenterLP);// 获取当前点位
                        App app = (App) getApplication();
                        if (!app.isEmpty())
                            app.finishActivityList();
                        startActivity(selectedIntent);
                    } else if (mEnternType == 3) {// 保存记录
                        Intent intentRecord = new Intent(PreviewActivity.this, SaveRecordActivity.class);
                        intentRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intentRecord.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
                        App app = (App) getApplication();
                        if (!app.isEmpty())
                            app.finishActivityList();
                        startActivity(intentRecord);
                    } else if (mEnternType == 4) {// 个人信息
                        Intent intenttx = new Intent(PreviewActivity.this, PersonalInfoActivity.class);
                        intenttx.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intenttx.putStringArrayListExtra("select_file_picture_intent", selectedPaths);
                        App app = (App) getApplication();
                        if (!app.isEmpty())
                            app.finishActivityList();
                        startActivity(intenttx);
                    }
                }
                break;
            // Clicks on the full-screen layout are taken but have no effect.
            case R.id.fullScreenLayout:// 点击了全屏布局
                break;
            case R.id.ivRotate:
                // Each page's PhotoView has its position as its id (set in instantiateItem), so
                // the current item number finds the visible page's view.
                int currentItem = viewPager.getCurrentItem();
                // The list holds the live pages' attachers in creation order, so the current
                // page's attacher is the one holding its view.
                PhotoViewAttacher photoViewAttacher = null;
                for (PhotoViewAttacher attacher : mAttachers)
                    if (attacher.getImageView() == viewPager.findViewById(currentItem))
                        photoViewAttacher = attacher;
                // canZoom only becomes true once the image has loaded and setZoomable(true) has
                // run, so rotating does nothing while a page is loading or after a failed load.
                if (photoViewAttacher != null && photoViewAttacher.canZoom()) {
                    View v = viewPager.findViewById(currentItem);
                    if (v instanceof PhotoView) {
                        PhotoView photo = ((PhotoView) v);
                        Object tag = v.getTag();
                        // The tag holds the page's current angle, starting at 0, and each press
                        // adds 90: 0→90→180→270→360. A press at 360 first resets the angle to 0,
                        // so the photo turns to 90 and the tag becomes 90.
                        int angel = Integer.valueOf(tag.toString());
                        if (angel == 360) angel = 0;
                        photo.setRotationTo(angel + 90);
                        v.setTag((angel + 90));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds or removes the current page's path without creating duplicates, then rebuilds the
     * Finish label. For example, 2 chosen out of 5 gives "<work_ok>(2/5)" in the btn_title colour;
     * 0 chosen gives the bare label in gray.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = viewPager.getCurrentItem(); // 添加或移除选中列表
            String path = allPaths.get(position);
            if (isChecked) {
                if (!selectedPaths.contains(path))
                    selectedPaths.add(path);
            } else {
                if (selectedPaths.contains(path))
                    selectedPaths.remove(path);
            }
            int selectedCount = selectedPaths.size();// 已选数量
            if (selectedCount > 0) {
                tvFinish.setText(String.format("%s(%d/%d)", getResources().getString(R.string.work_ok), selectedCount, allPaths.size()));
                tvFinish.setTextColor(getResources().getColor(R.color.btn_title));
            } else {
                tvFinish.setText(R.string.work_ok);
                tvFinish.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    };

    /**
     * onPageScrolled fires over and over during a drag, and each time it reads the settled current
     * item rather than its arguments. Moving to index 2 of 5 shows "3/5".
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            int position = viewPager.getCurrentItem();
            curPreviewPos = position + 1;
            ivTxtPreview.setText(String.format("%d/%d", curPreviewPos, allPaths.size()));
            // The listener is detached while the box is set to match the new page, so syncing the
            // box does not add or remove paths; it is attached again right after.
            cbSelected.setOnCheckedChangeListener(null);
            String path = allPaths.get(position);
            if (selectedPaths.contains(path))
                cbSelected.setChecked(true);
            else
                cbSelected.setChecked(false);
            cbSelected.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A missing path list gives a pager with no pages instead of failing.
            return allPaths == null ? 0 : allPaths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // The id lets the rotate click find this page, and the tag 0 is its starting rotation
            // angle.
            photoView.setId(position);
            photoView.setTag(0);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewHelp.mScreenWidth, ViewHelp.mScreenHeight);
            photoView.setLayoutParams(params);
            String path = allPaths.get(position);
            final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
            String urlFilePath = path;
            if (!mIsNetUrLPath)
                urlFilePath = Uri.decode(Uri.fromFile(new File(path)).toString());
            // Zoom stays off until onLoadingComplete turns it on; a failed load leaves it off.
            photoViewAttacher.setZoomable(false);
            ImageLoadProxy.loadImage(photoView, urlFilePath, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            photoViewAttacher.setZoomable(true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                        }
                    });
            // Kept until destroyItem or onDestroy cleans it up.
            mAttachers.add(photoViewAttacher);
            // Tapping the photo toggles the title and bottom bars.
            photoViewAttacher.setOnPhotoTapListener(mOnPhotoTapListener);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Walks the list backwards so removing an entry by index does not skip the one after
            // it.
            container.removeView((View) object);
            // The page's attacher goes with it.
            for (int i = mAttachers.size() - 1; i >= 0; i--)
                if (mAttachers.get(i).getImageView() == object)
                    mAttachers.remove(i).cleanup();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object the adapter returns is the PhotoView itself, so identity is enough.
            return view == object;
        }
    }


    /**
     * bShow picks the direction. When hiding, types 2 and 7 set the bottom bar to GONE only after
     * its fade-out ends, so the fade stays visible.
     */
    PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (bShow)
                hideTitle(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mEnternType == 2 || mEnternType == 7) {
                            rlBottomLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            else {
                showTitle(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    };

    /**
     * 隐藏标题栏
     *
     * @param listener 动画监听
     */
    void hideTitle(Animator.AnimatorListener listener) {
        // The height is read at call time, and the title slides up by exactly that much, e.g. from
        // 0 to -144 for a 144-pixel bar. Types 2 and 7 also fade the bottom bar out at the same
        // time. For a type outside 1 to 7 the set gets no animators, but the listener is still
        // added and bShow still flips.
        int height = llPreviewTitle.getHeight();
        ObjectAnimator objectAnimatorTxt2 = ObjectAnimator.ofFloat(llPreviewTitle
                , "translationY", 0, -height);
        AnimatorSet animatorSet = new AnimatorSet();
        if (mEnternType == 2 || mEnternType == 7) {
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(rlBottomLayout,
                    "alpha", 1, 0);
            animatorSet.playTogether(objectAnimatorTxt2, objectAnimatorAlpha);
        } else if (mEnternType == 1) {
            animatorSet.playTogether(objectAnimatorTxt2);
        } else if (mEnternType == 3 || mEnternType == 4 || mEnternType == 5 || mEnternType == 6) {
            animatorSet.playTogether(objectAnimatorTxt2);
        }
        animatorSet.addListener(listener);
        animatorSet.start();
        // bShow flips as soon as the animation starts, not when it ends, so a second tap during
        // the slide starts the opposite animation.
        bShow = false;
    }

    /**
     * 显示标题栏
     *
     * @param listener 动画监听
     */
    void showTitle(Animator.AnimatorListener listener) {
        int height = llPreviewTitle.getHeight();
        ObjectAnimator objectAnimatorTxt2 = ObjectAnimator.ofFloat(llPreviewTitle
                , "translationY", -height, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        if (mEnternType == 2 || mEnternType == 7) {
            // The bottom bar must be visible before its fade-in starts, because hiding left it
            // GONE.
            rlBottomLayout.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(rlBottomLayout,
                    "alpha", 0, 1);
            animatorSet.playTogether(objectAnimatorTxt2, objectAnimatorAlpha);
        } else if (mEnternType == 1) {
            animatorSet.playTogether(objectAnimatorTxt2);
        } else if (mEnternType == 3 || mEnternType == 4 || mEnternType == 5 || mEnternType == 6) {
            animatorSet.playTogether(objectAnimatorTxt2);
        }
        animatorSet.addListener(listener);
        animatorSet.start();
        // Set immediately, like hideTitle, so the next tap hides the bars again.
        bShow = true;
    }

}
