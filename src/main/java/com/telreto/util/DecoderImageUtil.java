package com.telreto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DecoderImageUtil {
	/**
	 * Two passes: the first reads only the bounds, the second decodes with the chosen sample size.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		MyLogger.jLog().d("inSampleSize = " + options.inSampleSize);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// 1 keeps full size when the image already fits.
		int inSampleSize = 1;

		// Example: a 2000x1000 image for 400x200. The halving loop stops at 4. Then 2000*1000/(4*4) =
		// 125000 is not above 400*200*2 = 160000, so 4 stays and the bitmap is 500x250.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				
				inSampleSize *= 2;
			}
            long totalPixels = width * height / inSampleSize / inSampleSize;
            // 3.然后我们又判断像素总和是否超过两倍的目标像素,如果超过采样率再乘2(像素除以4);
             final long totalReqTwice = reqWidth * reqHeight * 2;
             while (totalPixels > totalReqTwice) {
             inSampleSize *= 2;
                 totalPixels /= 4;
             }
		}
		return inSampleSize;
	}
}
