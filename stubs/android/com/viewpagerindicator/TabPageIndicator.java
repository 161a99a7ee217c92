// Stand-in for the ViewPagerIndicator library's TabPageIndicator: a row of tabs, one a ViewPager page.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Whenever the pager or the style is set, the tabs are rebuilt: one equal-width TextView per pager
 * page, with the first, middle and last tab each getting their own background. A value of zero or
 * less leaves the tab's default. Clicking a tab selects its page, and each page change marks only
 * the matching tab selected.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager mPager;
	private int mLeftBg = -1, mMidBg = -1, mRightBg = -1, mTextColor = -1, mTextSize = -1;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Backgrounds of the first, middle and last tab, the text colour and size (sp); a negative value keeps the old one. */
	public void setTabStyle(int leftBg, int midBg, int rightBg, int textColor, int textSize) {
		mLeftBg = leftBg < 0 ? mLeftBg : leftBg;
		mMidBg = midBg < 0 ? mMidBg : midBg;
		mRightBg = rightBg < 0 ? mRightBg : rightBg;
		mTextColor = textColor < 0 ? mTextColor : textColor;
		mTextSize = textSize < 0 ? mTextSize : textSize;
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Shows the tab titled tabName. */
	public void resetTab(String tabName) {
		for (int i = 0; i < getChildCount(); i++) {
			if (((TextView) getChildAt(i)).getText().toString().equals(tabName)) {
				mPager.setCurrentItem(i);
			}
		}
	}

	private void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			int bg = i == 0 ? mLeftBg : i == count - 1 ? mRightBg : mMidBg;
			if (bg > 0) {
				tab.setBackgroundResource(bg);
			}
			if (mTextColor > 0) {
				tab.setTextColor(getResources().getColorStateList(mTextColor));
			}
			if (mTextSize > 0) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (count > 0) {
			onPageSelected(mPager.getCurrentItem());
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
