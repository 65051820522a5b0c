/*
 * Records microphone audio to an AMR-NB file on external storage. While recording it polls the
 * peak amplitude on a Handler every 200 ms and reports amplitude, decibel and level values to a
 * listener. start must come before stopAndGetFile, which stops and releases the recorder and
 * cancels the polling.
 */
package com.pelbelor.livelib.support;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class AudioRecorder {
    private MediaRecorder recorder;
    private File outputFile;
    /**
     * Handler() binds to the Looper of the thread that creates the recorder, so polling runs on
     * that thread.
     */
    private final Handler handler = new Handler();
    private AmplitudeListener amplitudeListener;

    public void start() throws IOException {
        // Without mounted external storage nothing is recorded and recorder stays null, so a later
        // stopAndGetFile returns outputFile unchanged.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Named by the current time inside a folder "1" at the storage root; the folder is created
        // below if missing.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "1" + File.separator + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".amr";
        outputFile = new File(filePath);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        outputFile.createNewFile();
        recorder.prepare();
        recorder.start();
        handler.post(amplitudePoller);
    }

    public File stopAndGetFile() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Throwable e) {
                // stop() throws when no valid audio was recorded yet: the file holds no recording.
                e.printStackTrace();
                outputFile.delete();
                outputFile = null;
            } finally {
                recorder.release();
                recorder = null;
                handler.removeCallbacks(amplitudePoller);
            }
        }
        // Null after a failed stop.
        return outputFile;
    }

    public void setAmplitudeListener(AmplitudeListener amplitudeListener) {
        this.amplitudeListener = amplitudeListener;
    }

    private Runnable amplitudePoller = new Runnable() {
        private int amplitudeDivisor = 500;
        private int levelDivisor = 5;
        private int pollIntervalMs = 200;

        @Override
        public void run() {
            // For example a peak of 5000 gives amplitude 10, db 20 and level 4; a peak below 500
            // gives amplitude 0, log10(0) is negative infinity, db becomes Integer.MIN_VALUE and
            // level clamps to 0.
            int amplitude = recorder.getMaxAmplitude() / amplitudeDivisor;
            int db = (int) (20 * Math.log10(Math.abs(amplitude)));
            int level = db / levelDivisor;
            level = level < 0 ? 0 : level;
            if (amplitudeListener != null) {
                amplitudeListener.onAmplitude(amplitude, db, level);
                // Rescheduled only while a listener is set, so without one polling stops after the
                // first run.
                handler.postDelayed(this, pollIntervalMs);
            }
        }
    };

    public interface AmplitudeListener {
        void onAmplitude(int amplitude, int db, int currentDBLevel);
    }
}
