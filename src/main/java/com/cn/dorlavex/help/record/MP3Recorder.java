package com.cn.dorlavex.help.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音为MP3文件。Reads 16-bit mono PCM from the microphone on its own thread and encodes it with
 * jump3r's LAME port. The handler gets 1 when recording starts, 3 on pause, 4 on restore, and 2
 * once the file is flushed and closed after stop.
 */
public class MP3Recorder {
	public static final int MSG_REC_STARTED = 1;
	public static final int MSG_REC_STOPPED = 2;
	public static final int MSG_REC_PAUSE = 3;
	public static final int MSG_REC_RESTORE = 4;

	private String filePath;
	private int sampleRate;
	private Handler handler;
	private volatile boolean isRecording = false;
	private volatile boolean isPause = false;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Opens the file and the microphone, then encodes on a new thread until stop. Does nothing
	 * while a recording runs.
	 */
	public void start() {
		if (isRecording) {
			return;
		}
		final FileOutputStream output;
		try {
			output = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
		audioRecord.startRecording();
		isRecording = true;
		isPause = false;
		sendMessage(MSG_REC_STARTED);
		new Thread() {
			@Override
			public void run() {
				Lame lame = new Lame();
				LameGlobalFlags gfp = initEncoder(lame);
				// 16-bit samples, 2 bytes each; LAME asks 1.25 bytes a sample plus 7200 of room.
				short[] buffer = new short[minBufferSize / 2];
				int[] samples = new int[buffer.length];
				byte[] mp3Buffer = new byte[(int) (7200 + buffer.length * 1.25)];
				try {
					while (isRecording) {
						int readSize = audioRecord.read(buffer, 0, buffer.length);
						// While paused the microphone is still read, and what it gives is dropped.
						if (readSize > 0 && !isPause) {
							// The int encoder takes samples scaled to 32 bits.
							for (int i = 0; i < readSize; i++) {
								samples[i] = buffer[i] << 16;
							}
							int encoded = lame.lame_encode_buffer_int(gfp, samples, samples, readSize,
									mp3Buffer, 0, mp3Buffer.length);
							output.write(mp3Buffer, 0, encoded);
						}
					}
					int flushed = lame.lame_encode_flush(gfp, mp3Buffer, 0, mp3Buffer.length);
					output.write(mp3Buffer, 0, flushed);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					isRecording = false;
					audioRecord.stop();
					audioRecord.release();
					lame.lame_close(gfp);
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				sendMessage(MSG_REC_STOPPED);
			}
		}.start();
	}

	/**
	 * Ends the recording. The thread then writes the encoder's last frames and closes the file
	 * before it sends MSG_REC_STOPPED.
	 */
	public void stop() {
		isRecording = false;
	}

	/** Keeps the file open and stops adding sound to it. */
	public void pause() {
		isPause = true;
		sendMessage(MSG_REC_PAUSE);
	}

	public void restore() {
		isPause = false;
		sendMessage(MSG_REC_RESTORE);
	}

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isPaus() {
		return isPause;
	}

	public String getRecordFilePath() {
		return filePath;
	}

	/**
	 * Wires the LAME modules the encoder needs, then sets it up for mono CBR at sampleRate with
	 * no ID3 or VBR tag, since the file is written only forward.
	 */
	private LameGlobalFlags initEncoder(Lame lame) {
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		LameGlobalFlags gfp = lame.lame_init();
		gfp.num_channels = 1;
		gfp.in_samplerate = sampleRate;
		gfp.bWriteVbrTag = false;
		id3.id3tag_init(gfp);
		gfp.write_id3tag_automatic = false;
		lame.lame_init_params(gfp);
		return gfp;
	}

	private void sendMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
