/*
 * Provides a finger-drawing canvas that also logs strokes as text lines in globalC.WriStr, so the
 * picture can be rebuilt. Touch events pass through touch_start, touch_move and touch_up. The live
 * stroke is held in mPath and drawn by onDraw, then painted into the off-screen mBitmap on
 * release. Points are logged scaled to 0–1000 of globalC.vWidth and vHeight, after subtracting
 * TWord.DrawYOffset from y. redraw replays the log onto a white bitmap, using the commands C
 * colour, W width, S start, M move, T end, P dot and E erase. onSizeChanged must run before any
 * touch or redraw, because it creates mBitmap and mCanvas.
 */
package com.priritro.mydrawuguess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

@SuppressLint("ParserError")
public class DrawMyView extends View {

	public int iWidth;
	public int iHeight;

	private float mX, mY;
	private Path mPath;
	public Paint mPaint = new Paint();

	/**
	 * Minimum change in pixels along either axis before a move counts; smaller moves are neither
	 * drawn nor logged.
	 */
	private float TOUCH_TOLERANCE = 4;
	public Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mBitmapPaint;

	Toast toast;

	/**
	 * True once the current touch has moved past the tolerance; on release it decides between a
	 * line and a dot, and it records that the S line was already logged.
	 */
	private boolean moveflg;

