/*
 * Draws an app icon masked to a fixed background shape. onSizeChanged renders two mask drawables
 * into bitmaps of the view's size. onDraw lays the icon over the background and then cuts it down
 * with two DST_IN passes. The software layer keeps these blends inside the view's own pixels.
 */
package com.renvivex.studystation.library.sharedlogin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvivex.studystation.library.sharedlogin.R;
import com.renvivex.studystation.library.sharedlogin.common.Utils;

public class SimpleAppIconView extends ImageView {

	private final Paint cleanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * DST_IN keeps existing pixels scaled by the source alpha. A destination pixel under source
	 * alpha 0.5 keeps half its opacity; under alpha 0 it vanishes.
	 */
	private final PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap backgroundBitmap;
	private Bitmap completeBitmap;

	public SimpleAppIconView(Context context) {
		this(context, null);
	}

	public SimpleAppIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleAppIconView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The same paint is passed as the layer paint; its xfermode is reset after each draw.
		setLayerType(View.LAYER_TYPE_SOFTWARE, cleanPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Context context = getContext();
		// Both masks are rebuilt on every size change so they always match the canvas one to one.
		backgroundBitmap = Utils.drawableToBitmap(context.getDrawable(R.drawable.sharedlogin_app_icon_bg), w, h);
		completeBitmap = Utils.drawableToBitmap(context.getDrawable(R.drawable.sharedlogin_app_icon_bg_alpha), w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		// Draw the background, then mask the icon to the background's shape with DST_IN
		backgroundBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
		canvas.drawBitmap(backgroundBitmap, 0, 0, cleanPaint);
		canvas.save();

		Bitmap scaleBitmap = Utils.drawableToBitmap(getDrawable(), getWidth(), getHeight());
		scaleBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
		canvas.drawBitmap(scaleBitmap, 0, 0, cleanPaint);
		cleanPaint.setXfermode(dstInXfermode);
		// Keeps only the parts of the icon and background that lie inside the background's alpha.
		canvas.drawBitmap(backgroundBitmap, 0, 0, cleanPaint);
		completeBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
		// A second DST_IN pass multiplies in the alpha drawable, further trimming or fading the
		// result.
		canvas.drawBitmap(completeBitmap, 0, 0, cleanPaint);
		// Reset the xfermode so the next frame's first two draws blend normally instead of as
		// masks.
		cleanPaint.setXfermode(null);
		canvas.restore();
	}
}
