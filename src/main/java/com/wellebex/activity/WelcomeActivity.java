/*
 * First-run guide screen with a page switcher and sign-up and sign-in buttons. renderContentView
 * initialises AppConfig and sizes the page-indicator array from the switcher's child count. click
 * routes the two buttons, and both paths finish this screen. Only the sign-in path stores
 * first_run as false.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.activity.user.UserVerifyActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.MedicalApplication;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientuikit.ui.widget.SwitchLayout;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

/***
 * 启动页
 */
@InjectLayer(value = R.layout.activity_welcome, isTitle = true, parent = R.id.layout_super)
public class WelcomeActivity extends HsBaseActivity
{
    private int currentItem;

    private int count;

    private ImageView[] imgs;

    class Views
    {
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button welcome_signup_button;

        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button welcome_login_button;

        public SwitchLayout welcome_switch_layout;
    }

    @InjectAll
    Views vs;

    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.welcome_signup_button:
            {
                openActivity(makeStyle(UserVerifyActivity.class, mModuleType, "注册",
                        null, null, null, null), null);
                finish();
                break;
            }

            case R.id.welcome_login_button:
            {
                openSigninActivity();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void getOnCreateBundle(Bundle onCreateBundle)
    {

    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jData)
    {
        AppConfig.init(this);

        // Gives one indicator slot per page, so three child views give three slots; currentItem
        // starts on the first page.
        count = vs.welcome_switch_layout.getChildCount();
        imgs = new ImageView[count];
        currentItem = 0;
    }

    /***
     * 标记已非首次运行并跳转到登录页
     */
    private void openSigninActivity()
    {
        // Stored before leaving, so the splash screen reads false and skips this guide on later
        // starts.
        MedicalApplication.application.setData("first_run", false);
        openActivity(makeStyle(UserSigninActivity.class, 0, getResources().getString(R.string.user_signin), null, null, null, null),
                null);

    	finish();
    }

    /** 设置当前引导页面位置 */
    private void setCurrentPoint(int position)
    {
        // Rejects positions outside 0..count-1 and moves to the current page. With count 3,
        // position 3 or -1 returns at once. Otherwise the old indicator is re-enabled and the new
        // one disabled to mark it as current.
        if (position < 0 || position > count - 1 || currentItem == position)
        {
            return;
        }
        imgs[currentItem].setEnabled(true);
        imgs[position].setEnabled(false);
        currentItem = position;
    }
}
