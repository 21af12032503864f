/*
 * Shows one image loaded from the "mUrl" extra and lets the user share it with the "title" extra
 * as text. onCreate reads the extras before initView, so Glide already has the URL when the view
 * is set up. The iv_comment button fills the UmShare content and opens its share panel.
 * onActivityResult passes results to UMShareAPI so the share SDK can finish its flow.
 */
package com.briverex.yueyang.news.tuwen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.utils.ScreenUtils;
import com.briverex.yueyang.utils.UmShare;

public class ActLookSinglePic extends OtherBaseActivity implements View.OnClickListener {
  private ImageView iv_pics;
  View titleView;
  Bundle bundle = null;
  String mUrl = "";
  private UmShare mUmShare = null;
  String title = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pics_layout);
    // Without extras, mUrl and title keep their empty defaults. A bundle that lacks a key gives
    // null for that field.
    bundle = getIntent().getExtras();
    if (bundle != null) {
      mUrl = bundle.getString("mUrl");
      title = bundle.getString("title");
    }
    initView();
    findViewById(R.id.iv_comment).setOnClickListener(this);
    // 实例化分享模块
    mUmShare = UmShare.getInstance(ActLookSinglePic.this);
  }

  private void initView() {
    titleView = findViewById(R.id.titleLayout);
    titleView.setVisibility(View.VISIBLE);
    iv_pics = (ImageView) findViewById(R.id.iv_pics);
    initTitle(false, false, "", ActLookSinglePic.this, "", R.drawable.share_white);
    // No request is made without a URL. A failed load falls back to default_icon.
    if (!TextUtils.isEmpty(mUrl)) {
      Glide.with(ActLookSinglePic.this).load(mUrl).error(R.drawable.default_icon).into(iv_pics);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_comment:
        mUmShare.setShareContent(mUrl, "", title, "智慧岳阳 ");
        // 启动友盟提供的原生界面分享
        if (mUmShare != null) {
          mUmShare.addDisplayList(new UmShare.OnUMShareListenerCallBack() {
            @Override public void onResult(SHARE_MEDIA platform) {
            }

            @Override public void onError(SHARE_MEDIA platform) {
            }

            @Override public void onCancel(SHARE_MEDIA platform) {
            }
          });
        }
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Share SDK results come back through this activity, so they are passed on after the
    // superclass call.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  ViewGroup.LayoutParams params = null;

  private void setFullImageRate(View imgRate) {
    params = imgRate.getLayoutParams();
    // The height is 9/16 of the screen width, using integer division: a 1080 px wide screen gives
    // 1080*9/16 = 607 px.
    params.height = ScreenUtils.getScreenW(ActLookSinglePic.this) * 9 / 16;
    // 高度是根据宽度来的，所以这里没有处理宽度
    imgRate.setLayoutParams(params);
  }
}
