/*
 * Stand-in for Umeng share's WBShareCallBackActivity (not served by any registry).
 * No Weibo share is ever sent, so there is no callback to take: the screen closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
