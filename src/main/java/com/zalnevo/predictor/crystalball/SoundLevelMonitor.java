/*
 * Samples the microphone every 100 ms on its Handler's thread and reports each reading to a
 * listener as a decibel value. startRecording builds the AudioRecord when none exists and posts
 * the sampler. Each run reads one buffer, computes 10·log10 of the mean squared sample, queues the
 * next run and then calls the listener. stopRecording releases the recorder and removes queued
 * runs, so sampling resumes only after another startRecording, which builds a new recorder.
 */
package com.zalnevo.predictor.crystalball;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.zalnevo.predictor.logging.AppLogger;

public class SoundLevelMonitor {
    private static final String TAG = "a";
    private Message message;
    private SamplingTask sampler;
    private Handler handler;
    private long lastSampleTime = 0;
    private long lastBlowTime = 0;
    private boolean recording;
    private Object lock;
    private AudioRecord recorder;
    private VolumeListener listener;
    /**
     * Minimum size for 8 kHz, default-channel, 16-bit PCM, matching the recorder settings; it is
     * used both as the recorder's buffer size and as the read length.
     */
    final static int BUFFER_SIZE = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

    public SoundLevelMonitor(VolumeListener listener) {
        // The no-argument Handler binds to the constructing thread's Looper, so that thread must
        // have one and all sampling runs on it.
        handler = new Handler();
        this.listener = listener;
        message = new Message();
        sampler = new SamplingTask();
        lock = new Object();
    }

    /**
     * Builds the recorder once the microphone permission is granted (again after stopRecording)
     * and starts sampling.
     */
    public void startRecording() {
        if (recorder == null) {
            // 录制音频参数：采样率设置为8KHz，采样精度选择PCM_16BIT，默认声道
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        }
        // The sampler queues itself again on each run, so this one post starts a loop that lasts
        // until stopRecording removes it.
        handler.post(sampler);
    }

    public void stopRecording() {
        try {
            if (recorder != null) {
                // Only acts when a recorder exists, so repeated stops do nothing; removeCallbacks
                // drops queued sampler runs, including one queued by the run whose listener called
                // this.
                recording = false;
                recorder.stop();
                recorder.release();
                recorder = null;
                if (handler != null) {
                    handler.removeCallbacks(sampler);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class SamplingTask implements Runnable {
        @Override
        public void run() {
            try {
                AppLogger.debug(TAG, "BlowRunnable run ");
                recording = true;
                recorder.startRecording();

                short[] buffer = new short[BUFFER_SIZE];
                // The returned count of shorts read becomes the divisor for the mean.
                int audioRecord = recorder.read(buffer, 0, BUFFER_SIZE);

                // 计算采样平方和
                long volume = 0L;
                for (int i = 0; i < buffer.length; i++) {
                    volume += buffer[i] * buffer[i];
                }
                // Example: a mean square of 100000 gives 10·log10(100000) = 50 dB, the activity's
                // trigger level.
                double average = (double) volume / audioRecord;

                try {
                    Double volume1 = 10 * Math.log10(average);
                    AppLogger.debug(TAG, "分贝值>>> :" + volume1);
                    // The next run is queued before the listener fires, so a listener that calls
                    // stopRecording can cancel it.
                    handler.postDelayed(this, 100); // 100ms 监听间隔
                    listener.onVolumeChanged(volume1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public interface VolumeListener {
        void onVolumeChanged(Double db);
    }
}
