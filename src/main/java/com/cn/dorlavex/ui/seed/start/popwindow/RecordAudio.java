/*
 * Runs a full-screen recording control with a state button, cancel and save, and an elapsed-time
 * display. Starting or resuming first plays a tip sound, and only its completion calls doStart or
 * doResume and starts a one-second timer. Pausing calls doPause and stops the timer at once. The
 * timer thread counts totaltime and posts it to mHandler, which updates the labels. mState changes
 * only through setState, so the caller keeps it in step with the recording.
 */
package com.cn.dorlavex.ui.seed.start.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;

import java.util.Timer;
import java.util.TimerTask;

// 0 停止制种  1制种中 2暂停
// mState = 0汇播放开始场头       1.汇播放实时收音  2汇播放暂时收音
public class RecordAudio extends PopupWindow {
	
	public interface IRecordCallback {
		boolean doStart();
		boolean doPause();
		boolean doResume();
		void onCancel();
		void onSave();
	}
	
	private int mState = 0;
	/**
	 * Stays true unless cancel or save was pressed, telling the dismiss listener that the popup
	 * closed some other way and onCancel is still owed.
	 */
	private boolean bBack = true;
	private IRecordCallback recordCallback;
	private Context context;
	private View view;
	private MediaPlayer play;
	@InjectView(R.id.tvMinute) TextView tvMinute;
	@InjectView(R.id.ivState) ImageView ivState;
	@InjectView(R.id.tvSecond) TextView tvSecond;
	private int totaltime = 0;
	PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Cancel and save already called their callback and stopped the timer, so this branch
			// runs only for an outside tap, the back key or an outside call to dismiss.
			if (bBack) {
				if (recordCallback != null) recordCallback.onCancel();
				stopTimer();
			}
			// Released on every dismiss, so a tip sound still playing never completes into doStart
			// or doResume.
			play.release();
		}
	};
	
	@SuppressWarnings("deprecation")
	public RecordAudio(Context pcontext, IRecordCallback pCallback) {
		super(pcontext);
		context = pcontext;
		recordCallback = pCallback;
	    this.view = LayoutInflater.from(context).inflate(R.layout.pw_record_audio, null);
	    this.view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		setWidth(dm.widthPixels);  
		setHeight(dm.heightPixels);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(view);
		ButterKnife.inject(this, view);
		tvMinute.setText(UIUtil.formatMiniteTimeString(totaltime));
		tvSecond.setText(UIUtil.formatSecondTimeString(totaltime));
		setOnDismissListener(mOnDismissListener);
		play = MediaPlayer.create(context, R.raw.make_audio_tip);
		play.setOnCompletionListener(mOnCompletionListener);
	}
	
	public void showAtLocation(View view) {
		super.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Only state 1 shows the button selected; states 0 and 2 show it unselected, and any other
	 * value is stored with the selection left as it was.
	 */
	public void setState(int nstate) {
		this.mState = nstate;
		switch (mState) {
		case 0:
			ivState.setSelected(false);
			break;
		case 1:
			ivState.setSelected(true);
			break;
		case 2:
			ivState.setSelected(false);
			break;
		}
	}
	
	ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener () {
		@Override
		public void onGlobalLayout() {
			int height = view.getHeight();
	        if (height > 0) {
	        	view.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	        }
		}
	};
	
	@OnClick({R.id.ivState, R.id.ibCancel, R.id.ibSave}) public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivState:
			if (recordCallback != null) {
				// mState stays 1 here, so the next tap pauses again unless the caller has called
				// setState(2).
				if (mState == 1) {
					recordCallback.doPause();
					stopTimer();
				} else {
					// A tap while the tip sound plays is ignored; the start or resume callback
					// waits for onCompletion.
					if (!play.isPlaying())
						play.start();
				}
			}
			break;
		case R.id.ibCancel:
			// Clearing bBack first keeps the dismiss listener from calling onCancel a second time,
			// or calling it after onSave.
			bBack = false;
			stopTimer();
			if (recordCallback != null) recordCallback.onCancel();
			dismiss(); 
			break;
		case R.id.ibSave:
			bBack = false;
			stopTimer();
			if (recordCallback != null) recordCallback.onSave();
			dismiss();
			break;
		}
	}
	
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			switch (mState) {
			case 0: //场头
				recordCallback.doStart();
				startTimer();
				break;
			case 2: //恢复
				recordCallback.doResume();
				startTimer();
				break;
			}
		}
	};
	
	private Timer mTimer = null;
    private MyTimerTask mTimerTask = null;
	
	private void startTimer() {
		// Stopping first leaves at most one timer, so totaltime never rises twice per second.
		stopTimer();
		mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        // The first tick comes after one second, then one every second; totaltime is never reset,
        // so a resume continues from the paused count.
        mTimer.schedule(mTimerTask, 1000, 1000);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
        }
        if (mTimerTask != null) {
        	mTimerTask.cancel();
        }
        mTimer = null;
        mTimerTask = null;
	}
	
	// Scheduled by mTimer each second to update the elapsed time display.
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
        	// Runs on the Timer thread; after 75 ticks arg1 is 75, and the handler formats it into
        	// the minute and second labels.
        	Message msg = mHandler.obtainMessage();
            msg.what = MessageWhat.TIMING_RECORD;
            totaltime++;
            msg.arg1 = totaltime;
            msg.sendToTarget();
        }
    }
    
    /**
     * Bound to the looper of the thread that built the popup, so label updates happen there rather
     * than on the Timer thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageWhat.TIMING_RECORD:
                    int second = msg.arg1;
                    tvMinute.setText(UIUtil.formatMiniteTimeString(second));
                    tvSecond.setText(UIUtil.formatSecondTimeString(second));
                    break;
            }
        }
    };
	
}
