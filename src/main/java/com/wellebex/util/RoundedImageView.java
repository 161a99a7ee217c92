/*
 * An ImageView that, after setOval(true), clips its image to the ellipse filling the view and
 * strokes a border along that ellipse; each setter changes the mode or the shared border paint,
 * then invalidates so onDraw repaints with the new value.
 */
package com.wellebex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @description ：圆形（椭圆）头像：setOval(true)时图片裁成椭圆，并画上边框
 */
public class RoundedImageView extends ImageView {
	private boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(0);
	}

	public void setOval(boolean oval) {
		this.oval = oval;
		invalidate();
	}

	public void setBorderWidth(float width) {
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!oval) {
			super.onDraw(canvas);
			return;
		}
		// Half the stroke width insets the oval so the centred stroke stays inside the view: a
		// width of 4 on a 100×100 view gives the oval (2,2)-(98,98).
		float half = borderPaint.getStrokeWidth() / 2;
		rect.set(half, half, getWidth() - half, getHeight() - half);
		clip.reset();
		clip.addOval(rect, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		// The constructor sets the width to 0, which means no border.
		if (half > 0) {
			canvas.drawOval(rect, borderPaint);
		}
	}
}