	/**
	 * Sets a black pen 6 pixels wide and copies these defaults into TWord's pen fields.
	 */
	public DrawMyView(Context c, AttributeSet attrs) {
		super(c, attrs);

		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFF000000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(6);
		TWord.PenStroke = 6;
		TWord.PenColor = 0xFF000000;
		TWord.EraserStroke = 6;
		TWord.PenIndex = 6;
		mPath = new Path();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		super.onSizeChanged(w, h, oldw, oldh);
		iWidth = w;
		iHeight = h;
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// A new white bitmap replaces the old one at the new size, so anything drawn before is
		// lost until redraw replays the log.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(0xFFFFFFFF);
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The width is multiplied by DrawFactor only while drawing and then restored; with width 6
		// and factor 2 the path is drawn 12 wide, while mPaint keeps the 6 that W lines log.
		float standart_width;
		standart_width = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(TWord.DrawFactor * standart_width);
		canvas.drawColor(0xFFAAAAAA);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);
		mPaint.setStrokeWidth(standart_width);
	}

	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		moveflg = false;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// S is logged only on the first real move, so a tap with no movement logs just a P.
			// Example: with vWidth 480 and mX 240, the value is 240*1000/480+0.5 = 500.5, which
			// truncates to 500.
			if (moveflg == false) {
				globalC.WriStr.append("S "
						+ (int) (mX * 1000.0 / globalC.vWidth + 0.5) + " "
						+ (int) ((mY - TWord.DrawYOffset) * 1000.0
								/ globalC.vHeight + 0.5) + "\n");
			}

			globalC.WriStr.append("M "
					+ (int) (x * 1000.0 / globalC.vWidth + 0.5) + " "
					+ (int) ((y - TWord.DrawYOffset) * 1000.0 / globalC.vHeight
							+ 0.5) + "\n");

			// The previous point is the control point and the midpoint is the end point, which
			// smooths the curve; the last half segment is filled in by lineTo in touch_up.
			mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
			mX = x;
			mY = y;
			moveflg = true;
		}
	}

	private void touch_up() {
		float standart_width = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(TWord.DrawFactor * standart_width);

		if (moveflg == true) {

			mPath.lineTo(mX, mY);
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			globalC.WriStr.append("T\n");
		} else {

			// A touch with no movement becomes a filled circle whose diameter equals the scaled
			// stroke width.
			mPaint.setStyle(Paint.Style.FILL);

			mCanvas.drawCircle(mX, mY, mPaint.getStrokeWidth() / 2, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			globalC.WriStr.append("P "
					+ (int) (mX * 1000.0 / globalC.vWidth + 0.5) + " "
					+ (int) ((mY - TWord.DrawYOffset) * 1000.0 / globalC.vHeight
							+ 0.5) + "\n");
		}
		mPaint.setStrokeWidth(standart_width);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Returning true for every event keeps the MOVE and UP events coming to this view.
		return true;
	}

	// 清除畫面
	public void clearscreen() {

		mCanvas.drawColor(0xFFFFFFFF);
		invalidate();

	}

	// "C" 指令中四個數值到 int 顏色的轉換
	public static int byteArrayToInt(String[] parts) {
		// parts[0] is the command letter; parts[1] to parts[4] are decimal bytes, highest first,
		// so "C 255 0 0 0" gives 0xFF000000.
		return Integer.valueOf(parts[4])
				| Integer.valueOf(parts[3]) << 8
				| Integer.valueOf(parts[2]) << 16
				| Integer.valueOf(parts[1]) << 24;
	}

	// 依據筆劃紀錄重繪畫面
	public void redraw() {
		// These locals hide the fields of the same name, so replaying never touches the live
		// stroke.
		float mX = 0, mY = 0;
		Path mPath = new Path();
		Paint CurrentPaint = new Paint();
		CurrentPaint.setAntiAlias(true);
		CurrentPaint.setDither(true);
		CurrentPaint.setStyle(Paint.Style.STROKE);
		CurrentPaint.setStrokeJoin(Paint.Join.ROUND);
		CurrentPaint.setStrokeCap(Paint.Cap.ROUND);
		mCanvas.drawColor(0xFFFFFFFF);

		String[] temp = globalC.WriStr.toString().split("\n");
		for (int i = 0; i < temp.length; i++) {
			String[] parser = temp[i].split(" ");

			if (parser[0].equals("C")) {
				CurrentPaint.setColor(byteArrayToInt(parser));
			} else if (parser[0].equals("W")) {
				CurrentPaint.setStrokeWidth(Integer.valueOf(parser[1]));
			} else if (parser[0].equals("S")) {

				mPath.reset();
				// Undoes the logging scale: with vWidth 480 and vHeight 800, "S 500 250" maps to
				// (240, 200 + DrawYOffset).
				float x = (float) (Integer.valueOf(parser[1]) * globalC.vWidth / 1000.0);
				float y = (float) (Integer.valueOf(parser[2]) * globalC.vHeight / 1000.0)
						+ TWord.DrawYOffset;

				mPath.moveTo(x, y);

				mX = x;
				mY = y;

			} else if (parser[0].equals("M")) {

				float x = (float) (Integer.valueOf(parser[1]) * globalC.vWidth / 1000.0);
				float y = (float) (Integer.valueOf(parser[2]) * globalC.vHeight / 1000.0)
						+ TWord.DrawYOffset;

				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;

			} else if (parser[0].equals("T")) {
				float standart_width = CurrentPaint.getStrokeWidth();
				CurrentPaint.setStrokeWidth(TWord.DrawFactor * standart_width);

				mPath.lineTo(mX, mY);
				mCanvas.drawPath(mPath, CurrentPaint);
				mPath.reset();
				CurrentPaint.setStrokeWidth(standart_width);
			} else if (parser[0].equals("P")) {

				mX = (float) (Integer.valueOf(parser[1]) * globalC.vWidth / 1000.0);
				mY = (float) (Integer.valueOf(parser[2]) * globalC.vHeight / 1000.0)
						+ TWord.DrawYOffset;

				CurrentPaint.setStyle(Paint.Style.FILL);
				float standart_width = CurrentPaint.getStrokeWidth();
				CurrentPaint.setStrokeWidth(TWord.DrawFactor * standart_width);

				mCanvas.drawCircle(mX, mY, CurrentPaint.getStrokeWidth() / 2,
						CurrentPaint);
				CurrentPaint.setStyle(Paint.Style.STROKE);
				mPath.reset();
				CurrentPaint.setStrokeWidth(standart_width);

			} else if (parser[0].equals("E")) {
				mCanvas.drawColor(0xFFFFFFFF);
			}
		}
		// After the replay, if the pen that the log ends with differs from the live pen, a C or W
		// line is appended so that later replays continue with the current pen.
		if (CurrentPaint.getColor() != mPaint.getColor()) {
			int[] cbs = intToByteArray(mPaint.getColor());

			globalC.WriStr.append("C " + cbs[0] + " " + cbs[1] + " " + cbs[2]
					+ " " + cbs[3] + "\n");
		}

		if (CurrentPaint.getStrokeWidth() != mPaint.getStrokeWidth()) {
			globalC.WriStr.append("W " + (int) mPaint.getStrokeWidth() + "\n");
		}

		invalidate();
	}

	/**
	 * Inverse of byteArrayToInt, in the same highest-first order: 0xFF000000 gives {255, 0, 0, 0}.
	 */
	public static int[] intToByteArray(int i) {
		return new int[] { (i >> 24) & 0xFF, (i >> 16) & 0xFF,
				(i >> 8) & 0xFF, (i) & 0xFF };

	}

}
