/*
 * Shows an image full screen in a popup window, loading a local file or a network URL into a
 * PhotoView through ImageLoadProxy. Zoom stays off until loading succeeds. The rotate button works
 * only once zoom is on, and it turns the image in 90-degree steps stored in the view's tag.
 * Tapping the photo or dismissing first runs a shrink animation toward the source rectangle, which
 * callers must set with setSrcPositon. Only then does the popup close.
 */
package com.cn.dorlavex.ui.seed.my.popwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 *
 * 图片预览
 *
 */
public class PreviewImage extends PopupWindow {
    private Context context;
    private View view;
    /**
     * Screen rectangle of the image this preview opened from. dismiss reads it with no null check,
     * so it must be set before the first dismiss.
     */
    private Rect srcRectPositon;
    @InjectView(R.id.photoView) PhotoView photoView;
    private PhotoViewAttacher mAttacher;
    /**
     * Stays true until the close animation ends. While it is true, dismiss animates; after that,
     * the next call really closes.
     */
    private boolean bShow = true;

    public PreviewImage(Context context, String path, boolean isNetPath)
    {
        super(context);
        this.context = context;
        view = LayoutInflater.from(this.context).inflate(R.layout.tip_preview_image, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setWidth(dm.widthPixels);
        setHeight(dm.heightPixels);
        // 设置可以触摸弹出框以外的区域
        setOutsideTouchable(true);
        setTouchable(true);
        // 设置可以获取焦点
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        // Fills photoView from the inflated layout, and the attacher below needs it to be
        // non-null.
        ButterKnife.inject(this, view);
        view.findViewById(R.id.ivRotate).setOnClickListener(mOnClickListener);
        mAttacher = new PhotoViewAttacher(photoView);
        // canZoom also gates rotation, so both zoom and rotate stay blocked until
        // onLoadingComplete turns zoom on.
        mAttacher.setZoomable(false);
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
        String urlFilePath = path;
        if(!isNetPath)
        {
            urlFilePath = Uri.decode(Uri.fromFile(new File(path)).toString());
        }
        // The drawables are the loading, empty and failed images. A failed load leaves zoom, and
        // so rotation, off.
        ImageLoadProxy.loadImage(photoView, urlFilePath, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mAttacher.setZoomable(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }

    public void setSrcPositon(Rect srcRectPositon)
    {
        this.srcRectPositon = srcRectPositon;
    }

    public void showAtLocation(View parent)
    {
        super.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss()
    {
        // 先播放缩回到原图位置的动画，动画结束后再真正关闭
        if(bShow)
        {
            // Size of the full-screen content, used to centre the shrink on the source rectangle.
            int nwidth = view.getWidth();
            int nheight = view.getHeight();
            int destx = 0, desty = 0;
            int srcw = srcRectPositon.width();
            int srch = srcRectPositon.height();
            int srcx = srcRectPositon.left;
            int srcy = srcRectPositon.top;
            view.setBackgroundResource(R.drawable.transparent);
            // The view's centre ends on the source's centre. With a width of 1080, a source left
            // of 100 and a source width of 200, x goes from 0 to 100 - 540 + 100 = -340. The
            // centre is then -340 + 540 = 200, the source's middle.
            PropertyValuesHolder pvTX = PropertyValuesHolder.ofFloat("x", destx, srcx - nwidth/2 + srcw/2);
            PropertyValuesHolder pvTY = PropertyValuesHolder.ofFloat("y", desty, srcy - nheight/2 + srch/2);
            ObjectAnimator moveAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvTX, pvTY);
            // Scaling to 0 uses the default pivot, the view centre, so the image shrinks into that
            // point.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 0f});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 0f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveAnimator, scaleXAnimator, scaleYAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared before calling again, so the second call reaches super.dismiss
                    // instead of starting another animation.
                    bShow = false;
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
        else
        {
            super.dismiss();
        }
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ivRotate:
                    if(mAttacher.canZoom())
                    {
                        // The tag holds the last angle set below. A null tag means the image has
                        // not been rotated yet.
                        Object tag = photoView.getTag();
                        int angle = 0;
                        if(tag != null)
                        {
                            angle = Integer.valueOf(tag.toString());
                            // 360 wraps to 0, so successive taps give 90, 180, 270, 360, then 90
                            // again.
                            if(angle == 360)
                            {
                                angle = 0;
                            }
                        }
                        // The rotation is absolute, not added to the current one, so the tag must
                        // track the true angle.
                        photoView.setRotationTo(angle+90);
                        photoView.setTag(angle+90);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
    {
        @Override
        public void onPhotoTap(View view, float x, float y)
        {
            // Goes through the overridden dismiss, so a tap also plays the shrink animation before
            // closing.
            dismiss();
        }
    }
}
