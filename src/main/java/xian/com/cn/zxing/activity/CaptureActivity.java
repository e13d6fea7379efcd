/*
 * Takes one photo with the system camera app, decodes any barcode in it with ZXing, and passes the
 * text to EditScanActivity. It also forwards the caller's from extra and an isRight flag that is
 * true only when decoding found something. The activity finishes whether or not a photo came back.
 */
package xian.com.cn.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import xian.com.cn.BaseActivity;
import xian.com.cn.user.activity.EditScanActivity;

/**
 * Scans a QR code: takes a picture with the system camera, decodes it and shows the result page (extra from:
 * "user" or "company", passed on).
 */
public class CaptureActivity extends BaseActivity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start, so recreating the activity while the camera is open does not
		// launch a second capture.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// With no output URI given, the camera returns only a small thumbnail Bitmap under the
			// data extra, and that thumbnail is what gets decoded.
			String result = decode((Bitmap) data.getExtras().get("data"));
			Intent intent = new Intent(this, EditScanActivity.class);
			intent.putExtra("result", result);
			intent.putExtra("from", getIntent().getStringExtra("from"));
			intent.putExtra("isRight", result != null);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * @return the text of the code in the picture, or null when none is found
	 */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel in row-major order, with a stride equal to the width, as
		// RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
