package com.briverex.yueyang.cropimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can fill its bounds by cropping the picture's edges (setCropType with any
 * type but NONE) and that remembers the URL of the picture it shows.
 */
public class CropImageView extends ImageView {
    public static final int NONE = -1;
    private String mUrl;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropType(int cropType) {
        setScaleType(cropType == NONE ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
