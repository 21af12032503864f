/*
 * Drives a custom window title with left, middle and right slots on the context it is given, which
 * must be an Activity, and a BaseActivity for clicks to work. Each setter stores its value and
 * immediately tries to apply it to views found by id; if those views are not present yet, nothing
 * is shown. invalidate replays the stored values once initView has installed the title layout.
 * initView also wires the left area to onLeftTitleClick and both right views to onRightTITLEClick.
 */
package com.briverex.yueyang.ui.title.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverex.yueyang.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BaseTitle implements IBaseTitle {
	private int mLeftImageResId;
	private CharSequence mTextLeft;
	private int mRightImageResId;
	private CharSequence mTextRight;
	private CharSequence mTextMid;
	private Context mContext;
	/**
	 * Null until initView runs and finds rl_title_con.
	 */
	private LinearLayout titleView=null;

	public interface TitleCallBack {
		void RdoCheckedChangeListener(int dataTag);
	}

	/**
	 * Requests FEATURE_CUSTOM_TITLE, so the object must be built before the activity sets its
	 * content view; a context that is not an Activity throws ClassCastException.
	 */
	public BaseTitle(Context context) {
		this.mContext = context;
		((Activity) context).requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	@Override
	public void setLeftImage(int drawable, CharSequence text) {
		this.mLeftImageResId = drawable;
		this.mTextLeft = text;
		setActLeftImage(R.id.tv_left, R.id.img_tianqi, drawable, text);
	}

	@Override
	public void setRightImageOrText(int drawable, CharSequence text) {
		this.mTextRight = text;
		this.mRightImageResId = drawable;
		setRightImageOrText(R.id.tv_right, R.id.image_right, drawable, text);
	}

	@Override
	public void setMidText(CharSequence text) {
		this.mTextMid = text;
		setText(R.id.tv_mid, mTextMid);
	}

	/**
	 * Applies stored values again. The left side is redrawn when it has text or an image. The
	 * right side is redrawn when it has text or an image.
	 */
	@Override
	public void invalidate() {
		if (mTextMid != null) {
			setText(R.id.tv_mid, mTextMid);
		}
		if (mTextRight != null || mRightImageResId > 0) {
			setRightImageOrText(mRightImageResId, mTextRight);
		}
		if (mTextLeft != null || mLeftImageResId > 0) {
			setActLeftImage(R.id.tv_left, R.id.img_tianqi, mLeftImageResId,
					mTextLeft);
		}
	}

	private void setText(int res, CharSequence text) {
		int sdk = Build.VERSION.SDK_INT;
		TextView tv = (TextView) ((Activity) mContext).findViewById(res);
		if (tv != null) {
			// Non-empty text also clears the view's background; empty or null text just blanks the
			// view and leaves its background.
			if (!TextUtils.isEmpty(text)) {
				tv.setText(text);
				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if (sdk < 16) {
					tv.setBackgroundDrawable(null);
				} else {
					tv.setBackground(null);
				}
			} else {
				tv.setText("");
			}
		}
	}

	/**
	 * Picks the left layout from the text and the image id. Image only makes the text INVISIBLE so
	 * it keeps its space. Text only removes the image with GONE. Both shows both, and neither
	 * hides both. For example, text "Back" with id 0 shows just the text, while a negative id with
	 * text reaches the last branch and hides both. Nothing changes if either view is missing.
	 */
	private void setActLeftImage(int textres, int image, int resId,
			CharSequence text) {
		TextView tv = (TextView) ((Activity) mContext).findViewById(textres);
		ImageView img = (ImageView) ((Activity) mContext).findViewById(image);
		if (tv != null && img != null) {
			if (TextUtils.isEmpty(text) && resId > 0) {
				tv.setVisibility(View.INVISIBLE);
				img.setVisibility(View.VISIBLE);
				img.setImageResource(resId);
				// The 5-pixel padding is set only in the image-only case and is not reset when a
				// later call takes another branch.
				img.setPadding(5, 5, 5, 5);
			} else if (resId == 0 && !TextUtils.isEmpty(text)) {
				tv.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				mTextLeft = text;
				tv.setText(mTextLeft);
			} else if (resId > 0 && !TextUtils.isEmpty(text)) {
				tv.setVisibility(View.VISIBLE);
				img.setVisibility(View.VISIBLE);
				mTextLeft = text;
				tv.setText(mTextLeft);
				img.setImageResource(resId);
			} else {
				tv.setVisibility(View.INVISIBLE);
				img.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The right slot has no case that shows both views: an image with text, or neither, hides
	 * both. For example, BaseActivity's act_search id with empty text shows only the image.
	 */
	private void setRightImageOrText(int textres, int image, int resId,
			CharSequence text) {
		TextView tv = (TextView) ((Activity) mContext).findViewById(textres);
		ImageView img = (ImageView) ((Activity) mContext).findViewById(image);

		if (tv != null && img != null) {
			if (TextUtils.isEmpty(text) && resId > 0) {
				// GONE here, unlike INVISIBLE on the left, takes the text out of the layout
				// entirely.
				tv.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img.setImageResource(resId);
			} else if (!TextUtils.isEmpty(text) && resId == 0) {
				tv.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				tv.setText(text);
			} else {
				tv.setVisibility(View.INVISIBLE);
				img.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Installs act_title_view as the custom title, which requires the feature requested in the
	 * constructor. The click handlers cast the context to BaseActivity, so a plain Activity would
	 * throw ClassCastException on the first click.
	 */
	@Override
	public void initView() {
		((Activity) mContext).getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, R.layout.act_title_view);
		titleView = (LinearLayout) ((Activity) mContext).findViewById(R.id.rl_title_con);
		((Activity) mContext).findViewById(R.id.layout_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((BaseActivity) mContext).onLeftTitleClick();
					}
				});
		((Activity) mContext).findViewById(R.id.image_right).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((BaseActivity) mContext).onRightTITLEClick();
					}
				});
		((Activity) mContext).findViewById(R.id.tv_right).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((BaseActivity) mContext).onRightTITLEClick();
					}
				});

	}

	@Override
	public LinearLayout getTitleView(){
		return titleView;
	}
}
