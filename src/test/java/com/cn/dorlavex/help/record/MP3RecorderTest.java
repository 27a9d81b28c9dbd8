package com.cn.dorlavex.help.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MP3RecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 440 Hz microphone that hands out one read per permit, so the test knows which reads a pause drops. */
    static class GatedTone implements ShadowAudioRecord.AudioRecordSource {
        final Semaphore permits = new Semaphore(0);
        final AtomicInteger readsEntered = new AtomicInteger();
        final List<Integer> readSizes = new ArrayList<>();
        private int sample;
        private int released;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            readsEntered.incrementAndGet();
            permits.acquireUninterruptibly();
            for (int i = 0; i < size; i++) {
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 44100.0));
            }
            readSizes.add(size);
            return size;
        }

        /** Lets n more reads through and waits until the recorder has handled them and asks for the next. */
        void feed(int n) throws InterruptedException {
            released += n;
            int target = released + 1;
            permits.release(n);
            long end = System.currentTimeMillis() + 10000;
            while (readsEntered.get() < target && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            assertEquals(target, readsEntered.get());
        }
    }

    @Test
    public void pausedSoundIsLeftOutAndStopComesAfterTheFileIsComplete() throws Exception {
        final GatedTone mic = new GatedTone();
        ShadowAudioRecord.setSourceProvider(record -> mic);
        final File file = new File(tmp.getRoot(), "note.mp3");
        final List<Integer> messages = new ArrayList<>();
        final long[] lengthAtStop = {-1};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
                if (msg.what == 2) lengthAtStop[0] = file.length();
            }
        };
        MP3Recorder recorder = new MP3Recorder(file.getPath(), 44100);
        recorder.setHandle(handler);

        recorder.start();
        mic.feed(4);                 // reads 1-4 recorded
        recorder.pause();
        mic.feed(3);                 // reads 5-7 dropped
        recorder.restore();
        mic.feed(4);                 // reads 8-11 recorded; read 12 is waiting
        recorder.stop();
        mic.permits.release(100);    // read 12 is recorded, then the loop ends
        long end = System.currentTimeMillis() + 10000;
        while (!messages.contains(2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertEquals(Arrays.asList(1, 3, 4, 2), messages);
        assertEquals(file.length(), lengthAtStop[0]);
        int recorded = 0;
        for (int i : new int[] {0, 1, 2, 3, 7, 8, 9, 10, 11}) recorded += mic.readSizes.get(i);
        int frames = countMp3Frames(Files.readAllBytes(file.toPath()));
        // LAME adds its encoder delay and pads the last frame; the three dropped reads would add far more.
        int minFrames = (recorded + 1151) / 1152;
        assertTrue("frames " + frames + " for " + recorded + " samples",
                frames >= minFrames && frames <= minFrames + 3);
    }

    /** Walks MPEG-1 Layer III frames at 44.1 kHz from the first byte and fails unless they end exactly at the end of the file. */
    private static int countMp3Frames(byte[] mp3) {
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int pos = 0;
        int frames = 0;
        while (pos < mp3.length) {
            assertTrue("truncated header at " + pos, pos + 4 <= mp3.length);
            int b1 = mp3[pos + 1] & 0xff;
            int b2 = mp3[pos + 2] & 0xff;
            // sync, MPEG-1, Layer III, 44100 Hz
            assertTrue("no frame at " + pos, (mp3[pos] & 0xff) == 0xff && (b1 & 0xfe) == 0xfa && (b2 & 0x0c) == 0);
            int bitrateIndex = b2 >> 4;
            assertTrue("bad bitrate at " + pos, bitrateIndex > 0 && bitrateIndex < 15);
            pos += 144000 * kbps[bitrateIndex] / 44100 + ((b2 >> 1) & 1);
            frames++;
        }
        assertEquals("last frame cut short", mp3.length, pos);
        return frames;
    }
}
