package com.teltatro.friday.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, run along the rows and then the columns.
 */
public class Blur {

	/**
	 * Returns a blurred copy; the given bitmap is left as it is. The context is not used.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		// Copied first, so even a radius below 1 returns a new mutable bitmap.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// The row pass writes its result transposed, so the second call blurs the columns as rows
		// and transposes them back.
		int[] transposed = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		blurRows(pixels, transposed, w, h, radius);
		blurRows(transposed, pixels, h, w, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel of the h rows of width w with its radius neighbours on either side (the
	 * edge pixel stands in past the edge) and writes the rows of in as the columns of out.
	 */
	private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
		// For example, radius 2 averages 5 pixels and divides each channel sum by 5.
		int div = radius * 2 + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				// The unsigned shift keeps alpha in 0 to 255; a signed shift would carry the sign
				// bit into it.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// The window sum for x is written before the window slides to x + 1.
				out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int gone = in[row + Math.max(x - radius, 0)];
				int come = in[row + Math.min(x + radius + 1, w - 1)];
				a += (come >>> 24) - (gone >>> 24);
				r += ((come >> 16) & 0xff) - ((gone >> 16) & 0xff);
				g += ((come >> 8) & 0xff) - ((gone >> 8) & 0xff);
				b += (come & 0xff) - (gone & 0xff);
			}
		}
	}
}
