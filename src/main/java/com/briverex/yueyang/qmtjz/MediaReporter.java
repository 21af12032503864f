package com.briverex.yueyang.qmtjz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briverex.yueyang.R;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;

/**
 * The reporter's entry (Mine tab): opens the list of the media news the reporter uploaded, or of
 * those already published (SearchMediaNews, titled by its "type" extra).
 */
public class MediaReporter extends OtherBaseActivity implements View.OnClickListener {
    public static final String UPLOADED = "已上传的媒体新闻";
    public static final String PUBLISHED = "已发布的媒体新闻";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_reporter);
        initTitle(false, false, "全媒体记者", this, "", 0);
        findViewById(R.id.tv_uploaded).setOnClickListener(this);
        findViewById(R.id.tv_published).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String type = v.getId() == R.id.tv_uploaded ? UPLOADED : PUBLISHED;
        startActivity(new Intent(this, SearchMediaNews.class).putExtra("type", type));
    }
}
