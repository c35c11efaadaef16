/*
 * A view whose drawing surface is an off-screen bitmap. On each draw it paints that bitmap first
 * and then the live path mPath on top. onSizeChanged creates the bitmap and mCanvas and fills them
 * white, so clearscreen and clearReg must only be called after the view has been sized.
 */
package com.priritro.mydrawuguess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

// The replay canvas of the guess screens: the players draw on mCanvas and mPath.
public class MyView extends View {
	public Bitmap mBitmap;
	public Canvas mCanvas;
	public Paint mPaint = new Paint();
	public Path mPath = new Path();
	private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);

	public MyView(Context c, AttributeSet attrs) {
		super(c, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFF000000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(6);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every size change replaces the bitmap with a new white one, so anything drawn on the old
		// bitmap is dropped.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(0xFFFFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);
	}

	public void clearscreen() {
		mCanvas.drawColor(0xFFFFFFFF);
		// invalidate schedules onDraw, which copies the whitened bitmap to the screen.
		invalidate();
	}

	// Whitens one rectangle, e.g. one strip of the top-down erase.
	public void clearReg(float left, float top, float right, float bottom) {
		Paint white = new Paint();
		white.setColor(0xFFFFFFFF);
		mCanvas.drawRect(left, top, right, bottom, white);
		invalidate();
	}
}
