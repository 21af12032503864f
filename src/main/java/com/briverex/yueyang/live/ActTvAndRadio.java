/*
 * Hosts two tabs, TV and radio, in a ViewPager driven by a TabPageIndicator, each page being an
 * ActTvList fragment told its position through the "arg" argument. The sType extra picks the
 * starting tab: "1002" opens the radio tab, any other value the TV tab. The activity also serves
 * as the fragments' ActTvInterface, whose title callback does nothing here.
 */
package com.briverex.yueyang.live;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.indicator.TabPageIndicator;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;

public class ActTvAndRadio extends OtherBaseActivity implements View.OnClickListener, ActTvList.ActTvInterface {
	private static final String[] titlearr = { "电视","电台"};
	private ViewPager pager;
	private String msgType = null;
	private String title = null;
	
	private TabPageIndicator indicator = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tv_and_radio);
		// getExtras() is dereferenced directly, so this screen must be started with sType and
		// title extras; a null sType fails in initTab.
		msgType = this.getIntent().getExtras().getString("sType");
		title = this.getIntent().getExtras().getString("title");
		
		initTitle(false, false, title, this, "", 0);
		iv_Backup.setOnClickListener(this);
		indicator = (TabPageIndicator) findViewById(R.id.tv_and_radio_indicator);
		pager = (ViewPager) findViewById(R.id.tv_and_radio_indicator_pager);
		initTab();
	}
	private void initTab() {
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		int pos = 0;
		if(msgType.equals("1002")){
			pos = 1;
		}
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(pos);
	}

	@Override
	public void updateTitle(int position) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back cancels notification 1 when appS.context is set, then closes the screen.
		case R.id.iv_backup:
			if (appS.context != null) {
				NotificationManager notifi = (NotificationManager) appS.context.getSystemService(Context.NOTIFICATION_SERVICE);
				if(notifi!=null){
					notifi.cancel(1);
				}
			}
			finish();
			break;
		}
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		Fragment fragment = null;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ActTvList tv_radio = new ActTvList();
			 tv_radio.setIndicator(indicator);
			 tv_radio.setmTvUtils(ActTvAndRadio.this);
		      Bundle args = new Bundle();
		      args.putInt(  "arg" , position);
		      tv_radio.setArguments(args);
			return tv_radio;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the lookup inside the two titles; position 3, for example, would
			// give index 1.
			return titlearr[position % titlearr.length];
		}

		@Override
		public int getCount() {
			return titlearr.length;
		}

	}

}
