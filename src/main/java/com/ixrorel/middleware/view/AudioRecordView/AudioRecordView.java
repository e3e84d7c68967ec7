/*
 * Wraps RecordAudioHelper in a view with a press-and-hold record area and a play button that shows
 * a frame animation and a seconds countdown. Pressing voice_ll starts recording and releasing it
 * stops it half a second later; the helper's recordSuccess callback stores the file path and
 * length and reveals the play button. setPlayerFilePath is the other way to load a file, reading
 * its length through a temporary MediaPlayer. fileUrl, audioTime and current are shared by the
 * callbacks, the click handler and the chronometer ticks; shutDownService hands cleanup to the
 * helper.
 */
package com.ixrorel.middleware.view.AudioRecordView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.middleware.R;
import com.ixrorel.middleware.utils.RecordAudioHelper.RecordAudioHelper;

import java.io.File;
import java.io.IOException;

public class AudioRecordView extends LinearLayout{

	public interface OnEventListener{
		void startRecord();
		void recordSuccess(String url, int time);
		void recordFail();
		void recordShort();
		void stopRecord();
	}

	private OnEventListener mOnEventListener;
	private FrameLayout play_bt;
	private TextView anim_bt;
	private Chronometer time_tv;
	private AnimationDrawable animDrawable;
	/**
	 * Seconds still to show in the countdown, counted down from audioTime on each chronometer
	 * tick.
	 */
	private int current = 0;
	private LinearLayout voice_ll;
	private Context mContext;
	private Handler mHandler;
	private RecordAudioHelper mRecordAudioHelper;
	private String fileUrl;
	/**
	 * Full length of the current file in whole seconds, set by recordSuccess or setPlayerFilePath.
	 */
	private int audioTime;

	public AudioRecordView(Context context) {
		this(context, null);
	}

	public AudioRecordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initLayout();
	}

	private void initLayout(){
		View v = LayoutInflater.from(mContext).inflate(R.layout.middle_audio_record_layout, this, true);
		play_bt = (FrameLayout)v.findViewById(R.id.play_bt);
		anim_bt = (TextView)v.findViewById(R.id.anim_bt);
		voice_ll = (LinearLayout)v.findViewById(R.id.voice_ll);
		time_tv = (Chronometer)v.findViewById(R.id.time_tv);
		// The background of anim_bt in the layout must be an AnimationDrawable, or this cast
		// throws.
		animDrawable = (AnimationDrawable) anim_bt.getBackground();

		if (mRecordAudioHelper == null){
			mRecordAudioHelper = new RecordAudioHelper();
			// Each callback is forwarded to mOnEventListener only when one has been set, so events
			// raised before setOnEventListener are dropped.
			mRecordAudioHelper.setOnEventListener(new RecordAudioHelper.OnRecordEventListener() {
				@Override
				public void startRecord() {
					if (null != mOnEventListener){
						mOnEventListener.startRecord();
					}
				}

				@Override
				public void recordFail() {
					if (null != mOnEventListener){
						mOnEventListener.recordFail();
					}
				}

				@Override
				public void stopRecord() {
					if (null != mOnEventListener){
						mOnEventListener.stopRecord();
					}
				}

				@Override
				public void recordSuccess(String audioPath, int time) {
					if (null != mOnEventListener){
						mOnEventListener.recordSuccess(audioPath, time);
					}
					fileUrl = audioPath;
					play_bt.setVisibility(VISIBLE);
					audioTime = time;
					// Resets the countdown to the full length, so a 5-second recording shows 5＂ on
					// the label.
					current = audioTime;
					time_tv.setText(current + "＂");
				}

				@Override
				public void recordShort() {
					if (null != mOnEventListener){
						mOnEventListener.recordShort();
					}
				}
			});
			mRecordAudioHelper.setOnPlayEventListener(new RecordAudioHelper.OnPlayEventListener() {
				@Override
				public void onComplete() {
					stopAnim();
				}

				@Override
				public void playFail() {
					stopAnim();
				}
			});
		}

		voice_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				switch(motionEvent.getAction()){
					case MotionEvent.ACTION_DOWN:
						if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
							mRecordAudioHelper.startRecord();
						} else {
							mRecordAudioHelper.startRecord();
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (mHandler == null){
							mHandler = new Handler();
						}
						// Each release or cancel posts its own stop call, which runs 500 ms later,
						// so recording keeps going for half a second after the finger lifts.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mRecordAudioHelper.stopRecord();
							}
						}, 500);
						break;
				}
				// Returning true consumes the gesture, so voice_ll keeps receiving the UP or
				// CANCEL that stops the recording.
				return true;
			}
		});

		play_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles playback, and the animation and chronometer follow it. fileUrl must
				// already be set by recordSuccess or setPlayerFilePath before play is pressed.
				if (mRecordAudioHelper.isPlaying()){
					stopAnim();
					mRecordAudioHelper.stopPlay();
				}else {
					startAnim();
					mRecordAudioHelper.playAudio(new File(fileUrl));
				}
			}
		});

		time_tv.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Counts down once per tick and then wraps: with audioTime 3 the label shows 2, 1,
				// 0, then 3 again.
				if (current > 0) {
					current--;
				} else {
					current = audioTime;
				}
				time_tv.setText(current + "＂");
			}
		});
	}

	//frame播放语音动画
	private void startAnim(){
		// Restarts the countdown from the full length on every play.
		current = audioTime;
		if (null != animDrawable) {
			animDrawable.start();
			time_tv.start();
		}
	}

	private void stopAnim(){
		if (null != animDrawable) {
			animDrawable.stop();
			time_tv.stop();
		}
	}

	/*****
	 * On events listener.
	 *
	 * 录音事件监听回调
	 *
	 * @param onEventListener the on event listener
	 */
	public void setOnEventListener(OnEventListener onEventListener){
		this.mOnEventListener = onEventListener;
	}


	/*****
	 * Sets audio file path.
	 *
	 * 设置音频文件存放路径
	 *
	 * @param filePath the file path
	 */
	public void setAudioFilePath(String filePath){
		mRecordAudioHelper.setAudioFilePath(filePath);
	}

	/*****
	 * Sets player file path.
	 *
	 * 设置播放器播放文件路径，filePath为文件路径，isRecord为是否显示录音按钮
	 *
	 * @param filePath the file path
	 * @param isRecord the is record
	 */
	public void setPlayerFilePath(String filePath,boolean isRecord){
		// Only hides the record area; passing true leaves its visibility as it was.
		if (!isRecord){
			voice_ll.setVisibility(GONE);
		}
		if (!TextUtils.isEmpty(filePath)){
			fileUrl = filePath;
			play_bt.setVisibility(VISIBLE);
			MediaPlayer mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				// Integer division truncates, so a 4700 ms file shows 4＂.
				audioTime = mediaPlayer.getDuration()/1000;
				current = audioTime;
				time_tv.setText(current+"＂");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// only used to read the duration
				mediaPlayer.release();
			}
		}
	}

	/**
	 * Releases the helper's resources; call this when the view is no longer used.
	 */
	public void shutDownService(){
		if (mRecordAudioHelper!=null){
			mRecordAudioHelper.shutDownService();
		}
	}
}
