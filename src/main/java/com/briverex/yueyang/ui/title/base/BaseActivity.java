/*
 * Activity base that builds a custom window title through BaseFactory and fills it with a search
 * icon on the right and a fixed middle title. onCreate creates the title object after
 * AbstractBaseActivity has registered the activity. The title layout is installed and its click
 * listeners bound only once the window attaches, when invalidate reapplies the values stored
 * earlier.
 */
package com.briverex.yueyang.ui.title.base;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.briverex.yueyang.R;

public abstract class BaseActivity extends AbstractBaseActivity {
	public static final String MHUB_TYPE_PHONE_BAIDU = "";
	private IBaseTitle mTitle;
	/**
	 * Static, so the listener created for the first BaseActivity is shared by every later one and
	 * is created only once while the class stays loaded.
	 */
	private static IBaseListener mListener;
	static BaseActivity ownerActivity;

	protected String getMhubType() {
		return MHUB_TYPE_PHONE_BAIDU;
	}

	protected void onLeftTitleClick(){}

	protected void onRightTITLEClick() {

	}

	protected final void setTitleLeft(int drawable, CharSequence text) {
		if (mTitle != null) {
			mTitle.setLeftImage(drawable, text);
		}
	}

	protected final void setTitleMid(CharSequence text) {
		if (mTitle != null) {
			mTitle.setMidText(text);
		}
	}

	protected final void setTitleRight(int drawable, CharSequence text) {
		if (mTitle != null) {
			mTitle.setRightImageOrText(drawable, text);
		}
	}

	protected LinearLayout getTitleView(){
		LinearLayout mView = null;
		if(mTitle!=null){
			mView = mTitle.getTitleView();
		}
		return mView;
	}

	protected final int getBaseUserId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any subclass sets its content view, because BaseTitle's constructor
		// requests a window feature, which Android allows only before content is set.
		initData();
		// If the title views cannot be found yet, these calls only store the values; invalidate
		// applies them after initView.
		setTitleRight(R.drawable.act_search, "");
		setTitleMid("智慧岳阳");
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Deferred to window attachment, after the content view has been set, so the custom title
		// layout can be installed and its views found.
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		IBaseFactory fac = new BaseFactory(this);
		mTitle = fac.createTitle();
		if (mListener == null) {
			mListener = fac.createListener();
		}
	}

	private void initView() {
		mTitle.initView();
		mTitle.invalidate();
	}
}
