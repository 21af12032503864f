/*
 * Renders a comment's replies into a nested list and runs the dialog for writing and posting a
 * comment or reply. parseCommentList binds the reply rows and collapses threads of more than three
 * replies to three. initCommentNameInfo builds each row's "commentator 回复 receiver" line, fetching
 * badge icons with Glide and placing them inline as image spans. inputComment checks login, picks
 * a hint and opens the dialog from showInputComment; a publish press validates the text and hands
 * it to sendCommentRequest, which posts it with Volley and reports back through
 * InputCommentListener. The ah2501, postion and mDialog fields carry state from inputComment and
 * the publish press into the request callbacks, and unsent text is kept as a draft in ACache under
 * "edit_content".
 */
package com.briverex.yueyang.news.tuwen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.briverex.yueyang.R;
import com.briverex.yueyang.SoftKeyBoardListener;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.listView.NestFullListView;
import com.briverex.yueyang.listView.NestFullListViewAdapter;
import com.briverex.yueyang.listView.NestFullViewHolder;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.news.biz.CommentPop;
import com.briverex.yueyang.news.tuwen.entry.ChildComment;
import com.briverex.yueyang.news.tuwen.entry.CommentItem;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.utils.ACache;
import com.briverex.yueyang.utils.ScreenUtils;
import com.briverex.yueyang.utils.Utils;

import java.util.ArrayList;

