/*
 * Shows a weather screen for a fixed city name. If the network is up, onCreate starts a
 * WeatherAsyncTask, and its callback fills the header views from the first forecast day and a list
 * of four days. Header text is cut from each day's date and temperature strings at fixed offsets.
 * The background picture loads through Universal Image Loader from a URL built from the day's
 * picture name. Tapping a row redraws the header for that day and highlights the row through the
 * adapter's selected index; the title's right button refreshes and the left one closes.
 */
package com.briverex.yueyang;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.loading.LoadingFragment;
import com.briverex.yueyang.main.utils.Result;
import com.briverex.yueyang.main.utils.Weather;
import com.briverex.yueyang.main.utils.WeatherAsyncTask;
import com.briverex.yueyang.main.utils.WeatherUtils;
import com.briverex.yueyang.main.utils.Weather_data;
import com.briverex.yueyang.ui.base.BaseViewHolder;
import com.briverex.yueyang.ui.title.base.BaseActivity;
import com.briverex.yueyang.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 天气查询
 */
public class ActGoogleWeather extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView mTvCity = null;// 城市
	private TextView mTvUpdateTime = null;// 更新时间
	private TextView mTvCurrentWenDu = null;// 今日实时温度
	private TextView mTvWeatheru = null;// 天气
	private TextView mTvPm2_5 = null;// pm2.5
	private ListView mListView = null;// 列表布局
	private TextView mWeatherDate = null;// 最高最低温度以及日期
	private List<Weather_data> listResult = null;
	private LoadingFragment dialog = null;
	private ImageView mWeahterBg = null;// 天气背景
	private TextView tvZuiDi = null;
	/**
	 * Read from the first result; an empty PM2.5 string yields 75.
	 */
	private int mPm25;
	/**
	 * Set when a request starts and cleared in its callback; only init checks it.
	 */
	private boolean isRequest = false;// 防止用户频繁点击
	private WeatherApapter adapter = null;
	private DisplayImageOptions options;
	public ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_weather);
		init();
		// The shared ImageLoader is configured here, after init() has already started the request,
		// and must be ready before the callback calls displayImage.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		// Shows the default weather icon while loading, for an empty URL and on failure; images
		// are cached in memory and on disk and are not scaled.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.act_weather_default_ico)
				.showImageForEmptyUri(R.drawable.act_weather_default_ico)
				.showImageOnFail(R.drawable.act_weather_default_ico)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		loader = ImageLoader.getInstance();
 		setTitleRight(R.drawable.act_refresh, "");
		setTitleMid("天气预报");
		setTitleLeft(R.drawable.backup,"");
		Utils.SetEvent(this, getString(R.string.item_weather_code));
	}

	/**
	 * 初始化布局
	 */
	private void init() {
		mWeahterBg = (ImageView) findViewById(R.id.act_home_weather_bg);
		mTvCity = (TextView) findViewById(R.id.act_home_weather_city);
		mTvUpdateTime = (TextView) findViewById(R.id.act_home_weather_update);
		mTvCurrentWenDu = (TextView) findViewById(R.id.dqds);
		mTvWeatheru = (TextView) findViewById(R.id.tianqi);
		mTvPm2_5 = (TextView) findViewById(R.id.pm_2_5);
		mWeatherDate = (TextView) findViewById(R.id.weather_date);
		tvZuiDi = (TextView) findViewById(R.id.act_weather_zuidi);
		mListView = (ListView) findViewById(R.id.grid_view);
		mListView.setOnItemClickListener(this);
		mTvCity.setText("岳阳市");

        // Without a network the city label is hidden, no request is made, and the header stays
        // blank.
        if (YYApplication.getInstance().hasNetWork()) {
            mTvCity.setVisibility(View.VISIBLE);
            if (!isRequest) {
                getWeatherInfo();
            }
        } else {
            mTvCity.setVisibility(View.GONE);
            Toast.makeText(this,"无网络链接", Toast.LENGTH_LONG).show();
        }
	}

	/**
	 * 获取天气信息
	 */
	private void getWeatherInfo() {

		// Each request shows a new loading dialog, which the callback dismisses.
		dialog = new LoadingFragment();
		dialog.setMsg("正在获取数据...");
		dialog.show(getSupportFragmentManager(), "Loading");
		isRequest = true;
		new WeatherAsyncTask(new WeatherAsyncTask.WeatherCallBack() {
			@Override
			public void updateWeatherView(final Weather result) {
				if (dialog != null)
					dialog.dismiss();
				// The flag clears and the dialog closes even when the result is null; the list
				// then stays empty and no views change.
				isRequest = false;
				listResult = new ArrayList<Weather_data>();
				if (result != null) {
					// Only the first result is used, and the loop reads exactly four forecast
					// days, so the result must hold at least four.
					Result mResult = result.getResults().get(0);
					for (int i = 0; i < 4; i++) {
						if (i == 0)
							mPm25 = "".equals(mResult.getPm25()) ? 75
									: Integer.valueOf(mResult.getPm25());// PM2.5数值
						listResult.add(mResult.getWeather_data().get(i));
					}
					// Header texts are cut from the first day's date string at fixed offsets:
					// characters 2 to length-8 for the date, all but the last two for the update
					// time, and 14 to length-2 for the current temperature; shorter strings throw.
					String str = listResult.get(0).getDate();
					mWeatherDate.setText(str.substring(2, str.length() - 8));
					mTvUpdateTime.setText(str.substring(0, str.length() - 2)
							+ "° )");
					mTvCurrentWenDu
							.setText(str.substring(14, str.length() - 2) + "°");
					tvZuiDi.setVisibility(View.GONE);
					mTvWeatheru.setText(listResult.get(0).getWeather());
					String url = String.format(
							"http://img.host.example:8686/zhyy/images/img/weather/%s.png",
							WeatherUtils.getWeatherName(listResult.get(0)
									.getDayPictureUrl()));
					loader.displayImage(url, mWeahterBg, options);
					String pm2_5Str = "";
					// Bands are upper-inclusive; 75 falls in the second band (≤100), and the final
					// branch catches everything above 300.
					if (mPm25 <= 50) {
						pm2_5Str = "空气优";
					} else if (mPm25 <= 100) {
						pm2_5Str = "空气良";
					} else if (mPm25 <= 150) {
						pm2_5Str = "空气轻度污染";
					} else if (mPm25 <= 200) {
						pm2_5Str = "空气中度污染";
					} else if (mPm25 <= 300) {
						pm2_5Str = "空气重度污染";
					} else if (mPm25 > 300) {
						pm2_5Str = "空气严重污染";
					}
					mTvPm2_5.setText("PM" + mPm25 + " " + pm2_5Str);
					adapter = new WeatherApapter();
					mListView.setDivider(null);
					mListView.setAdapter(adapter);
					/**
					 * 默认选中第一个
					 */
					mListView.post(new Runnable() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void run() {
							adapter.setSelectItem(0);
							mListView.setItemChecked(0, true);
						}
					});
				}
			}
		}, ActGoogleWeather.this).getWeatherInfo();
	}



	@Override
	protected void onLeftTitleClick() {
		super.onLeftTitleClick();
		finish();
	}

	/**
	 * 刷新函数
	 */
	@Override
	protected void onRightTITLEClick() {
		super.onRightTITLEClick();

		// Sends a new request without checking isRequest.
		getWeatherInfo();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Weather_data data = (Weather_data) parent.getAdapter().getItem(position);
		if (data != null) {
			// Row 0 rebuilds the header from the date string, the same way as the callback; other
			// rows show high and low from the temperature string.
			if (position == 0) {
				String strDay = data.getDate();
				mTvCurrentWenDu.setText(strDay.substring(14, strDay.length()-2)+"°");
				String str = data.getDate();
				mWeatherDate.setText(str.substring(2, str.length() - 8));
				tvZuiDi.setVisibility(View.GONE);
			} else {
				String strTemperature = data.getTemperature();
				mWeatherDate.setText("");
				// For a temperature such as "25 ~ 18℃" this shows "25/", and the line below takes
				// the text after the last "~" minus its last character, giving "18°".
				mTvCurrentWenDu.setText(strTemperature.substring(0, 2).trim()+"/");
				tvZuiDi.setVisibility(View.VISIBLE);
				tvZuiDi.setText(strTemperature.substring(strTemperature.lastIndexOf("~")+1,strTemperature.length()-1).trim()+ "°".trim());
			}
			mTvWeatheru.setText(data.getWeather());
			String url = String.format(
					"http://img.host.example:8686/zhyy/images/img/weather/%s.png",
					WeatherUtils.getWeatherName(data.getDayPictureUrl()));
			loader.displayImage(url, mWeahterBg, options);
			// notifyDataSetInvalidated forces the visible rows to redraw, so the old highlight
			// clears and the new one appears.
			adapter.setSelectItem(position);
			adapter.notifyDataSetInvalidated();
		}
	}

	private class WeatherApapter extends BaseAdapter {
		/**
		 * -1 means no row is highlighted until setSelectItem is called.
		 */
		private int selectItem = -1;

		@Override
		public int getCount() {
			return listResult.size();
		}

		@Override
		public Object getItem(int position) {
			return listResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated with the application context and reused through BaseViewHolder
				// lookups.
				convertView = LayoutInflater.from(YYApplication.getContext())
						.inflate(R.layout.act_home_weather_item, parent, false);
			}
			ImageView imgTianQi = BaseViewHolder.get(convertView,
					R.id.week_tianqi);
			TextView tvWenDu = BaseViewHolder.get(convertView, R.id.zgwd);
			TextView tvZdwd = BaseViewHolder.get(convertView, R.id.zdwd);
			TextView tvWeek = BaseViewHolder.get(convertView, R.id.week_date);
			Weather_data data = listResult.get(position);
			// The first entry of the returned array is the icon resource; 0 falls back to the
			// default icon.
			int[] resoure = WeatherUtils.getWeatherBg(data);
			imgTianQi.setImageResource(resoure[0] != 0 ? resoure[0]
					: R.drawable.default_icon);
			String str = listResult.get(position).getTemperature();
			if (position == 0) {
				// The first row shows the first two characters of its date followed by the "today"
				// label.
				tvWeek.setText(listResult.get(position).getDate()
						.substring(0, 2) + " 今天");
			} else {
				tvWeek.setText(listResult.get(position).getDate());
			}
			// High is the first two characters, trimmed; low is the text after the last "~"
			// without its final character.
			tvWenDu.setText(str.substring(0, 2).trim());
			tvZdwd.setText(str.substring(str.lastIndexOf("~") + 1,
					str.length() - 1).trim());
			if (position == selectItem) {
				// Translucent highlight color with alpha 0x60; other rows are reset to
				// transparent, because recycled views keep their old background.
				convertView.setBackgroundColor(0x6094DDFF);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}

}
