/*
 * ImageView that draws an optional badge drawable in its top-right corner, over its normal image.
 * The badge shows only while the flag is on and a drawable is set. The three setFlag overloads
 * change the flag, the drawable or the resource independently.
 */
package com.wellebex.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellebex.wzgryy.R;
import com.medutilities.PixValue;

/**
 * 有flag的ImageView
 */
public class FlagImageView extends ImageView
{
    private Drawable mDrawableFlag;
    private boolean hasFlag;
    /**
     * Default badge resource; setFlag(int) compares against it to skip reloading the same one.
     */
    private int imgRes = R.drawable.icon_head_exp;
    
    public FlagImageView(Context context)
    {
        this(context, null);
    }

    public FlagImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public FlagImageView(Context context, boolean flag)
    {
        this(context);
        hasFlag = flag;
    }
    
    public FlagImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mDrawableFlag = getResources().getDrawable(imgRes);
        
        setScaleType(ScaleType.FIT_XY);

        // Enforces a minimum size of 48 dip in both directions.
        int pix = (int) PixValue.dip.valueOf(48);
        setMinimumHeight(pix);
        setMinimumWidth(pix);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (mDrawableFlag != null && hasFlag)
        {
            // Right-aligned at the top at its intrinsic size, e.g. a 200 px wide view and a 30x30
            // badge give bounds (170, 0, 200, 30).
            mDrawableFlag.setBounds(getWidth() - mDrawableFlag.getIntrinsicWidth(), 0, getWidth(),
                    mDrawableFlag.getIntrinsicHeight());

            mDrawableFlag.draw(canvas);
        }
    }

    public void setFlag(boolean flag)
    {
        // Redraws only when the flag actually changes.
        if (hasFlag ^ flag)
        {
            hasFlag = flag;
            postInvalidate();
        }
    }

    public void setFlag(Drawable flag)
    {
        mDrawableFlag = flag;
        // Passing null clears the badge without requesting a redraw, so it disappears on the next
        // draw.
        if (flag != null)
        {
            postInvalidate();
        }
    }
    
    public void setFlag(int imgRes)
    {
        if (this.imgRes != imgRes)
        {
            // If the resource is not found, the exception is swallowed and the previous drawable
            // and imgRes are kept.
            try
            {
                mDrawableFlag = getResources().getDrawable(imgRes);
                this.imgRes = imgRes;
                setFlag(mDrawableFlag);
            }
            catch(Resources.NotFoundException e)
            {}
        }
    }
}
