// Stand-in for the lightbox photo-processing library (not in the registries): 12 pixel filters, index 1 to 12.
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;

public class PhotoProcessing {
	/**
	 * Returns a new ARGB_8888 bitmap of the same size with filter number index applied; any other
	 * index gives an unfiltered copy. The callers always pass false as the last argument, which is
	 * not used.
	 */
	public static Bitmap filterPhoto(Bitmap source, int index, boolean unused) {
		Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
		int width = result.getWidth(), height = result.getHeight();
		int[] pixels = new int[width * height];
		result.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
			int gray = (r * 77 + g * 151 + b * 28) >> 8;
			int nr = r, ng = g, nb = b;
			switch (index) {
			case 1: // grayscale
				nr = ng = nb = gray;
				break;
			case 2: // sepia
				nr = gray + 40;
				ng = gray + 20;
				nb = gray - 20;
				break;
			case 3: // invert
				nr = 255 - r;
				ng = 255 - g;
				nb = 255 - b;
				break;
			case 4: // warm
				nr = r + 40;
				ng = g + 10;
				nb = b - 40;
				break;
			case 5: // cool
				nr = r - 40;
				ng = g + 10;
				nb = b + 40;
				break;
			case 6: // brighten
				nr = r + 60;
				ng = g + 60;
				nb = b + 60;
				break;
			case 7: // darken
				nr = r * 5 / 10;
				ng = g * 5 / 10;
				nb = b * 5 / 10;
				break;
			case 8: // high contrast
				nr = (r - 128) * 2 + 128;
				ng = (g - 128) * 2 + 128;
				nb = (b - 128) * 2 + 128;
				break;
			case 9: // posterize to four levels per channel
				nr = (r & 0xc0) + 0x20;
				ng = (g & 0xc0) + 0x20;
				nb = (b & 0xc0) + 0x20;
				break;
			case 10: // channel swap
				nr = b;
				ng = r;
				nb = g;
				break;
			case 11: // vintage fade
				nr = r * 6 / 10 + 90;
				ng = g * 6 / 10 + 80;
				nb = b * 6 / 10 + 50;
				break;
			case 12: // black and white threshold
				nr = ng = nb = gray < 128 ? 0 : 255;
				break;
			default:
				break;
			}
			pixels[i] = (p & 0xff000000) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
		}
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
