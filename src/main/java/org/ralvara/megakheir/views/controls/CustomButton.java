package org.ralvara.megakheir.views.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Button that darkens its background while pressed or disabled, and restores the background it had
 * at construction.
 */
public class CustomButton extends Button {
	public Drawable oldDrawable;
	public Bitmap oldbitmap;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		oldDrawable = this.getBackground();
		// The background from the layout attributes must be a BitmapDrawable, or this cast throws
		// ClassCastException during inflation.
		oldbitmap = ((BitmapDrawable) oldDrawable).getBitmap();
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (CustomButton.this.isEnabled()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Bitmap mainImage = doBrightness(oldbitmap, 30);
						Drawable drawable = new BitmapDrawable(
								getResources(), mainImage);
						drawable.setAlpha(80);
						v.setBackgroundDrawable(drawable);
					} else {
						// Any action other than ACTION_DOWN (move, up, cancel) puts the original
						// background back.
						v.setBackgroundDrawable(oldDrawable);
					}
				}
				// Returning false leaves the touch unconsumed, so normal click handling still
				// runs.
				return false;
			}
		});
	}

	public void setEnabled(boolean enabled) {
		if (false == enabled) {
			// Darkened from the original background, so disabling twice does not darken it again.
			Bitmap mainImage = doBrightness(oldbitmap, 30);
			Drawable drawable = new BitmapDrawable(getResources(), mainImage);
			drawable.setAlpha(80);
			this.setBackgroundDrawable(drawable);

		} else {
			this.setBackgroundDrawable(oldDrawable);
		}
		super.setEnabled(enabled);
	}

	/**
	 * Subtracts value from R, G and B, clamping each channel to 0..255 and keeping alpha. Example:
	 * pixel (A255, R20, G100, B200) with value 30 gives (A255, R0, G70, B170). A negative value
	 * brightens instead.
	 */
	public Bitmap doBrightness(Bitmap src, int value) {
		// original image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, src.getConfig());
		// color information
		int A, R, G, B;
		// scan through all pixels
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// get pixel color
				int pixel = src.getPixel(x, y);
				// get color on each channel
				A = Color.alpha(pixel);
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);
				// decrease each channel, clamped to 0..255
				R -= value;
				if (R > 255)
					R = 255;
				else if (R < 0)
					R = 0;
				G -= value;
				if (G > 255)
					G = 255;
				else if (G < 0)
					G = 0;
				B -= value;
				if (B > 255)
					B = 255;
				else if (B < 0)
					B = 0;
				// apply new pixel color to output bitmap
				bitmap.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}
		// return final image
		return bitmap;
	}
}
