/*
 * Binds each top-level comment to a public_comment_item row: it loads the avatar, fills the name,
 * time, like count and text, and sets up a like button. The button toggles the like through
 * CommentDataUtils and updates the row when the request succeeds. Each row's layout is tagged with
 * its position and its item. The nested replies go to CommentUtils.parseCommentList with the
 * listener given at construction. The drawable field is shared by every row and by the like
 * callbacks, so each use assigns it before reading it.
 */
package com.briverex.yueyang.news.tuwen.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.listView.NestFullListView;
import com.briverex.yueyang.news.tuwen.CommentDataUtils;
import com.briverex.yueyang.news.tuwen.entry.ChildComment;
import com.briverex.yueyang.news.tuwen.entry.CommentItem;
import com.briverex.yueyang.news.tuwen.utils.CommentUtils;
import com.briverex.yueyang.ui.recycle.BaseQuickAdapter;
import com.briverex.yueyang.ui.recycle.BaseViewHolder;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.utils.ScreenUtils;
import com.briverex.yueyang.widget.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {


    List<CommentItem> mCommentItemList = null;
    /**
     * Tag key under which convert stores the row position on the comment layout; the item itself
     * goes in the layout's default tag.
     */
    public static final int KYE_COMMENT_HEAD_POSTION = -20170417;

    public static final int KYE_COMMENT_POSTION = -20170329;

    CommentUtils.OnCommentClickListener mChildClickListener = null;
    Drawable drawable = null;


    /**
     * Screen density, read once in the constructor.
     */
    float Density;

    public CommentAdapter(List<CommentItem> data, CommentUtils.OnCommentClickListener clickListener) {
        super(R.layout.public_comment_item, data);
        mCommentItemList = data;
        Density = ScreenUtils.getScreenDensity(YYApplication.getContext());
        mChildClickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentItem item,int positions) {
        // 添加一条一级评论的布局
        CircleImageView imgIcon = (CircleImageView) helper.getView(R.id.iv_user_icon);
        // A null or empty avatar URL skips Glide and shows the default icon directly; otherwise
        // the same default shows while loading and on error.
        if (!TextUtils.isEmpty(item.getAc0126())) {
            Glide.with(YYApplication.getContext())
                    .load(item.getAc0126())
                    .placeholder(R.drawable.act_sub_ico_default)
                    .error(R.drawable.act_sub_ico_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imgIcon);
        } else {
            imgIcon.setImageResource(R.drawable.act_sub_ico_default);
        }



        // A null name is shown as empty text instead of being trimmed. setAb0602 ignores empty input,
        // so a null name stays null.
        helper.setText(R.id.name_and_data,item.getAb0602() == null ? "" : item.getAb0602().trim());
        helper.setText(R.id.act_time,item.getAb0605());
        helper.setText(R.id.zan,item.getLike_count());
        helper.setText(R.id.tv_contents,item.getAb0604());



        final NestFullListView commentList = (NestFullListView) helper.getView(R.id.comment_list);

        final TextView zan = (TextView) helper.getView(R.id.zan);
        // Only an islike of "1" shows the filled like icon; null, empty or any other value shows
        // the outline icon.
        if (!TextUtils.isEmpty(item.getIslike())) {
            if (item.getIslike().equals("1")) {
                drawable = mContext.getResources().getDrawable(R.drawable.islike);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.act_comment_zan);
            }

        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.act_comment_zan);
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zan.setText(item.getLike_count());
            zan.setCompoundDrawables(drawable, null, null, null);
        }
        // The bound item is kept in the view tag so the click handler can read it back.
        zan.setTag(item);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to the login screen, and no request is made.
                if (!YYApplication.getInstance().bLogin) {
                    mContext.startActivity(new Intent(mContext, ActUserLogin.class));
                    return;
                }
                final CommentItem commentInfo = (CommentItem) view.getTag();
                String ab0601 = commentInfo.getAb0601();
                CommentDataUtils utils = new CommentDataUtils(mContext);

                // Requests the opposite state: "0" when the comment is liked now, and "1"
                // otherwise, including when islike is null.
                utils.isLike(ab0601, "1".equals(commentInfo.getIslike()) ? "0" : "1", new CommentDataUtils.CommentDataCallBack() {


                    @Override
                    public void updateChilidComment(List<ChildComment> listData) {

                    }

                    @Override
                    public void requestSuccess(List<CommentItem> listData, int total, String num) {
                        // On success the local state is flipped to match and the count moves by
                        // one, so like_count must hold a decimal integer here. Example: liked with
                        // "5" becomes unliked with "4"; unliked with "5" becomes liked with "6".
                        if ("1".equals(commentInfo.getIslike())) {
                            commentInfo.setIslike("0");
                            drawable = mContext.getResources().getDrawable(R.drawable.act_comment_zan);
                            if (Integer.valueOf(item.getLike_count()) == 1) {
                                item.setLike_count("0");
                                zan.setText("0");
                            } else {
                                zan.setText(String.valueOf(Integer.valueOf(item.getLike_count()) - 1));
                                item.setLike_count(String.valueOf(Integer.valueOf(item.getLike_count()) - 1));
                            }
                        } else {
                            commentInfo.setIslike("1");
                            drawable = mContext.getResources().getDrawable(R.drawable.islike);
                            zan.setText(String.valueOf(Integer.valueOf(item.getLike_count()) + 1));
                            item.setLike_count(String.valueOf(Integer.valueOf(item.getLike_count()) + 1));
                        }

                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                        if (drawable != null) {
                            zan.setCompoundDrawables(drawable, null, null, null);
                        }
                    }

                    // A failed request leaves the icon, the count and islike as they were.
                    @Override
                    public void requestFaild(String errorMsg) {

                    }
                });


            }
        });


        LinearLayout parentLayout = (LinearLayout) helper.getView(R.id.comment_content_layout);
        // Both the position and the item are stored, so later code holding this view can recover
        // which row and which comment it shows.
        parentLayout.setTag(KYE_COMMENT_HEAD_POSTION,positions);
        parentLayout.setTag(item);

        CommentUtils utils = new CommentUtils(mContext);

        // Fills the nested list with this comment's replies and passes along the listener given to
        // the constructor.
        utils.parseCommentList(item, commentList, mChildClickListener);

    }


}
