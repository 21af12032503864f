/*
 * Checks the download QR code that ScanQRCode draws and the two web pages that ActAbout loads. The
 * QR test decodes the shown bitmap with ZXing and requires the download address back, so it checks
 * the content rather than the pixels. page() opens ActAbout with the given msg_about value, waits
 * until its web view has been added and has loaded an address, and returns that address.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.tick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The app's QR code, and the help and about pages whose addresses the server gives. */
@RunWith(HostRunner.class)
public class QrAboutTest {

    @Test
    public void showsTheDownloadQrCode() throws Exception {
        String url = "http://app.server.example:8686/zhyy/download/yueyang.apk";
        ScanQRCode qr = Robolectric.buildActivity(ScanQRCode.class, new Intent().putExtra("download_url", url)).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        // The side of the code is the screen width divided by 1.5 and truncated, so a
        // 720-pixel-wide display gives a 480-pixel bitmap.
        assertEquals((int) (qr.getResources().getDisplayMetrics().widthPixels / 1.5), w);
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // The ARGB pixels pass through a luminance source and a hybrid binarizer, which is the
        // input form the QR reader takes.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(url, new QRCodeReader().decode(scanned).getText());
    }

    private static String page(String which) {
        ActAbout about = Robolectric.buildActivity(ActAbout.class, new Intent().putExtra("msg_about", which)).setup().get();
        tick(500);
        ViewGroup web = about.findViewById(R.id.ll_web);
        Host.waitUntil("the page", () -> web.getChildCount() > 0 && shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl() != null);
        return shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void helpAndAboutLoadTheServersPages() {
        // A msg_about value of "1" selects the help page and "0" selects the about page.
        assertEquals("https://h5.portal.example/help.html", page("1"));
        assertEquals("https://h5.portal.example/about.html", page("0"));
    }
}
