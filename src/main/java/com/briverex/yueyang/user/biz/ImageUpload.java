/*
 * Uploads a profile photo as a multipart POST. The constructor crops the bitmap to a centred 220 x
 * 220 square, sets the URL, boundary and headers, and adds device, channel, timestamp, signature
 * key and customer ID fields. upload builds the request and runs connect at once, and the base
 * class calls writeFile to stream the crop as JPEG into the part named myfile. isSuccess also
 * requires result to equal OK, and the code and message getters return "1001" when the base
 * request failed.
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.GenericType;
import com.briverex.yueyang.network.MultipartToJson;
import com.briverex.yueyang.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;

public class ImageUpload extends MultipartToJson {

	private static final String URL = String.format("http://api.example:8686/zhyy/%s.action", "UploadMyPhoto");
	/**
	 * The same string goes to setBoundary and the Content-Type header, so the parts the base class
	 * writes match what the header declares.
	 */
	private static final String BOUNDARY = "++Zhcs++";

	private Bitmap image;
	private String userID;

 	private static final int OUTPUT_WIDTH = 220;
	private static final int OUTPUT_HEIGHT = 220;

	/**
	 * HTTP Post上传文件
	 * 
	 * @param userID
	 * @param image
	 * @param fileName
	 * @param context
	 */
	private ImageUpload(String userID, Bitmap image, String fileName, Context context) {
		this.userID = userID;
		// The crop happens here, so a null bitmap fails in cropImage at getWidth before any
		// request is built.
		this.image = cropImage(image);

		setURL(URL);
		setBoundary(BOUNDARY);

		putHeader("Connection", "Keep-Alive");
		putHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		putHeader("ENCTYPE", "multipart/form-data");
		putHeader("Accept-Charset", "UTF-8");

		String deviceID = Utils.getDeviceID();
		// Here y0102 carries the device ID and y0103 the channel ID.
		putParameter("y0102", deviceID);
		putParameter("y0103", ((YYApplication) context.getApplicationContext()).channelId);
		putParameter("y0105", "ANDROID");

		// One timestamp feeds both the timestamp field and the key, so the two fields are built
		// from the same value.
		long ll_currentMillion = System.currentTimeMillis();
		putParameter("timestamp", "" + ll_currentMillion);
		// The key is derived by Utils.getGeneralKey from the timestamp, a fixed key string and the
		// device ID.
		putParameter("key", Utils.getGeneralKey(String.valueOf(ll_currentMillion), "SIGN_KEY_PLACEHOLDER", deviceID));
		putParameter("customerid", userID);
		// Only the part's field name, file name and content type are registered here; the bytes
		// come later from writeFile.
		putFile("myfile", fileName, "image/jpge");
	}

	/**
	 * HTTP Post上传文件
	 * 
	 * @param userID
	 * @param image
	 * @param fileName
	 * @param context
	 * @return ImageUpload
	 */
	public static ImageUpload upload(String userID, Bitmap image, String fileName, Context context) {
		ImageUpload api = new ImageUpload(userID, image, fileName, context);
		api.connect();
		return api;
	}

	@Override
	protected void writeFile(OutputStream out, String name) throws IOException {
		if (image != null) {
			// Quality 100 is the highest JPEG setting. What gets written is the 220 x 220 crop,
			// not the caller's original bitmap.
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} else {
			throw new IOException("Image is null.");
		}
	}

	@Override
	public boolean isSuccess() {
		// Requires both base success and a result value equal to "OK", compared case-sensitively.
		return super.isSuccess() && getString("result").equals("OK");
	}

	public String getResultCode() {
		// Maps the result string to an error code through GenericType for interface IF-SPESS-012,
		// or returns "1001" when the request itself failed.
		return super.isSuccess() ? GenericType.getErrorCode(getString("result"), getInterfaceCode()) : "1001";
	}

	public String getResultMessage() {
		// On base failure this returns the string "1001" instead of a message.
		return super.isSuccess() ? getString("message") : "1001";
	}

	public String getInterfaceCode() {
		return "IF-SPESS-" + "012";
	}

	public String getImageInfo() {
		return getString("prof_img_info");
	}

	public Bitmap getImage() {
		return image;
	}

	private Bitmap cropImage(Bitmap bitmap) {
		// 220 / 220 gives 1.0, so every input is cut to a square.
		final double dblOutputAspectRatio = (double) OUTPUT_WIDTH / OUTPUT_HEIGHT;

		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();

		final double dblInputAspectRatio = (double) nWidth / nHeight;
		int nDrawX = 0;
		int nDrawY = 0;
		int nDrawWidth = nWidth;
		int nDrawHeight = nHeight;

		Bitmap cropped = Bitmap.createBitmap(OUTPUT_WIDTH, OUTPUT_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(cropped);

		// 取居中的正方形区域
		if (dblInputAspectRatio > dblOutputAspectRatio) {
			// Wider input: for 400 x 300 the ratio is 1.33, so nDrawX = (400 - 300) / 2 = 50 and
			// the source is x 50 to 350, y 0 to 300.
			nDrawX = (nWidth - nHeight) / 2;
			nDrawWidth = nHeight;
		} else {
			// Taller or square input: for 300 x 400, nDrawY = 50 and the source is y 50 to 350. A
			// square input gets nDrawY = 0 and uses the whole image.
			nDrawY = (nHeight - nWidth) / 2;
			nDrawHeight = nWidth;
		}

		// The source square is scaled onto the whole 220 x 220 target, so the output has that size
		// for any input.
		canvas.drawBitmap(bitmap, new Rect(nDrawX, nDrawY, nDrawX + nDrawWidth, nDrawY + nDrawHeight), new Rect(0, 0, cropped.getWidth(), cropped.getHeight()), new Paint());

		return cropped;
	}
}
