/*
 * Shows a registration-success dialog with links to the registration record and the main page, a
 * cancel control and a 60-second countdown. Taps are routed by view id to a ClickListenerInterface
 * set through setClicklistener after the countdown is cancelled; the dialog does not dismiss
 * itself on these taps. If the countdown ends untouched, TimeCount opens the main page through
 * CommonManager.gotoMain and dismisses. The listener is called without a null check, so it has to
 * be set before the user can tap.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.wellebex.manager.CommonManager;
import com.wellebex.wzgryy.R;

/**
 * 挂号成功弹窗
 *
 */
public class RegisterSuccessDialog extends Dialog{

	private Context mContext;
	private TextView TimeTask ;
	private TextView  txtRegDetail , txtMainPage ;
	private TextView btnCancel;
	/**
	 * 60 000 ms in total, ticking every 1000 ms. The one timer object is reused, and each start
	 * runs it again from the full minute.
	 */
	private TimeCount timeCount = new TimeCount(60 * 1000, 1000);

	public interface ClickListenerInterface {
		public void GoRegDetail();
		public void GotoMainPage();
		public void Cancel();
		public void GotoMainPageTime();
	}

	private ClickListenerInterface clickListenerInterface;

	public RegisterSuccessDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.register_success_dialog);
		mContext = context;
		TimeTask = (TextView) findViewById(R.id.timetask);
		txtRegDetail = (TextView) findViewById(R.id.reg_detail);
		txtMainPage=(TextView) findViewById(R.id.gomainpage);
		btnCancel = (TextView) findViewById(R.id.cannel);
		// The u tags underline the two link labels.
		txtRegDetail.setText(Html.fromHtml("<u>挂号记录</u>"));
		txtMainPage.setText(Html.fromHtml("<u>返回首页</u>"));

		txtRegDetail.setOnClickListener(new clickListener());
		btnCancel.setOnClickListener(new clickListener());
		txtMainPage.setOnClickListener(new clickListener());
	}

	/**
	 * The countdown runs only while the dialog is shown: it starts when the dialog shows and stops
	 * when it closes, the back key included.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		timeCount.start();
	}

	@Override
	protected void onStop() {
		timeCount.cancel();
		super.onStop();
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface){
		this.clickListenerInterface = clickListenerInterface;
	}

	private class clickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Each control gets its own clickListener instance; they share this code and tell the
			// views apart by id.
			int id = v.getId();
			switch(id){
				case R.id.cannel:
					timeCount.cancel();
					clickListenerInterface.Cancel();
					break;
				case R.id.reg_detail:
					timeCount.cancel();
					clickListenerInterface.GoRegDetail();
					break;
				case R.id.gomainpage:
					timeCount.cancel();
					clickListenerInterface.GotoMainPage();
					break;
				default:
					break;
			}
		}
		
	}

	/**  
	* 定义一个倒计时的内部类  
	*/  
	private class TimeCount extends CountDownTimer {  
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
	
	    @Override
	    public void onFinish() {//计时完毕时触发
			// Runs only if the dialog is still shown and no button cancelled the timer. It opens the
			// main page, then closes this dialog.
			CommonManager.gotoMain(mContext);
			RegisterSuccessDialog.this.dismiss();
	    }
	    
	    @Override
	    public void onTick(long millisUntilFinished){//计时过程显示 
	    	// Whole seconds left, rounded down: with 42 500 ms left it shows 42s.
	    	TimeTask.setText((millisUntilFinished / 1000)+"s");
	    }
	} 
}
