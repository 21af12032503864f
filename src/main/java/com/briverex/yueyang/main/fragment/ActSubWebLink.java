/*
 * Reuses ActAppWebLink's page, setting its title TextView from sub_name once the parent's onCreate
 * has built the layout.
 */
package com.briverex.yueyang.main.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.briverex.yueyang.ActAppWebLink;
import com.briverex.yueyang.R;

/**
 * 服务/首页按钮的网页: ActAppWebLink 的同一页面, 取 "web_link" 为地址、"sub_name" 为标题,
 * 返回只关闭本页.
 */
public class ActSubWebLink extends ActAppWebLink {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Rewritten before super.onCreate so ActAppWebLink sees appweb, copied from web_link, and
		// comefrom 1.
		getIntent().putExtra("appweb", getIntent().getStringExtra("web_link")).putExtra("comefrom", 1);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("sub_name"));
	}
}
