/*
 * Records microphone audio into timestamped AAC files in an MPEG-4 container and plays audio files
 * back, reporting outcomes through OnRecordEventListener and OnPlayEventListener. startRecord and
 * playAudio hand their work to one single-thread executor, so a queued recording or playback waits
 * until the task before it returns. stopRecord runs on the caller's thread and shares the instance
 * lock with recordOperation and releaseRecorder, so it cannot interleave with a recorder being set
 * up or released. isPlaying is raised by playAudio and lowered only by playEndOrFail, which blocks
 * a second playback until the first ends, fails or is stopped.
 */
package com.ixrorel.middleware.utils.RecordAudioHelper;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordAudioHelper {
    private ExecutorService mExecutorService;
    private MediaRecorder mMediaRecorder;
    private File mAudioFile;
    private long startTime;
    private long endTime;
    private OnRecordEventListener mOnEventListener;
    /**
     * Prefix for new recordings: recordOperation appends the millisecond timestamp and ".m4a" with
     * no separator, so the default and any value from setAudioFilePath must end with "/".
     */
    private String mFilePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/audio/";
    private MediaPlayer mediaPlayer;
    private OnPlayEventListener mOnPlayEventListener;
    /**
     * Volatile because playAudio reads and sets it on the caller's thread while playEndOrFail
     * clears it from playback callbacks or the executor.
     */
    private volatile boolean isPlaying;

    public void setAudioFilePath(String filePath) {
        mFilePath = filePath;
    }

    public interface OnRecordEventListener {
        void startRecord();

        void stopRecord();

        void recordFail();

        /**
         * recordTime is whole seconds, truncated, and at least 3.
         */
        void recordSuccess(String audioFilePath, int recordTime);

        /**
         * Fired when a recording lasts under 3 seconds; only the file reference is dropped.
         */
        void recordShort();
    }

    public interface OnPlayEventListener {
        void playFail();

        void onComplete();
    }

    public RecordAudioHelper() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    //开始录音
    public void startRecord() {
        // The listener hears startRecord on the caller's thread before the recorder exists, so it
        // may be followed by recordFail.
        if (mOnEventListener != null)
            mOnEventListener.startRecord();

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Releasing first frees any recorder left by an earlier run before recordOperation
                // overwrites the field.
                releaseRecorder();
                recordOperation();
            }
        });
    }


    private void recordFail() {
        mAudioFile = null;
        if (mOnEventListener != null)
            mOnEventListener.recordFail();
    }
    private synchronized void recordOperation() {
        mMediaRecorder = new MediaRecorder();
        mAudioFile = new File(mFilePath + System.currentTimeMillis() + ".m4a");
        mAudioFile.getParentFile().mkdirs();

        try {
            mAudioFile.createNewFile();
            // MediaRecorder needs this order: source, output format, encoder settings, output
            // file, prepare, start; calls out of order throw IllegalStateException, which the
            // catch turns into recordFail.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioSamplingRate(44100);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setAudioEncodingBitRate(96000);
            mMediaRecorder.setOutputFile(mAudioFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Set only after start succeeds, so stopRecord measures actual recording time.
            startTime = System.currentTimeMillis();
        }  catch (Exception e) {
            e.printStackTrace();
            // Releasing before recordFail leaves mMediaRecorder null, so a later stopRecord
            // returns without calling stop.
            releaseRecorder();
            recordFail();
        }
    }

    //停止录音
    public synchronized void stopRecord() {
        if (mOnEventListener != null)
            mOnEventListener.stopRecord();
        // 录音还没开始，或已失败(recordFail已回调)
        if (mMediaRecorder == null)
            return;
        mMediaRecorder.stop();

        endTime = System.currentTimeMillis();
        // Integer division truncates: 2999 ms gives 2 and goes to recordShort, 3000 ms gives 3 and
        // goes to recordSuccess.
        int time = (int) ((endTime - startTime) / 1000);

        if (time >= 3) {
            if (mOnEventListener != null)
                mOnEventListener.recordSuccess(mAudioFile.getAbsolutePath(),time);
        } else {
            mAudioFile = null;
            if (mOnEventListener != null)
                mOnEventListener.recordShort();
        }

        releaseRecorder();
    }

    private synchronized void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public void shutDownService() {
        if (mExecutorService != null) {
            // Interrupts the running task and drops queued ones; the recorder and player are not
            // released here.
            mExecutorService.shutdownNow();
        }
    }



    public void playAudio(final File mFile) {
        // A null file or a playback already in progress is ignored without any callback.
        if (mFile != null && !isPlaying) {
            // Raised before submitting so a second call arriving before the task runs is already
            // rejected.
            isPlaying = true;
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    startPlay(mFile);
                }
            });
        }
    }

    private void startPlay(File mFile) {
        try {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(mFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                playEndOrFail(false);
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playEndOrFail(true);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    playEndOrFail(false);
                    // Returning true marks the error handled, so MediaPlayer does not also invoke
                    // the completion listener and report a second end.
                    return true;
                }
            });
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            // prepare is synchronous and blocks the executor thread, so a queued recording waits
            // until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            playEndOrFail(false);
        }
    }

    public void stopPlay() {
        // Reports onComplete, not playFail; with nothing playing it still notifies the listener
        // and clears the flag.
        playEndOrFail(true);
    }

    private void playEndOrFail(boolean isEnd) {
        isPlaying = false;
        if (isEnd) {
            if (mOnPlayEventListener != null) {
                mOnPlayEventListener.onComplete();
            }
        } else {
            if (mOnPlayEventListener != null) {
                mOnPlayEventListener.playFail();
            }
        }

        if (mediaPlayer != null) {
            // Detaching the listeners first keeps this player's callbacks from re-entering
            // playEndOrFail during teardown.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 未准备好或出错的播放器不能stop，照样reset和release
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setOnEventListener(OnRecordEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public void setOnPlayEventListener(OnPlayEventListener mOnPlayEventListener) {
        this.mOnPlayEventListener = mOnPlayEventListener;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
}
