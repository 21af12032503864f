/*
 * Screen where the user moves services between two grids, the draggable subscribed grid and the
 * grid of the rest. Two POST requests fill them, and each success callback builds SubSystem
 * objects and only then attaches that grid's adapter and click listener. A tap copies the item
 * into the opposite adapter and slides a bitmap snapshot of the cell toward the other grid's last
 * visible cell in a temporary overlay. When the animation ends the copy is shown and the original
 * dropped, with isMove blocking taps meanwhile. The right title button uploads the new order only
 * when the user adapter reports a change.
 */
package com.briverex.yueyang.module;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.DragGrid;
import com.briverex.yueyang.ctrl.OtherGridView;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.entry.SubSystem;
import com.briverex.yueyang.network.volley.FastJsonUtil;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.ui.adapter.DragAdapter;
import com.briverex.yueyang.ui.adapter.OtherAdapter;
import com.briverex.yueyang.ui.title.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One listener serves both grids; onItemClick tells them apart by the parent view's id.
 */
public class ModuleManager extends BaseActivity implements AdapterView.OnItemClickListener {

	// 拖拽的GridView
	private DragGrid userGridView;
	// 其他的GridView
	private OtherGridView otherGridView;
	// 各自的适配器
	OtherAdapter otherAdapter;
	DragAdapter userAdapter;
	// 其他栏目列表
	ArrayList<SubSystem> otherChannelList = new ArrayList<SubSystem>();
	// 用户栏目列表
	ArrayList<SubSystem> userChannelList = new ArrayList<SubSystem>();
	// 是否在移动
	boolean isMove = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_subscribe);
		setTitleMid("定制服务");
		setTitleLeft(R.drawable.backup, "");
		setTitleRight(0, "完成");
		// initView must run before initData, since the request callbacks set adapters on the grid
		// fields it fills.
		initView();
		initData();
	}

	private void initData() {

		// The two requests are independent, so either grid may be filled first, or not at all if
		// its request fails.
		getMySubInfo();
		getOtherSubInfo();
	}

	private void getMySubInfo() {

		userChannelList = new ArrayList<SubSystem>();

		// Screen width and height from the application helper go into the request as text.
		final int[] wh = YYApplication.getDisplayMetrics(this);
		RequestParams params = new RequestParams();
		params.put("customerid",
				YYApplication.getInstance().customerId);
		params.put("phonewidth", wh[0] + "");
		params.put("phoneheight", wh[1] + "");
		params.put("limit", "9999");
		VolleyRequest.post(this, String.format("http://app.city-portal.example:8686/zhyy/%s.action", "SearchMySubApp"), Root.class, params, new RequestJsonListener<Root>() {

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void requestSuccess(Root result) {
						// With a null root userAdapter stays null, so taps on the other grid do
						// nothing because onItemClick checks it.
						if (result.root != null) {
							// count starts at -1 and rises once per row whose aa0213 is 1002, so
							// moveCount is that number minus one: three such rows give 2, none
							// gives -1.
							int count = -1;
							List<Map<String, SubSystem>> subIcoList = FastJsonUtil
									.getListMap(result.root);
							for (int i = 0; i < subIcoList.size(); i++) {
								Map<String, SubSystem> params = subIcoList
										.get(i);
								SubSystem systemSub = new SubSystem();
								// String.valueOf turns a missing key into the text null rather
								// than a null reference.
								systemSub.setAa0201(String.valueOf(params
										.get("aa0201")));
								systemSub.setAa0202(String.valueOf(params
										.get("aa0202")));
								systemSub.setAa0208(String.valueOf(params
										.get("aa0208")));
								systemSub.setAa0213(String.valueOf(params.get("aa0213")));
								systemSub.setBtn_type(String.valueOf(params
										.get("btn_type")));
								systemSub.setWeb_link(String.valueOf(params
										.get("web_link")));
								if ("1002".equals(String.valueOf(params.get("aa0213"))))
									count ++;
								userChannelList.add(systemSub);
							}
							userAdapter = new DragAdapter(
									ModuleManager.this, userChannelList);
							userGridView.moveCount = count;
							userGridView.setAdapter(userAdapter);
							userGridView.setOnItemClickListener(ModuleManager.this);
						}
					}
				});

	}

	private void getOtherSubInfo() {

		userChannelList = new ArrayList<SubSystem>();

		final int[] wh = YYApplication.getDisplayMetrics(this);
		RequestParams params = new RequestParams();
		params.put("customerid",
				YYApplication.getInstance().customerId);
		params.put("phonewidth", wh[0] + "");
		params.put("phoneheight", wh[1] + "");
		params.put("limit", "9999");
		VolleyRequest.post(this, String.format("http://app.city-portal.example:8686/zhyy/%s.action", "SearchNotMySubApp"), Root.class, params, new RequestJsonListener<Root>() {

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void requestSuccess(Root result) {
						// As in getMySubInfo, a null root leaves otherAdapter null, which disables
						// taps on the user grid.
						if (result.root != null) {
							List<Map<String, SubSystem>> subIcoList = FastJsonUtil
									.getListMap(result.root);
							for (int i = 0; i < subIcoList.size(); i++) {
								Map<String, SubSystem> params = subIcoList
										.get(i);
								SubSystem systemSub = new SubSystem();
								systemSub.setAa0201(String.valueOf(params
										.get("aa0201")));
								systemSub.setAa0202(String.valueOf(params
										.get("aa0202")));
								systemSub.setAa0208(String.valueOf(params
										.get("aa0208")));
								systemSub.setAa0213(String.valueOf(params
										.get("aa0213")));
								systemSub.setBtn_type(String.valueOf(params
										.get("btn_type")));
								systemSub.setWeb_link(String.valueOf(params
										.get("web_link")));
								// otherChannelList is not cleared here, so rows add to whatever
								// the list already holds.
								otherChannelList.add(systemSub);
							}
							otherAdapter = new OtherAdapter(
									ModuleManager.this, otherChannelList);
							otherGridView.setAdapter(otherAdapter);
							otherGridView.setOnItemClickListener(ModuleManager.this);
						}
					}
				});

	}

	/** 初始化 **/
	private void initView() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
	}

	/** GridView 的onItemClick响应事件 **/
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// isMove is true from animation start to end, so a tap mid-move is ignored.
		if (isMove) {
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			SubSystem temp = ((DragAdapter) parent.getAdapter()).getItem(position);
			// Only items whose aa0213 is 1001 can leave the user grid; taps on others do nothing.
			if (temp.getAa0213().equals("1001")) {
				final ImageView moveImageView = getView(view);
				if (moveImageView != null && otherAdapter != null) {
					final View newTextView = view.findViewById(R.id.mine_item_layout);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final SubSystem channel = ((DragAdapter) parent
							.getAdapter()).getItem(position);// 获取点击的频道内容
					// setVisible(false) here pairs with setVisible(true) in onAnimationEnd,
					// bracketing the whole move.
					otherAdapter.setVisible(false);
					// 添加到最后一个
					otherAdapter.addItem(channel);
					// The end point is read 50 ms later, after this handler returns, from the
					// other grid's last visible child; any exception, such as a null child, skips
					// both the animation and setRemove.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								otherGridView.getChildAt(
										otherGridView.getLastVisiblePosition())
										.getLocationInWindow(endLocation);
								MoveAnim(moveImageView, startLocation,
										endLocation, channel, userGridView);
								// The matching userAdapter.remove() runs in onAnimationEnd, after
								// the snapshot has arrived.
								userAdapter.setRemove(position);
							} catch (Exception localException) {
							}
						}
					}, 50L);
				}
			}
			break;
		case R.id.otherGridView:
			// Unlike the user grid, every item here may move, with no aa0213 check.
			final ImageView moveImageView = getView(view);
			if (moveImageView != null && userAdapter != null) {
				View newTextView = view.findViewById(R.id.mine_item_layout);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final SubSystem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
				userAdapter.setVisible(false);
				// 添加到最后一个
				userAdapter.addItem(channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation,channel, otherGridView);
							otherAdapter.setRemove(position);
						} catch (Exception localException) {
						}
					}
				}, 50L);
			}
			break;
		}
	}

	/**
	 * 点击ITEM移动动画
	 * 
	 * @param moveView
	 * @param startPos
	 * @param endPos
	 * @param moveChannel
	 * @param clickGridView
	 */
	private void MoveAnim(View moveView, int[] startPos, int[] endPos,
			final SubSystem moveChannel, final GridView clickGridView) {
		int[] initPos = new int[2];
		moveView.getLocationInWindow(initPos);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView,
				initPos);
		// The snapshot slides from the tapped cell's window position to the target cell's over 300
		// ms; the AnimationSet shares its interpolator.
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startPos[0], endPos[0], startPos[1], endPos[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Cleanup removes the snapshot and its overlay layout from the decor view.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				// The grid passed in tells the direction: a DragGrid means the item went from the
				// user grid to the other grid, so the other side is revealed and the user side
				// drops the original.
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});

	}

	/**
	 * 创建移动的item视图
	 * 
	 * @param viewGroup
	 * @param view
	 * @param initLocation
	 */
	private View getMoveView(ViewGroup viewGroup, View view,
			int[] initLocation) {
		// The view is placed in the overlay by margins equal to initLocation; with the
		// LinearLayout parent these act as its offset from the top left.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动视图
	 */
	private ViewGroup getMoveViewGroup() {
		// A full-size LinearLayout is added to the window's decor view so the snapshot can be
		// drawn above both grids; onAnimationEnd removes it again.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	private void SaveMyApp() {

		userChannelList = new ArrayList<SubSystem>();

		RequestParams params = new RequestParams();
		params.put("customerid",
				YYApplication.getInstance().customerId);
		// sSort joins each aa0201 in the user adapter's current order into a quoted list: ids 5
		// and 9 give ['5, then ['5','9, and finally ['5','9']. An empty list leaves sSort null and
		// sends that as aa0202.
		String sSort = null;
		if (userAdapter.channelList.size() > 0) {
			for (int i = 0; i < userAdapter.channelList.size(); i++) {
				SubSystem item = userAdapter.channelList.get(i);
				if (TextUtils.isEmpty(sSort)) {
					sSort = "['" + item.getAa0201();
				} else {
					sSort += "','" + item.getAa0201();
				}
			}
			sSort += "']";
		}
		params.put("aa0202", sSort);
		VolleyRequest.post(this, String.format("http://app.city-portal.example:8686/zhyy/%s.action", "UpdateMySubApp"), Root.class, params, new RequestJsonListener<Root>() {

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void requestSuccess(Root result) {
						// The reply is handled like getOtherSubInfo's, except btn_type and
						// web_link are not copied.
						if (result.root != null) {
							List<Map<String, SubSystem>> subIcoList = FastJsonUtil
									.getListMap(result.root);
							for (int i = 0; i < subIcoList.size(); i++) {
								Map<String, SubSystem> params = subIcoList
										.get(i);
								SubSystem systemSub = new SubSystem();
								systemSub.setAa0201(String.valueOf(params
										.get("aa0201")));
								systemSub.setAa0202(String.valueOf(params
										.get("aa0202")));
								systemSub.setAa0208(String.valueOf(params
										.get("aa0208")));
								systemSub.setAa0213(String.valueOf(params
										.get("aa0213")));
								otherChannelList.add(systemSub);
							}
							otherAdapter = new OtherAdapter(
									ModuleManager.this, otherChannelList);
							otherGridView.setAdapter(otherAdapter);
							otherGridView.setOnItemClickListener(ModuleManager.this);
						}
					}
				});
	}

	/**
	 * 获取移动的VIEW，放入对象中
	 * 
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {
		// The drawing cache is cleared and rebuilt so the snapshot shows the cell as it looks now;
		// the returned ImageView, not the cell, is what gets animated.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onRightTITLEClick() {
		super.onRightTITLEClick();
		// Only a changed user list is uploaded; finish() runs either way without waiting for the
		// reply.
		if (userAdapter != null && userAdapter.isListChanged()) {
			SaveMyApp();
		}
		finish();
	}

	@Override
	protected void onLeftTitleClick() {
		finish();
		super.onLeftTitleClick();
	}
}
