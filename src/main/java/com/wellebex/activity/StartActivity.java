/*
 * Hosts three tabs (messages, user centre and settings) in one container and shows the one named
 * by the SELECT_FRAGMENT extra. renderContentView resolves the tag, gotoFragment checks it against
 * the three known tags, and initFragment swaps the fragments in one transaction and sets the
 * matching title. Fragments are looked up again by their tag, so a tab fragment created once is
 * reattached on later switches rather than created again.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.MessageFragment;
import com.wellebex.fragment.MoreFragment;
import com.wellebex.fragment.MyFragment;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_start)
public class StartActivity extends HsBaseActivity
{
    public static final String FRAGMENT_TAG_MESSAGE = "HMC_MESSAGE";
    public static final String FRAGMENT_TAG_USER = "HMC_MY";
    public static final String FRAGMENT_TAG_MORE = "HMC_MORE";
    public static final String SELECT_FRAGMENT = "SelectFragment";
    /**
     * Set by initFragment to the tag of the last tab requested; it starts as the user tab.
     */
    private String mFragmentTagCur = FRAGMENT_TAG_USER;
    private ToolbarReceiver mReceiver = new ToolbarReceiver();

    public StartActivity()
    {
    }

    @Override
    public void getOnCreateBundle(final Bundle onCreateBundle)
    {

    }

    @Override
    public void renderContentView(Bundle bundle, JSONObject jData)
    {
        // Reads the tab passed under SELECT_FRAGMENT in the extras. With no extras, or no tag in
        // them, this falls back to the user page.
        String fragmentTag = null;
        if (bundle != null)
        {
            fragmentTag = (String) bundle.get(SELECT_FRAGMENT);
        }
        if (fragmentTag == null)
        {
            fragmentTag = FRAGMENT_TAG_USER;
        }

        gotoFragment(fragmentTag);
    }

    // 切换页面
    private void gotoFragment(String fragmentID)
    {
        // A null tag, or one that matches none of the three constants, changes nothing, so no
        // fragment is added or attached.
        if (fragmentID != null)
        {
            if (fragmentID.equals(FRAGMENT_TAG_MESSAGE))
            {
                initFragment(FRAGMENT_TAG_MESSAGE);
            }
            else if (fragmentID.equals(FRAGMENT_TAG_USER))
            {
                initFragment(FRAGMENT_TAG_USER);
            }
            else if (fragmentID.equals(FRAGMENT_TAG_MORE))
            {
                initFragment(FRAGMENT_TAG_MORE);
            }
        }
    }

    /**
     * Detaches every existing tab fragment first, then attaches the requested one, or adds it
     * under its tag if it does not exist yet. Detaching destroys the view but keeps the instance
     * in the manager, which is why findFragmentByTag finds it on the next switch.
     */
    private void initFragment(final String fragmentID)
    {
        mFragmentTagCur = fragmentID;

        FragmentManager fragmentManager = getSupportFragmentManager();
        MyFragment userFragment = (MyFragment) fragmentManager
                .findFragmentByTag(FRAGMENT_TAG_USER);
        MessageFragment messageFragment = (MessageFragment) fragmentManager
                .findFragmentByTag(FRAGMENT_TAG_MESSAGE);
        MoreFragment moreFragment = (MoreFragment) fragmentManager
                .findFragmentByTag(FRAGMENT_TAG_MORE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (messageFragment != null)
        {
            transaction.detach(messageFragment);
        }
        if (userFragment != null)
        {

            transaction.detach(userFragment);
        }
        if (moreFragment != null)
        {
            transaction.detach(moreFragment);
        }
        // fragmentID must be non-null here; gotoFragment only calls this with one of the three
        // constants.
        if (fragmentID.equals(FRAGMENT_TAG_MESSAGE))
        {
            setTitle("我的消息");
            /**消息*/
            if (messageFragment == null)
            {
                messageFragment = new MessageFragment();
                transaction.add(R.id.start_context, messageFragment,
                        FRAGMENT_TAG_MESSAGE);
            }
            else
            {
                transaction.attach(messageFragment);
            }
            // Runs on every switch to the message tab, whether the fragment was just created or
            // reattached.
            MainActivity.requestPush(this, messageFragment);
        }
        else if (fragmentID.equals(FRAGMENT_TAG_USER))/** 个人中心 */
        {
            setTitle("个人中心");
            if (userFragment == null)
            {
                userFragment = new MyFragment();
                transaction.add(R.id.start_context, userFragment,
                        FRAGMENT_TAG_USER);
            }
            else
            {
                transaction.attach(userFragment);
            }
        }
        else if (fragmentID.equals(FRAGMENT_TAG_MORE))
        {
            setTitle("设置");
            if (moreFragment == null)
            {
                moreFragment = new MoreFragment();
                transaction.add(R.id.start_context, moreFragment,
                        FRAGMENT_TAG_MORE);
            }
            else
            {
                transaction.attach(moreFragment);
            }
        }

        // Unlike commit(), this does not throw when the activity state has already been saved, but
        // the change can then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
