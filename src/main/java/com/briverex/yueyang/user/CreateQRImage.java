/*
 * Encodes content into a QR BitMatrix and copies it row by row into an ARGB pixel array. Set
 * modules become black and all others white, and the array is wrapped in a width x height bitmap.
 * An optional logo is then scaled into a centred square covering one fifth of each side.
 * WriterException from encoding is passed to the caller.
 */
package com.briverex.yueyang.user;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片, 中间叠加logo.
 */
public class CreateQRImage {

	/**
	 * @param content 二维码内容.
	 * @param logo    中间的logo, 可为null; 绘制为二维码宽高的1/5.
	 * @param width   图片宽.
	 * @param height  图片高.
	 */
	public static Bitmap createQRImageWithLogo(String content, Bitmap logo, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// 高容错, logo遮住的部分仍可识别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// Quiet zone of one module instead of ZXing's default of four, so the code fills more of
		// the image.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index; e.g. with width 300, pixel (5, 2) goes to 2*300+5 = 605.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			// Example: 300x300 gives a 60x60 logo drawn from (120,120) to (180,180); the null
			// source rect draws the whole logo scaled.
			int w = width / 5, h = height / 5;
			int left = (width - w) / 2, top = (height - h) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
		}
		return bitmap;
	}
}