public class CommentUtils {
    /**
     * View tag keys that carry the parent CommentItem and the row index from each reply row to its
     * click handler. Both are negative, so their top byte is nonzero, as View.setTag(int, Object)
     * requires of a key.
     */
    public static final int KYE_COMMENT_ITEM = -201703;
    public static final int KYE_COMMENT_POSTION = -20170329;
    /**
     * The replies currently shown. It is also the adapter's backing list, so the expand handler
     * refills this same object in place.
     */
    ArrayList<ChildComment> childCommentTempList = null;
    /**
     * The full reply list, read from the tag of the pressed "more" label.
     */
    ArrayList<ChildComment> tagComment = null;
    NestFullListViewAdapter adapter = null;
    Context context = null;
    /**
     * The dialog in which publish was last pressed; the request callbacks use it to close the
     * dialog or to restore the text on failure.
     */
    Dialog mDialog = null;
    /**
     * Reply index from the latest inputComment call. The publish callback reads ah2501 through
     * CommentUtils.this, so a second inputComment call before publishing replaces it.
     */
    int postion = 0;
    String ah2501 = "";
    /**
     * Scaled badge bitmap written by the single-badge Glide callbacks; it is shared across rows
     * and holds only the latest one.
     */
    Bitmap bitmapIco=null;
    /**
     * Screen density, read once in the constructor; initCommentNameInfo picks the badge scale from
     * it.
     */
    float Density;
    public CommentUtils(Context context)
    {
        this.context = context;
        Density = ScreenUtils.getScreenDensity(context);
    }
    /**
     * Fills commentList with item's replies, or hides it when the reply list is null or empty. In
     * collapsed mode at most the first three are shown; for example, five replies give three rows,
     * and only the last of those rows shows the "more" label.
     */
    public void parseCommentList(final CommentItem item, NestFullListView commentList,final OnCommentClickListener clickListener) {
        childCommentTempList = new ArrayList<>();
        if(item.getChildComments()!=null) {
            //展开>3  折叠啊
            if (item.getChildComments().size() > 0) {
                // Collapsed with more than three replies copies indices 0 to 2; otherwise every
                // reply is copied in order. Either way a shown row's index is also its index in
                // item.getChildComments().
                if (!item.isShowAllComment()) {
                    if (item.getChildComments().size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            childCommentTempList.add(item.getChildComments().get(i));
                        }
                    } else {
                        for (int i = 0; i < item.getChildComments().size(); i++) {
                            childCommentTempList.add(item.getChildComments().get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < item.getChildComments().size(); i++) {
                        childCommentTempList.add(item.getChildComments().get(i));
                    }
                }
                commentList.setVisibility(View.VISIBLE);
                commentList.setBackgroundColor(Color.parseColor("#f4f4f4"));
          // A new adapter is built on every call over the freshly filled list, replacing the
          // previous one on commentList.
          adapter =  new NestFullListViewAdapter<ChildComment>(R.layout.public_comment_child_item, childCommentTempList) {


                    @Override
                    public void onBind(int pos, final ChildComment childComment, NestFullViewHolder holder) {
                        // Names longer than 11 characters are cut to 11 and written back into the
                        // ChildComment. That is the same object item holds, so the cut persists
                        // for later binds.
                        if (!TextUtils.isEmpty(childComment.getAb0602()) && childComment.getAb0602().length() > 11) {
                            childComment.setAb0602(childComment.getAb0602().substring(0, 11));
                        }
                        if (!TextUtils.isEmpty(childComment.getUpname()) && childComment.getUpname().length() > 11) {
                            childComment.setUpname(childComment.getUpname().substring(0, 11));
                        }
                        LinearLayout backgroundBg = holder.getView(R.id.layout_comment_item_bg);
                        final TextView content = holder.getView(R.id.comment_content);
                        TextView more = holder.getView(R.id.comment_more);
                        // The label text doubles as the mode flag: the click handler checks it for
                        // the view-more wording to tell an expand from a collapse.
                        if (!item.isShowAllComment()) {
                            more.setText("查看更多 >");
                        } else {
                            more.setText("收起   >");
                        }
                        more.setClickable(true);
                        more.setMovementMethod(LinkMovementMethod.getInstance());
                        // The label appears only when the thread has more than three replies, and
                        // only on the last visible row. That row is index 2 when collapsed and the
                        // final reply when expanded.
                        if (item.getChildComments().size() > 3) {
                            if (pos == childCommentTempList.size() - 1) {
                                more.setVisibility(View.VISIBLE);
                                holder.getView(R.id.more_view).setVisibility(View.VISIBLE);
                                more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The tag holds item's full reply list. It is set on
                                                // every bind, so it is already in place when the
                                                // click fires.
                                                tagComment = (ArrayList<ChildComment>) view.getTag();
                                                // Expanding copies every reply into the shown list
                                                // and reports true. Collapsing leaves the shown list
                                                // alone and hands over the full list with false,
                                                // leaving the re-bind to the listener.
                                                if (((TextView) view).getText().toString().contains("查看更多")) {
                                                    childCommentTempList.clear();
                                                    for(int i=0;i<tagComment.size();i++)
                                                    {
                                                        childCommentTempList.add(tagComment.get(i));
                                                    }
                                                    if (clickListener != null) {
                                                        clickListener.closeExpandableComment(childCommentTempList, true);
                                                    }
                                                } else {
                                                    if (clickListener != null) {
                                                        clickListener.closeExpandableComment(tagComment, false);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                more.setVisibility(View.GONE);
                            }
                        } else {
                            more.setVisibility(View.GONE);
                            holder.getView(R.id.more_view).setVisibility(View.GONE);
                        }
                        more.setTag(item.getChildComments());
                        content.setText(childComment.getAb0604());
                        // A row click needs a login; without one it opens the login screen. With
                        // one, the row's parent item and index come back from the tags. A reply to
                        // one's own reply is refused with a toast instead of calling
                        // onContentClick.
                        backgroundBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(YYApplication.getInstance().customerId)) {
                                    CommentItem chat = (CommentItem) view.getTag(KYE_COMMENT_ITEM);
                                    int mPostion = (int) view.getTag(KYE_COMMENT_POSTION);
                                    // The index is valid here because the shown rows are always a
                                    // prefix of the full reply list.
                                    ChildComment info = chat.getChildComments().get(mPostion);
                                    if (info.getAb0603().equals(YYApplication.getInstance().customerId)) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utils.ShowToast(context, "抱歉,不支持自言自语");
                                            }
                                        });
                                    } else {
                                        clickListener.onContentClick(view, item, info, mPostion);
                                    }
                                } else {
                                    context.startActivity(new Intent(context, ActUserLogin.class));
                                }
                            }
                        });
                        // The tags are set on each bind, so the click handler reads the values
                        // from the latest bind of this row.
                        backgroundBg.setTag(KYE_COMMENT_POSTION, pos);
                        backgroundBg.setTag(KYE_COMMENT_ITEM, item);
                        initCommentNameInfo(childComment, holder);
                    }
                };
                commentList.setAdapter(adapter);
            } else {
                commentList.setVisibility(View.GONE);
            }
        }
        else
        {
            commentList.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the comment dialog. A postion of -1 means a top-level comment on the article;
     * otherwise it is the index, in item's reply list, of the reply being answered. A non-null
     * receiver marks a reply to that reply rather than to item. If the user is not logged in, the
     * login screen opens instead.
     */
    public void inputComment(final Activity activity, final RecyclerView listView, String ah2501, final CommentItem item, final ChildComment receiver, final View btnComment, final InputCommentListener listener, int postion) {
        this.ah2501 = ah2501;
        this.postion = postion;
        String hint = "";
        if (YYApplication.getInstance().bLogin) {
            // Replying to someone else's reply shows their name in the hint. A top-level comment,
            // a reply to item itself, or a reply to one's own reply gets the generic hint. When
            // postion is not -1 and item is null, the hint stays empty, because the else binds to
            // the inner if.
            if (postion != -1) {

                if (item != null)
                    if (receiver != null) {
                        ChildComment childComment = item.getChildComments().get(postion);
                        if (childComment.getAb0603().equals(YYApplication.getInstance().customerId)) {
                            hint = "我要评论";
                        } else {
                            hint = "回复: " + childComment.getAb0602();
                        }
                    } else {
                        hint = "我要评论";
                    }
            } else {
                hint = "我要评论";
            }
            int[] coord = new int[2];
            if (listView != null)
                btnComment.getLocationOnScreen(coord);
            showInputComment(activity, hint, listener, new CommentDialogListener() {
                @Override
                public void onClickPublish(final Dialog dialog, final EditText input, final TextView btn) {
                    // Saved so the request callbacks can close this dialog, or put the text back
                    // if the post fails.
                    mDialog = dialog;
                    if (YYApplication.getInstance().bLogin) {
                        String content = input.getText().toString().trim();
                        // Blank text is refused, and so is a single non-Chinese character such as
                        // "a". The length test uses the untrimmed text, so " a" passes it.
                        if (TextUtils.isEmpty(content)) {
                            Utils.ShowToast(activity, "请输入有效内容");
                        } else if (!CommentPop.isChinese(input.getText().toString().trim()) && input.getText().length() == 1) {
                            Utils.ShowToast(activity, "请输入有效内容");
                        } else {
                            boolean ret = true;
                            // Clears the stored draft, since the text is about to be sent.
                            ACache.get(activity).put("edit_content", "");
                            RequestParams params = new RequestParams();
                            params.put("ab0101", CommentUtils.this.ah2501);
                            params.put("customerid", YYApplication.getInstance().customerId);
                            params.put("ab0604", input.getText().toString());
                            params.put("ab0606", "ZX");
                            params.put("ac0132", YYApplication.getInstance().ac0132);
                            // A top-level comment passes through CommentPop's rate limit for this
                            // article and sends empty parent fields. A reply sends item's ab0601
                            // and ab0603; upclassid is item's ab0601 when answering item, or the
                            // addressed reply's ab0601 when answering a reply.
                            if (postion == -1) {
                                ret = new CommentPop(activity).setLimitOneLimit(CommentUtils.this.ah2501);
                                params.put("ab0601", "");
                                params.put("upclassid", "");
                                params.put("ab0603", "");
                            } else {
                                params.put("ab0601", item.getAb0601());
                                params.put("upclassid", receiver == null ? item.getAb0601() : item.getChildComments().get(postion).getAb0601());
                                params.put("ab0603", item.getAb0603());
                            }
                            // The input is cleared once the request is queued. The sent text
                            // travels to sendCommentRequest so that the failure path can restore
                            // it.
                            if (ret) {
                                sendCommentRequest(activity, params, postion, item, input.getText().toString(), listener);
                                input.setText("");
                            } else {
                                Utils.ShowToast(activity, "您说话太快了，请休息一会儿");
                                closeDialog(dialog, listener);
                            }
                            // Runs after a send and after a rate-limit refusal alike, blocking
                            // repeat presses. Only the failure path of sendCommentRequest makes
                            // the button clickable again.
                            btn.setClickable(false);
                        }
                    } else {
                        activity.startActivity(new Intent(activity, ActUserLogin.class));
                    }
                }

                @Override
                public void onShow(int[] inputViewCoordinatesOnScreen) {
                    // The anchor is btnComment, the view that opened the dialog, paired with the
                    // on-screen position of the input container.
                    listener.onShowLocation(btnComment, inputViewCoordinatesOnScreen);
                }
            });
        } else {
            activity.startActivity(new Intent(activity, ActUserLogin.class));
            closeDialog(null, listener);
        }
    }

    /**
     * Posts the comment with Volley. Success needs a non-null result whose success field parses as
     * true. Anything else falls through to requestError(null), so network errors and refused posts
     * share one path.
     */
    private void sendCommentRequest(final Activity activity, RequestParams params, final int postion, CommentItem item, String commentStr, final InputCommentListener listener
    ) {
        VolleyRequest.post(activity, String.format("http://app.news.example:8686/zhyy/%s.action", "AddNewsComments"),
                Root.class, params, "", new RequestJsonListener<Root>() {
            @Override
            public void requestSuccess(Root result) {
                if (result != null) {
                    // Boolean.parseBoolean accepts only "true", ignoring case. Any other value, or
                    // a null result, is handled as an error.
                    if (!TextUtils.isEmpty(result.success) && Boolean.parseBoolean(result.success)) {
                        Utils.ShowToast(context, result.msg);
                        closeDialog(mDialog, listener);
                        // Top-level comments report (null, -1) to the listener; replies report the
                        // server message and the reply index.
                        if (postion == -1) {
                            if (listener != null)
                                listener.onCommitComment(null, -1);
                        } else {
                            listener.onCommitComment(result.msg, postion);
                        }
                        return;
                    }
                }
                requestError(null);
            }

            @Override
            public void requestError(VolleyError e) {
                // Puts the sent text back and re-enables publish, undoing the clear and the
                // disabling done in the publish handler so the user can retry.
                if (mDialog != null) {
                    EditText input = (EditText) mDialog.findViewById(R.id.input_comment);
                    input.setText(commentStr);
                    mDialog.findViewById(R.id.btn_publish_comment).setClickable(true);
                }
                Utils.ShowToast(context, "评论失败，请稍后重试");
            }


        });
    }

    /**
     * Builds and shows the full-screen translucent input dialog, preloaded with any saved draft.
     * Cancel and a keyboard hide both save the trimmed text as a draft and dismiss the dialog;
     * publish defers to listener. About 300 ms after the dialog shows, listener.onShow gets the
     * input container's screen position.
     */
    private Dialog showInputComment(final Activity activity, CharSequence hint, final InputCommentListener inputListener, final CommentDialogListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.view_input_comment);
        TextView tips = (TextView) dialog.findViewById(R.id.tv_tip);
        tips.setText(hint);
        final TextView cancel = (TextView) dialog.findViewById(R.id.tv_comment_cancel);
        final TextView btn = (TextView) dialog.findViewById(R.id.btn_publish_comment);
        final MyEditText input = (MyEditText) dialog.findViewById(R.id.input_comment);
        input.setSingleLine(false);
        input.setHorizontallyScrolling(false);
        input.setVerticalScrollBarEnabled(true);
        input.setCallBack(new MyEditText.TextChangedCallBack() {
            @Override
            public void afterTextChangedCallBack(Editable editable) {
                // Publish is enabled for any non-empty text, spaces included; the publish handler
                // rejects blank text later.
                if (editable.toString().length() > 0) {
                    btn.setEnabled(true);
                    btn.setTextColor(Color.parseColor("#ff000000"));
                } else {
                    btn.setEnabled(false);
                    btn.setTextColor(Color.parseColor("#aaaaaa"));
                }
            }
        });
        // Restores the draft with the cursor at its end; with no draft, the box is set empty.
        String str = ACache.get(activity).getAsString("edit_content");
        if (!TextUtils.isEmpty(str)) {
            input.setText(str);
            if (!TextUtils.isEmpty(str))
                input.setSelection(str.length());
        } else {
            input.setText("");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel keeps the trimmed text as the draft before dismissing, so it reappears
                // the next time the dialog opens.
                ACache.get(activity).put("edit_content", input.getText().toString().trim());
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0); //强制隐藏键盘
                closeDialog(dialog, inputListener);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickPublish(dialog, input, btn);
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        // Delayed 300 ms after show, so the container's position is read once the dialog is on
        // screen rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int[] coord = new int[2];
                    dialog.findViewById(R.id.input_comment_container).getLocationOnScreen(coord);
                    listener.onShow(coord);
                }
            }
        }, 300);
        // Hiding the keyboard also saves the draft and closes the dialog, so the dialog does not
        // outlive the keyboard; showing the keyboard does nothing.
        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                ACache.get(activity).put("edit_content", input.getText().toString().trim());
                closeDialog(dialog, inputListener);
            }
        });
        return dialog;
    }

    /**
     * Toggles the soft keyboard through InputMethodManager: it is shown if hidden and hidden if
     * shown.
     */
    public static void toggleInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 2);
    }

    /**
     * Dismisses dialog when it is non-null; a null dialog is ignored.
     */
    private void closeDialog(Dialog dialog, InputCommentListener listener) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Writes the reply time and builds the commentator line. It chooses one of four layouts by
     * which badge URLs are set: getAttestationn for the commentator and getUpattestation for the
     * receiver. Badges load asynchronously through Glide, so the text view fills in when the
     * images arrive.
     */
    private void initCommentNameInfo(ChildComment comment, NestFullViewHolder holder) {
        holder.setText(R.id.comment_time, comment.getAb0605());
        TextView tv = holder.getView(R.id.commentator_name);
        tv.setText("");
        // Badge scale by density: below 2 gives 0.6, above 3 gives 1.6, exactly 3 gives 1.2, and
        // the rest, from 2 up to just under 3, gives 0.8. For example, density 2.75 scales a
        // 48-pixel badge to about 38 pixels.
        Matrix matrix = new Matrix();
        if(Density<2)
            matrix.postScale(0.6f, 0.6f);
        else if(Density>3)
            matrix.postScale(1.6f, 1.6f);
        else if(Density==3)
            matrix.postScale(1.2f, 1.2f);
        else
            matrix.postScale(0.8f, 0.8f);
        if(!TextUtils.isEmpty(comment.getAttestationn())&&!TextUtils.isEmpty(comment.getUpattestation()))
        {
            // A one-element array is used because the anonymous callbacks can only capture
            // effectively final locals, yet must store the commentator bitmap for the receiver
            // callback to read.
            final Bitmap[] commentatorIco = new Bitmap[1];
            Glide.with(context).load(comment.getAttestationn()).asBitmap().placeholder(R.drawable.act_sub_ico_default).error(R.drawable.act_sub_ico_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    commentatorIco[0] = bitmap;
                }


                // Storing the default icon at load start means the commentator bitmap is non-null
                // when the receiver callback reads it, even if this load has not finished.
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    android.content.res.Resources res = YYApplication.getAppContext().getResources();
                    commentatorIco[0] = BitmapFactory.decodeResource(res, R.drawable.act_sub_ico_default);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    android.content.res.Resources res = YYApplication.getAppContext().getResources();
                    commentatorIco[0] = BitmapFactory.decodeResource(res, R.drawable.act_sub_ico_default);

                }

            });
            // The line is built only when the receiver badge arrives, or the default icon if that
            // load fails. It uses whatever commentator bitmap is held at that moment.
            Glide.with(context).load(comment.getUpattestation()).asBitmap().into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    Bitmap bReceiver = bitmap;
                    Bitmap bCommentator = commentatorIco[0];
                        tv.setText("");
                        SpannableString spanCommentator=null;
                    // Each badge is scaled by the density matrix and laid over the four
                    // placeholder characters as an ImageSpan, so the text shows the image in their
                    // place.
                    if(bCommentator!=null)
                    {
                        bCommentator = Bitmap.createBitmap(bCommentator, 0, 0, bCommentator.getWidth(), bCommentator.getHeight(), matrix, true);
                        ImageSpan imgSpanCommentator = new ImageSpan(context, bCommentator);
                        spanCommentator = new SpannableString("jpge");
                        spanCommentator.setSpan(imgSpanCommentator, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                        if(bReceiver!=null)
                        {
                            bReceiver = Bitmap.createBitmap(bReceiver, 0, 0, bReceiver.getWidth(), bReceiver.getHeight(), matrix, true);
                            ImageSpan imgSpanReceiver = new ImageSpan(context, bReceiver);
                            SpannableString spanReceiver = new SpannableString("jpge");
                            spanReceiver.setSpan(imgSpanReceiver, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Final text: commentator badge, " name 回复 ", receiver badge, then "
                        // receiver name", with only the 回复 word greyed. indexOf finds its start;
                        // for example, " Ann 回复 " gives the span 5 to 7.
                        if(bCommentator!=null&&bReceiver!=null)
                        {
                            tv.setText(spanCommentator);
                            String str = " " + comment.getAb0602() + " 回复 ";
                            int bstart=str.indexOf("回复");
                            int bend=bstart+"回复".length();
                            SpannableStringBuilder style=new SpannableStringBuilder(str);
                            style.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")),bstart,bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tv.append(style);
                            ImageSpan imgSpan = new ImageSpan(context, bReceiver);
                            SpannableString spanString = new SpannableString("jpge");
                            spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.append(spanString);
                            tv.append(" " + comment.getUpname());
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    android.content.res.Resources res = YYApplication.getAppContext().getResources();
                        // A failed receiver badge falls back to the default icon by running the
                        // success path, so the line is still built.
                        onResourceReady(BitmapFactory.decodeResource(res, R.drawable.act_sub_ico_default), null);
                }

            });
            // With both badges, the whole line takes this blue, apart from the grey 回复.
            holder.setTextColor(R.id.commentator_name,Color.parseColor("#2db1ed"));
        }
        else if(!TextUtils.isEmpty(comment.getAttestationn())&&TextUtils.isEmpty(comment.getUpattestation()))
        {
            // Only the commentator has a badge. The line is the badge, then " name 回复 receiver",
            // with just the commentator name in blue over the grey text colour set below.
            Glide.with(context).load(comment.getAttestationn()).asBitmap().placeholder(R.drawable.act_sub_ico_default).error(R.drawable.act_sub_ico_default).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    bitmapIco = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    ImageSpan  imgSpan = new ImageSpan(context, bitmapIco);
                    SpannableString spanString = new SpannableString("jpge");
                    spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // setText replaces what is there, so a repeated callback rebuilds the line
                    // rather than doubling it.
                    tv.setText(spanString);
                    String str = " " + comment.getAb0602() + " 回复 "+comment.getUpname();
                    // For example, with "Ann" the text is " Ann 回复 Bob", giving fstart 1 and fend
                    // 4. String.valueOf turns a null name into "null", which matches that same
                    // text in str.
                    int fstart=str.indexOf(String.valueOf(comment.getAb0602()));
                    int fend=fstart+String.valueOf(comment.getAb0602()).length();
                    SpannableStringBuilder style=new SpannableStringBuilder(str);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#2db1ed")),fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.append(style);

                }
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    android.content.res.Resources res = YYApplication.getAppContext().getResources();
                    // The default icon is stored only in bitmapIco here; the text does not change
                    // until the load succeeds or fails.
                    bitmapIco = BitmapFactory.decodeResource(res, R.drawable.act_sub_ico_default);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    android.content.res.Resources res = YYApplication.getAppContext().getResources();
                    // On failure, the default icon goes through the success path, so the line
                    // still appears.
                    onResourceReady(BitmapFactory.decodeResource(res, R.drawable.act_sub_ico_default), null);

                }

            });
            holder.setTextColor(R.id.commentator_name,Color.parseColor("#616c6c"));
        }
        else if(TextUtils.isEmpty(comment.getAttestationn())&&!TextUtils.isEmpty(comment.getUpattestation()))
        {
            // Only the receiver has a badge. The plain "name 回复 " is shown at once, and the
            // callback appends the badge and the blue receiver name.
            String str = comment.getAb0602()+" 回复 ";
            tv.setText(str);

            // only the receiver has a badge, so it goes before the receiver's name
            Glide.with(context).load(comment.getUpattestation()).asBitmap().placeholder(R.drawable.act_sub_ico_default).error(R.drawable.act_sub_ico_default).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    bitmapIco = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    ImageSpan  imgSpan = new ImageSpan(context, bitmapIco);
                    SpannableString spanString = new SpannableString("jpge");
                    spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Appends rather than replaces, so each call of this callback adds another
                    // badge and name after the text already set.
                    tv.append(spanString);
                    String  str2=" "+comment.getUpname();
                    SpannableStringBuilder style1=new SpannableStringBuilder(str2);
                    int fstart=str2.indexOf(String.valueOf(comment.getUpname()));
                    int fend=fstart+String.valueOf(comment.getUpname()).length();
                    style1.setSpan(new ForegroundColorSpan( Color.parseColor("#2db1ed")),fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.append(style1);

                }
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    android.content.res.Resources res = YYApplication.getAppContext().getResources();
                    bitmapIco = BitmapFactory.decodeResource(res, R.drawable.act_sub_ico_default);
                    // Crops the top-left 40 by 40 pixels of the default icon, then scales it. The
                    // decoded icon must be at least that size, or createBitmap throws.
                    bitmapIco = Bitmap.createBitmap(bitmapIco, 0, 0, 40, 40, matrix, true);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    android.content.res.Resources res = YYApplication.getAppContext().getResources();
                    bitmapIco = BitmapFactory.decodeResource(res, R.drawable.act_sub_ico_default);
                    // On failure, the callback appends the default badge and the receiver name
                    // itself, as the success path does.
                    bitmapIco = Bitmap.createBitmap(bitmapIco, 0, 0, bitmapIco.getWidth(), bitmapIco.getHeight(), matrix, true);
                    ImageSpan  imgSpan = new ImageSpan(context, bitmapIco);
                    SpannableString spanString = new SpannableString("jpge");
                    spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.append(spanString);
                    String  str2=" "+comment.getUpname();
                    SpannableStringBuilder style1=new SpannableStringBuilder(str2);
                    int fstart=str2.indexOf(String.valueOf(comment.getUpname()));
                    int fend=fstart+String.valueOf(comment.getUpname()).length();
                    style1.setSpan(new ForegroundColorSpan( Color.parseColor("#2db1ed")),fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.append(style1);

                }

            });
            holder.setTextColor(R.id.commentator_name,Color.parseColor("#616c6c"));
        }
        else
        {
            // With no badges, the line is plain text in grey.
            String str = comment.getAb0602()+" 回复 "+comment.getUpname();
            tv.setText(str);
            holder.setTextColor(R.id.commentator_name,Color.parseColor("#616c6c"));
        }

    }
    /**
     * Callbacks to the screen that calls inputComment.
     */
    public interface InputCommentListener {
        /**
         * Receives the view that opened the dialog and the input container's screen position,
         * reported once, about 300 ms after the dialog shows.
         */
        void onShowLocation(View anchor, int[] inputViewCoordinatesOnScreen);

        /**
         * Called after a successful post: (null, -1) for a top-level comment, or the server
         * message and the reply index for a reply.
         */
        void onCommitComment(String commentStr, int postion);
    }


    /**
     * Link between inputComment and showInputComment.
     */
    public interface CommentDialogListener {
        /**
         * Called on each publish press with the dialog, its input box and the publish button.
         */
        void onClickPublish(Dialog dialog, EditText comment, TextView mPublishBtn);

        void onShow(int[] inputViewCoordinatesOnScreen);
    }

    /**
     * Callbacks for events in the reply list built by parseCommentList.
     */
    public interface OnCommentClickListener {
         /**
          * On expand, commons is the shown list refilled with every reply and isClose is true. On
          * collapse, commons is the full reply list and isClose is false.
          */
         void closeExpandableComment(ArrayList<ChildComment> commons, boolean isClose);

         /**
          * Called when a logged-in user taps a reply written by someone else. view is the row,
          * mGroup the parent item, mChild the reply and pos its index in mGroup's reply list.
          */
         void onContentClick(View view, CommentItem mGroup, ChildComment mChild, int pos);

    }
}
