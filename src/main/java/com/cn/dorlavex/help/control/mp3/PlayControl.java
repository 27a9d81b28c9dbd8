/*
 * Plays one audio source at a time through a single MediaPlayer owned by a lazily created
 * singleton. Callers call init to prepare a path, then play, which starts playback and a
 * one-second timer. Each timer tick reads the position and posts it through mHandler to
 * IChangeStatus.setAudioProgress. When playback ends, the completion listener posts a message
 * whose handling releases the player before calling finishPlay. The player and timer fields are
 * shared between the caller's thread and the timer thread, so release, stopTimer and the timer
 * task take the same object lock.
 */
package com.cn.dorlavex.help.control.mp3;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.cn.dorlavex.help.MessageWhat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * MP3播放器,用于播放MP3文件
 * 
 */
public class PlayControl {
	private MediaPlayer player = null;
	private static PlayControl playControl;
	private IChangeStatus changeStatus;
	/**
	 * Attached to the player by play, not by init, so completion is only reported for playback
	 * started through play.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			/*****
			 * 当播放完成时，会触发这个回调...........
			 */
			Message msg = mHandler.obtainMessage();
			msg.what = MessageWhat.COMPLETION_LIST_DETAIL;
			msg.sendToTarget();
		}
	};

	private PlayControl() {
	}

	public static PlayControl getInstance() {
		if (playControl == null) {
			playControl = new PlayControl();
		}
		return playControl;
	}

	public void setChangeStatus(IChangeStatus changeStatus) {
		this.changeStatus = changeStatus;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this instance, so
	 * both callbacks run on whichever thread first calls getInstance.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageWhat.PROGRESS_LIST_DETAIL:
				if (changeStatus != null) {
					int progress = msg.arg1;
					changeStatus.setAudioProgress(progress);
				}
				break;
			case MessageWhat.COMPLETION_LIST_DETAIL:
				// Releasing first means that, inside finishPlay, isPlay returns false and
				// getDuration returns 0.
				release();
				if (changeStatus != null) {
					changeStatus.finishPlay();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 得到播放时长
	 */
	public static int getDuration(String path) {
		// Uses a throwaway player prepared synchronously. Any failure leaves the result at 0
		// milliseconds, and the finally block frees the player either way.
		int duration = 0;
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			duration = player.getDuration();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			player.release();
		}
		return duration;
	}

	/**
	 * 初始化音频
	 * 
	 * @param path
	 *            音频文件的路径，可以是http:,file:,https:
	 */
	public boolean init(String path) {
		boolean bret = false;
		try {
			// Any previous player and its timer are torn down first, so only one player exists at
			// a time.
			release();
			player = new MediaPlayer();
			player.reset();
			player.setDataSource(path);
			player.prepare();
			bret = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bret;

	}

	/**
	 * 初始化音频
	 * 
	 * @param path
	 *            音频文件的路径，可以是http:,file:,https:
	 * @Return boolean
	 */
	public boolean init(Context context, String path) {
		boolean bret = false;
		try {
			release();
			player = new MediaPlayer();
			player.reset();
			player.setDataSource(path);
			// Unlike the one-argument init, preparation runs asynchronously, so true means only
			// that preparation was requested, not that it finished.
			player.prepareAsync();
			bret = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bret;
	}

	public boolean play() {
		boolean bret = false;
		if (player != null) {
			/*******
			 * 开始定时
			 */
			startTimer();
			player.setOnCompletionListener(mOnCompletionListener);
			player.start();
			bret = true;
		}

		return bret;
	}

	/**
	 * 暂停播放
	 * 
	 * @Return boolean
	 */
	public boolean pause() {
		boolean bret = false;
		if (player != null) {
			player.pause();
			stopTimer();
			bret = true;
		}

		return bret;
	}

	/**
	 * 设置播放开始的位置
	 * 
	 * @param msec
	 *            偏移量
	 * @Return boolean
	 */
	public boolean seekto(int msec) {
		boolean bret = false;
		if (player != null) {
			player.seekTo(msec);
			bret = true;
		}
		return bret;
	}

	/**
	 * 是否正在播放
	 * 
	 * @Return boolean
	 */
	public boolean isPlay() {
		return player != null ? player.isPlaying() : false;
	}

	/**
	 * 获取音频的全部持续时间
	 */
	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	/**
	 * 获取音频的当前播放的位置
	 */
	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	public void close() {
		if (player != null) {
			stopTimer();
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}

	public synchronized void release() {
		if (player != null) {
			stopTimer();
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	private Timer mTimer = null;
	private MyTimerTask mTimerTask = null;

	/**
	 * Cancelling first keeps at most one timer alive. With delay 0 and period 1000, the first
	 * progress report is immediate and later ones come once per second.
	 */
	private void startTimer() {
		stopTimer();
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, 0, 1000);

	}

	private synchronized void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimer = null;
		mTimerTask = null;
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread. The position goes through mHandler so setAudioProgress
			// runs on the handler's thread. Holding the lock keeps release from freeing the
			// player meanwhile; a task that stopTimer has replaced or cancelled does nothing.
			synchronized (PlayControl.this) {
				if (player == null || mTimerTask != this) {
					return;
				}
				int progress = player.getCurrentPosition();
				Message msg = mHandler.obtainMessage();
				msg.what = MessageWhat.PROGRESS_LIST_DETAIL;
				msg.arg1 = progress;
				msg.sendToTarget();
			}
		}
	}

	public interface IChangeStatus {
		/**
		 * 回调进度 , 主线程调用
		 * 
		 * @param progress
		 */
		public void setAudioProgress(int progress);

		/**
		 * 播放完成 , 主线程调用
		 */
		public void finishPlay();
	}
}
