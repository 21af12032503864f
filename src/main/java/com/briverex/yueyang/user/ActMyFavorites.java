/*
 * Entry screen for the favorites section, with one row that opens ActFavorites and a back icon
 * that closes the screen. The row opens the list only when the network is available and the user
 * is logged in.
 */
package com.briverex.yueyang.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.AddSignin;

public class ActMyFavorites extends OtherBaseActivity {
	Button btn_Logout;
	ImageView iv_QianDao;
	TextView  tv_Jifen;
	TextView tv_Version;
	TextView tv_Info;
	LinearLayout llNews;//消息

    YYApplication app;
    AddSignin Signin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_favorites);

     	super.initTitle(  false, false ,getResources().getString(R.string.item_my_shoucang),this,"",0);
     	app=(YYApplication)getApplicationContext();
    	llNews=(LinearLayout) findViewById(R.id.ll_news_count);
		llNews.setOnClickListener(btnClickListener);
        iv_Backup.setOnClickListener(btnBackupClickListener);
	}

		private View.OnClickListener btnClickListener=new View.OnClickListener(){
			public void onClick(View v) {
				// Every tap checks the network first; without it a toast is shown and nothing else
				// happens.
				if(appS.hasNetWork()==false){
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				// The background is set to white and then replaced with bj_big. If the user is not
				// logged in, only the background changes and no screen opens.
				llNews.setBackgroundColor(Color.rgb(255, 255, 255));
				switch(v.getId()){
				case R.id.ll_news_count://消息
					llNews.setBackgroundResource(R.drawable.bj_big);
					if(appS.bLogin){
	        			Intent intentVersion = new Intent(getApplication(),ActFavorites.class);
	        			startActivity(intentVersion);
	        		}
					break;
				}
			}
		};
		/**
		 * Separate listener for the back icon; it finishes the activity only for iv_backup.
		 */
		private View.OnClickListener btnBackupClickListener=new View.OnClickListener(){
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.iv_backup:
					finish();
					break;
				}
			}
		};

}
