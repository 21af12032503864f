/*
 * Shows a QR code for the link passed in the launching intent's extras under "download_url", with
 * the launcher icon drawn over it. The code is square, with each side two thirds of the first
 * value from YYApplication.getDisplayMetrics. The left title button closes the screen.
 */
package com.briverex.yueyang.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ui.title.base.BaseActivity;
import com.briverex.yueyang.utils.Utils;

public class ScanQRCode extends BaseActivity {

    private String mStrUrl     = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qr_image_dialog);
        setTitleLeft(R.drawable.backup, "");
        setTitleMid("推荐给好友");
        setTitleRight(0, "");
        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent must carry an extras bundle, because getString is
        // called on it directly.
        mStrUrl = bundle.getString("download_url");

        ImageView image = (ImageView) findViewById(R.id.qr_image);
        int[] screenSize = YYApplication.getDisplayMetrics(this);
        Bitmap bitMap = null;
        try {
            // Both sides are screenSize[0] / 1.5 truncated to int; for example, a first value of
            // 1080 gives a 720 x 720 bitmap.
            bitMap = CreateQRImage.createQRImageWithLogo(mStrUrl, Utils.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.ic_launcher)), (int)(screenSize[0] / 1.5), (int)(screenSize[0] / 1.5));
        } catch (WriterException e) {
            // If encoding fails, bitMap stays null and the check below leaves the image view
            // unchanged.
            e.printStackTrace();
        }
        if (bitMap != null) {
            image.setImageBitmap(bitMap);
        }
    }

    @Override
    protected void onLeftTitleClick() {
        super.onLeftTitleClick();
        // finish runs after the base handler so the base class still sees the click.
        finish();
    }
}
