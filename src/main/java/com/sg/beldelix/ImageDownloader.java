/*
 * Fetches an image from a URL on the calling thread, decodes it into a Bitmap and wraps it in a
 * BitmapDrawable tied to the context's resources; any exception is logged and yields null.
 */
package com.sg.beldelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {
	public static Drawable downloadImage(String url, Context context){
		InputStream inputIconStream = null;
		BufferedInputStream bisCatIcon = null;
		try
		{
			inputIconStream = new URL(url).openStream();
			bisCatIcon = new BufferedInputStream(inputIconStream);
			// decodeStream yields null for data it cannot decode, and that null still reaches the
			// drawable below.
			Bitmap catBitmap = BitmapFactory.decodeStream(bisCatIcon);
			if (inputIconStream != null) inputIconStream.close();
			if (bisCatIcon != null) bisCatIcon.close();

			return new BitmapDrawable(context.getResources(), catBitmap);
		} catch (Exception e)
		{
			Log.e("Error reading file", e.toString());
			return null;
		}
	}
}
