/*
 * Shows a dialog with a strip in the initial colour above a four-by-four grid of sixteen swatches.
 * Tapping a swatch passes its colour to the listener given at construction and then dismisses the
 * dialog. The listener is only called from the swatch click handlers, so it has to be non-null
 * whenever a swatch can be tapped.
 */
package com.priritro.mydrawuguess;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

// A dialog with a plain choice of colours under the current one; a tap picks a colour and closes it.
public class ColorPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final int mInitialColor;
	private final OnColorChangedListener mListener;

	public ColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
		super(context);
		mInitialColor = initialColor;
		mListener = listener;
		setTitle(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each swatch is 40 dp converted to pixels. At density 2.0 (xhdpi) that is 80 px, and the
		// current-colour strip above is four swatches wide, 320 px.
		int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		View current = new View(getContext());
		current.setBackgroundColor(mInitialColor);
		content.addView(current, new LinearLayout.LayoutParams(size * 4, size));
		LinearLayout row = null;
		for (int i = 0; i < 16; i++) {
			// Twelve hues, then black, two greys and white.
			final int color = i < 12 ? Color.HSVToColor(new float[] { i * 30, 1, 1 })
					: Color.rgb((i - 12) * 85, (i - 12) * 85, (i - 12) * 85);
			// A new row starts at i = 0, 4, 8 and 12, so row is never null when a swatch is added
			// to it. The grey formula gives 0, 85, 170 and 255 for i = 12 to 15.
			if (i % 4 == 0) {
				row = new LinearLayout(getContext());
				content.addView(row);
			}
			View swatch = new View(getContext());
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListener.colorChanged(color);
					dismiss();
				}
			});
			row.addView(swatch, new LinearLayout.LayoutParams(size, size));
		}
		setContentView(content);
	}
}
