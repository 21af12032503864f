/*
 * Activity that sets the title from the extras and, on first creation, puts an ActNewsList in
 * life_list_content, copying type_code, mytitle and gov into its arguments.
 */
package com.briverex.yueyang.life;

import android.os.Bundle;

import com.briverex.yueyang.R;
import com.briverex.yueyang.news.ActNewsList;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;

/**
 * 栏目列表页: 标题栏 + ActNewsList(type_code 下的栏目页签).
 * extras: type_code, title, news_defflag, mytitle("zhuanti" 为专题样式), gov.
 */
public class ActLifeList extends OtherBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_life_list);
		// Missing extras become an empty Bundle, so the lookups below return defaults or null
		// instead of failing.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		initTitle(false, false, extras.getString("title", ""), this, "", 0);
		// After recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			ActNewsList list = new ActNewsList(extras.getString("news_defflag"));
			list.getArguments().putString("type_code", extras.getString("type_code"));
			list.getArguments().putString("mytitle", extras.getString("mytitle"));
			list.getArguments().putBoolean("gov", extras.getBoolean("gov"));
			getSupportFragmentManager().beginTransaction().replace(R.id.life_list_content, list).commit();
		}
	}
}
