/*
 * Abstract fragment that inflates a tab page holding a ViewPager and a TabPageIndicator, and fills
 * the pager from a ContentFactory that a subclass builds from JSON. onCreateView must run before
 * any public method, since every one of them dereferences mPager or mTitleBar. The onFinishInflate
 * hook runs as soon as both views are found. setup installs an adapter backed by the factory and
 * then binds the indicator to the pager.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.base.BaseFragment;
import com.wellebex.wzgryy.R;
import com.medutilities.PixValue;
import com.viewpagerindicator.TabPageIndicator;

import org.json.JSONObject;

public abstract class AbsTabFragment extends BaseFragment
{
    /**
     * getView is called each time the pager instantiates a page, and the returned view is added to
     * the container, so it must not already have a parent.
     */
    public static interface ContentFactory
    {
        int getCount();

        String getTitle(int position);

        View getView(int position);
    }

    private ViewPager mPager;

    protected TabPageIndicator mTitleBar;

    /**
     * Starts false, so a first setFillTab(false) call changes nothing and applies no padding.
     */
    private boolean mFillTab;

    public int getTabCount()
    {
        PagerAdapter pa = mPager.getAdapter();
        // Returns 0 until setup has installed an adapter.
        return pa != null ? pa.getCount() : 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle)
    {
        View v = inflater.inflate(R.layout.tab_page, viewGroup, false);
        mPager = (ViewPager) v.findViewById(R.id.doc_content);
        mTitleBar = (TabPageIndicator) v.findViewById(R.id.title_bar);
        mTitleBar.setTabStyle(-1, -1, -1, R.color.tab_title_bg, 18);

        // Called after both views are assigned, so subclasses can style or configure them here.
        onFinishInflate();

        return v;
    }

    protected void onFinishInflate()
    {
    }

    public void resetTab(String tabName)
    {
        mTitleBar.resetTab(tabName);
    }

    public void setFillTab(boolean fillTab)
    {
        // XOR is true only when the requested value differs, so repeated calls with the same value
        // are no-ops.
        if (mFillTab ^ fillTab)
        {
            mFillTab = fillTab;
            if (fillTab)
            {
                mTitleBar.setTabStyle(R.drawable.selector_mid_button, -1, R.drawable.selector_mid_button,
                        R.color.tab_title_bg, 18);
            }
            else
            {
                mTitleBar.setTabStyle(R.drawable.selector_left_button, -1, R.drawable.selector_right_button,
                        R.color.tab_title_bg, 18);
                // 15 dip converted to pixels; this padding is set only in the non-fill branch and
                // is not cleared when switching back to fill.
                int padding = (int) PixValue.dip.valueOf(15);
                mTitleBar.setPadding(padding, 0, padding, 0);
            }
        }
    }

    public void setTabBackground(int res)
    {
        // First treats res as a resource id; if that lookup throws, the same int is applied as a
        // colour.
        try
        {
            mTitleBar.setBackgroundResource(res);
        }
        catch (Exception e)
        {
            mTitleBar.setBackgroundColor(res);
        }
    }

    public void setTabHeightAndMargin(int height, int marginLeft, int marginTop, int marginRight, int marginBottom)
    {
        // Assumes the indicator's layout params are MarginLayoutParams; all five values are
        // applied as given, with no unit conversion.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams();
        mlp.leftMargin = marginLeft;
        mlp.topMargin = marginTop;
        mlp.rightMargin = marginRight;
        mlp.bottomMargin = marginBottom;
        mlp.height = height;
        mTitleBar.setLayoutParams(mlp);
    }

    public void setTabTextStyle(int tabTextColor, int tabTextSize)
    {
        mTitleBar.setTabStyle(-1, -1, -1, tabTextColor, tabTextSize);
    }

    public void setup(JSONObject json)
    {
        ContentFactory factory = getContentFactory(json);
        // A null factory leaves the pager and indicator as they were.
        if (factory != null)
        {
            final ContentFactory fact = factory;
            // The count is captured once, so later changes in the factory are not seen by this
            // adapter.
            final int count = factory.getCount();
            mPager.setAdapter(new PagerAdapter()
            {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object)
                {
                    container.removeView((View) object);
                }

                @Override
                public int getCount()
                {
                    return count;
                }

                @Override
                public CharSequence getPageTitle(int position)
                {
                    return fact.getTitle(position);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position)
                {
                    View view = fact.getView(position);
                    container.addView(view);
                    return view;
                }

                @Override
                public boolean isViewFromObject(View view, Object item)
                {
                    // Each page's key object is its own view, matching what instantiateItem
                    // returns.
                    return view == item;
                }
            });
            // Bound after the adapter is set, so the indicator can read the page titles from it.
            mTitleBar.setViewPager(mPager);
        }
    }

    protected abstract ContentFactory getContentFactory(JSONObject param);
}
