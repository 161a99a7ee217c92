/*
 * Splash screen that waits one second after rendering and then routes by stored state. A first run
 * opens the welcome guide. Otherwise a stored account opens the main screen, and no stored account
 * opens sign-in. Each branch finishes this activity after opening the next screen, so pressing
 * back does not return here.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.os.Handler;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.FileUtils;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.application.MedicalApplication;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.UserManager;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_splash, isTitle = true, parent = R.id.layout_super)
public class SplashActivity extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jData)
	{
		gotoNextActivity();
	}

	/***
	 * 跳转下一页
	 */
	private void gotoNextActivity()
	{
		String strSP = MedicalApplication.application.getData("first_run", 2);
		// An empty "first_run" value counts as a first run. Any stored text is parsed, and only
		// "true" (case ignored) keeps it true.
		final boolean bFirst = "".equals(strSP) ? true : Boolean.valueOf(strSP);
		Handler handler = new Handler();
		// The Handler is bound to the calling thread's looper, so run() executes on the UI thread
		// after 1000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (bFirst)
				{
                    FileUtils.setRootFilePath(mThis, "homebanner", 4);
					openActivity(makeStyle(WelcomeActivity.class, 0, null, null, null, null, null), null);
					finish();
				}
				else
				{
					if (UserManager.getUserAccount(mThis) != null)
					{
						openActivity(makeStyle(MainActivity.class, 0, "首页", null, null, null, null), null);
						finish();
					}
					else
					{
						openActivity(makeStyle(UserSigninActivity.class, 0, getResources().getString(R.string.user_signin), null, null, null, null),
								null);
						finish();
					}
				}
			}
		}, 1000);
	}

	@Override
	public void getOnCreateBundle(Bundle onCreateBundle)
	{
	
	}
}
