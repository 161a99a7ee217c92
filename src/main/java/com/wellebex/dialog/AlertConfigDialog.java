/*
 * Shows a visit-reminder settings dialog where the user sets how many numbers ahead to be reminded
 * and turns vibration, ringtone and message alerts on or off. init wires every control to onClick,
 * which keeps the count and three flags in fields. The plus button caps the count using the "end"
 * and "start" values of the JSON passed in. Submit hands the count text, the flags and that same
 * JSON to the listener, then dismisses. Ticking vibration or bell previews it: a vibration
 * pattern, or the default ringtone played for two seconds through a MediaPlayer that onStop
 * releases.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellebex.wzgryy.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 就诊提醒设置弹窗
 * 
 */
public class AlertConfigDialog extends Dialog implements View.OnClickListener {

	private ImageView mImageClose;
	private Button mAddBtn;
	private Button mDescBtn;
	private Button mSubBtn;
	private EditText mNumText;

	private CheckBox mVibration;
	private CheckBox mBell;
	private CheckBox mMessage;

	private JSONObject jsonObject;

	private OnSubBtnClickListener listener;
	private MediaPlayer mp;
	private Vibrator vibrator;
	/**
	 * With repeat -1, vibrate treats this as alternating off and on times in ms, starting with
	 * off: wait 100, buzz 400, wait 100, buzz 400, played once.
	 */
	private long[] pattern = { 100, 400, 100, 400 };
	private Handler handler = new Handler();

	/**
	 * How many numbers before the patient's own the reminder comes, shown in the text field. The
	 * minus button never takes it below 1.
	 */
	private Integer num = 1;

	/**
	 * These flags, not the checkboxes' own state, are what submit reports; onClick sets each
	 * checkbox from its flag so the two stay in step.
	 */
	private Boolean mIsVibration = false;
	private Boolean mIsBell = false;
	private Boolean mIsMessage = false;

	public interface OnSubBtnClickListener {
		void clickSub(String num, Boolean isVibration, Boolean isBell, Boolean isMessage, JSONObject json);
	}

	public AlertConfigDialog(Context context, OnSubBtnClickListener listener) {
		super(context, R.style.custom_dialog);
		this.listener = listener;
		// With an empty object the plus button's getString calls throw, end and start stay 0, and
		// the count cannot rise above 1.
		this.jsonObject = new JSONObject();
		this.init();
	}

	public AlertConfigDialog(Context context, JSONObject json, OnSubBtnClickListener listener) {
		super(context, R.style.custom_dialog);
		this.listener = listener;
		this.jsonObject = json;
		this.init();
	}

	private void init() {
		setContentView(R.layout.activity_alert_config_dialog);

		vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);

		mImageClose = (ImageView) this.findViewById(R.id.alert_config_close);
		mAddBtn = (Button) this.findViewById(R.id.alert_config_no_add);
		mDescBtn = (Button) this.findViewById(R.id.alert_config_no_des);
		mSubBtn = (Button) this.findViewById(R.id.alert_config_btn);
		mNumText = (EditText) this.findViewById(R.id.alert_config_no_text);

		mVibration = (CheckBox) findViewById(R.id.vibration_reminder_checkbox);
		mBell = (CheckBox) findViewById(R.id.vibration_bell_checkbox);
		mMessage = (CheckBox) findViewById(R.id.vibration_message_checkbox);

		mNumText.setText(String.valueOf(num));

		mImageClose.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mDescBtn.setOnClickListener(this);
		mSubBtn.setOnClickListener(this);
		mVibration.setOnClickListener(this);
		mBell.setOnClickListener(this);
		mMessage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mImageClose) {
			this.dismiss();
		} else if (v == mAddBtn) {
			// A key that is missing or not a number leaves its value at 0; end is read first, so
			// if only start fails the limit is end. Example: start "10", end "15" gives a limit of
			// 5; at 5 the check 5 < 5 fails and the count holds.
			int end = 0;
			int start = 0;
			try {
				end = Integer.parseInt(jsonObject.getString("end"));
				start = Integer.parseInt(jsonObject.getString("start"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (num < (end - start)) {
				num++;
			}
			// The field is rewritten even when the count is already at its limit.
			mNumText.setText(String.valueOf(num));
		} else if (v == mDescBtn) {
			if (num > 1) {
				num--;
				mNumText.setText(String.valueOf(num));
			}
		} else if (v == mVibration) {
			if (mIsVibration) {
				mVibration.setChecked(false);
				mIsVibration = false;
			} else {
				mVibration.setChecked(true);
				mIsVibration = true;
				vibrator.vibrate(pattern, -1);
			}
			// Ticking or unticking vibration also cuts off a ringtone preview that is still
			// playing.
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
		} else if (v == mBell) {
			if (mIsBell) {
				mBell.setChecked(false);
				mIsBell = false;
			} else {
				mBell.setChecked(true);
				mIsBell = true;
				// Posted to the dialog's handler rather than played here; the runnable then runs
				// on the same thread.
				handler.post(listenRunnable);
			}
		} else if (v == mMessage) {
			if (mIsMessage) {
				mMessage.setChecked(false);
				mIsMessage = false;
			} else {
				mMessage.setChecked(true);
				mIsMessage = true;
			}
		} else if (v == mSubBtn) {

			// Sends the field's trimmed text rather than num, together with the JSON the dialog
			// was built with.
			listener.clickSub(mNumText.getText().toString().trim(), mIsVibration, mIsBell, mIsMessage, jsonObject);
			this.dismiss();
		}
	}

	private Runnable listenRunnable = new Runnable() {
		public void run() {
			try {
				synchronized (this) {
					// A new player is created only when none is playing, so repeated taps do not
					// overlap previews. The previous, stopped player is released first.
					if (mp == null || !mp.isPlaying()) {
						if (mp != null) {
							mp.release();
						}
						mp = new MediaPlayer();
						mp.setDataSource(AlertConfigDialog.this.getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						mp.prepare();
						mp.start();
						// Stops the preview 2000 ms later, on the same handler.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mp.stop();
							}
						}, 2000);
					}
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Cancels any vibration still running when the dialog stops, and releases the ringtone player
	 * with its pending stop; the next bell tap makes a new one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (vibrator != null) {
			vibrator.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

}
