package com.yc.children365.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.yc.children365.MainApplication;

/**
 * 图片处理：圆角、模糊
 */
public class PicUtil {

	/** convertToBlur 先把图片缩到长边不超过这个值，模糊只需要小图 */
	private static final int BLUR_MAX_SIDE = 160;
	/** 盒式模糊的半径和遍数 */
	private static final int BOX_RADIUS = 6;
	private static final int BOX_ITERATIONS = 3;

	/**
	 * Rounds the corners of the bitmap with the given radius in pixels; a radius of half the side
	 * or more gives a circle or an oval.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * A small, softened copy of the bitmap (longer side at most BLUR_MAX_SIDE, smoothed with a
	 * 3x3 Gaussian kernel), ready for BoxBlurFilter.
	 */
	public static Bitmap convertToBlur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int longer = Math.max(w, h);
		if (longer > BLUR_MAX_SIDE) {
			float scale = BLUR_MAX_SIDE / (float) longer;
			w = Math.max(1, Math.round(w * scale));
			h = Math.max(1, Math.round(h * scale));
		}
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		int[] kernel = { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, k = 0;
				for (int dy = -1; dy <= 1; dy++) {
					int yy = clamp(y + dy, 0, h - 1);
					for (int dx = -1; dx <= 1; dx++) {
						int xx = clamp(x + dx, 0, w - 1);
						int c = pixels[yy * w + xx];
						int weight = kernel[k++];
						a += ((c >>> 24) & 0xff) * weight;
						r += ((c >> 16) & 0xff) * weight;
						g += ((c >> 8) & 0xff) * weight;
						b += (c & 0xff) * weight;
					}
				}
				out[y * w + x] = ((a / 16) << 24) | ((r / 16) << 16) | ((g / 16) << 8) | (b / 16);
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Blurs the bitmap with BOX_ITERATIONS passes of a horizontal and a vertical box blur of
	 * radius BOX_RADIUS, and returns it as a drawable.
	 */
	public static Drawable BoxBlurFilter(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		bitmap.getPixels(in, 0, w, 0, 0, w, h);
		for (int i = 0; i < BOX_ITERATIONS; i++) {
			blur(in, out, w, h, BOX_RADIUS);
			blur(out, in, h, w, BOX_RADIUS);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(in, 0, w, 0, 0, w, h);
		return new BitmapDrawable(MainApplication.context.getResources(), result);
	}

	/**
	 * One box blur pass along the rows of in (width x height), written transposed into out, so
	 * that a second call with width and height swapped blurs the columns and turns it back.
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int widthMinus1 = width - 1;
		int tableSize = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int inIndex = y * width;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -radius; i <= radius; i++) {
				int rgb = in[inIndex + clamp(i, 0, widthMinus1)];
				ta += (rgb >>> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16) | ((tg / tableSize) << 8)
						| (tb / tableSize);
				int i1 = x + radius + 1;
				if (i1 > widthMinus1) {
					i1 = widthMinus1;
				}
				int i2 = x - radius;
				if (i2 < 0) {
					i2 = 0;
				}
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];
				ta += ((rgb1 >>> 24) & 0xff) - ((rgb2 >>> 24) & 0xff);
				tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
				tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				outIndex += height;
			}
		}
	}

	private static int clamp(int x, int min, int max) {
		return x < min ? min : (x > max ? max : x);
	}
}
