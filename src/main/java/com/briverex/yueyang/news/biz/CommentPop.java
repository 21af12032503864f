/*
 * Shows a full-width comment input popup, checks its text and hands it to a listener, and limits
 * repeated comments on one news id through stored preferences. showNewsPop inflates the layout,
 * wires the cancel and send buttons, restores the last draft from the static edittextInput and,
 * after a 200 ms delay, reports the input area's screen position to the listener. closeNewsPop
 * copies the current text back into edittextInput before dismissing, so a draft carries over to
 * the next popup. setPrefOneLimit writes the time, count and id that setLimitOneLimit reads back.
 * AddPointThread posts a request and keeps the cedit and ac0125 values from the reply.
 */
package com.briverex.yueyang.news.biz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.CustomProgressDialog;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.log.Log;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.utils.Utils;
import com.briverex.yueyang.widget.CustomToast;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPop {
    YYApplication appS;
    private Context mContext;
    PopupWindow popupWindow;
    TextView send_comment;
    MyEditText tv_comment;
    /**
     * Static, so the draft is shared by every instance. closeNewsPop writes it and showNewsPop
     * puts it back into the input field.
     */
    public static String edittextInput = "";
    TextView tv_tip;
    /**
     * onSendComment receives the untrimmed input text. setFontContent is given the tip label
     * before the popup shows. onShowLocation receives the x and y screen position of the main
     * layout.
     */
    public interface CommentPopListener {
        public void onSendComment(String s);
        //设置字号
        public void setFontContent(TextView tv_text);

        //获取帖子显示坐标
        public void onShowLocation(int[] location);

    }
    LinearLayout main;
    public CommentPopListener commentpoplistener;
    /**
     * When true, a successful send leaves the popup and keyboard open. It is set only through
     * setSoftHide.
     */
    public boolean softBool;
    CustomToast customtoast;
    /**
     * Only this constructor stores a listener. With the other one, every listener callback in this
     * class is skipped.
     */
    public CommentPop(Context mcontext,CommentPopListener commentpoplistener) {
        mContext = mcontext;
        this.commentpoplistener = commentpoplistener;
        appS= (YYApplication) mcontext.getApplicationContext();
        customtoast= new CustomToast(appS);
    }
    public CommentPop(Context mcontext) {
        mContext = mcontext;
        appS= (YYApplication) mcontext.getApplicationContext();
        customtoast= new CustomToast(appS);
    }
    CustomProgressDialog dialog;
	/**
	 * Each call creates a new dialog and replaces the stored reference. A null message falls back
	 * to the default loading text.
	 */
	public void showLoading(Context ctx, String msg) {
		dialog = new CustomProgressDialog();
		if (dialog != null) {
			dialog.showProgressDialog(ctx, msg != null ? msg : "加载中...");
		}
	}

	// 隐藏加载对话框
	public void hideLoading() {
		// Clearing the reference makes a second hideLoading call do nothing.
		if (dialog != null) {
			dialog.hideProgressDialog();
			dialog = null;
		}
	}
    /**
     * The popup height is height - softhight + langHit. For example, 1920 - 800 + 100 gives 1220
     * px. view is both the anchor and the view that cancel hides.
     */
    public void showNewsPop(final View view, int height, int softhight, int langHit) {
        final View contentView = LayoutInflater.from(appS).inflate(
                R.layout.comment_layout, null);
        TextView cancel_text = (TextView) contentView.findViewById(R.id.tv_comment_cancel);
        tv_comment = (MyEditText) contentView.findViewById(R.id.tv_comment);
        send_comment=(TextView)contentView.findViewById(R.id.send_comment);
        tv_tip=(TextView)contentView.findViewById(R.id.tv_tip);
        main = (LinearLayout) contentView.findViewById(R.id.main);
        Log.i("main", ""+main.getHeight());

        if (commentpoplistener!=null) {
            commentpoplistener.setFontContent(tv_tip);
        }

        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the anchor view, drops the keyboard and closes the popup, which
                // saves the draft.
                if(view!=null){
                    view.setVisibility(View.GONE);
                }
                hideInput(mContext,v);
                closeNewsPop();
            }
        });
        send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming is rejected with a toast.
                if (TextUtils.isEmpty(tv_comment.getText().toString().trim())) {
                    Utils.ShowToast(mContext, "请输入有效内容");
                }
                else if(tv_tip.getText().toString().equals("我要评论")&&!isChinese(tv_comment.getText().toString().trim())&&tv_comment.getText().length()==1){
                    Utils.ShowToast(mContext, "请输入有效内容");
                }
                else {
                    if (commentpoplistener!=null) {
                        // The listener gets the untrimmed text.
                        commentpoplistener.onSendComment(tv_comment.getText().toString());
                    }
                    // The popup closes after sending only when softBool is false.
                    if(!softBool){
                        hideInput(mContext, v);
                        closeNewsPop();
                    }
                }
            }
        });

        tv_comment.setEnabled(true);
        tv_comment.setFocusable(true);
        tv_comment.setFocusableInTouchMode(true);
        tv_comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        tv_comment.setGravity(Gravity.TOP);
        tv_comment.setSingleLine(false);
        tv_comment.setHorizontallyScrolling(false);
        tv_comment.setVerticalScrollBarEnabled(true);

        tv_comment.setEditTextSend(send_comment);
        int popx=height-softhight+langHit;
        // The saved draft is put back. The send label turns black when there is text and grey when
        // there is none.
        tv_comment.setText(edittextInput);
        if(!TextUtils.isEmpty(tv_comment.getText().toString())){
            send_comment.setTextColor(Color.parseColor("#000000"));
        }
        else {
            send_comment.setTextColor(Color.parseColor("#bcbcbc"));
        }
        // The popup is focusable, as wide as the parent and popx tall, and it is shown at the top
        // of the anchor's window.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, popx, true);
        //设置弹窗状态
        popupWindow.setTouchable(true);
        // The background is set together with outside-touchable so that a touch outside the window
        // can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);// PopupWindow以外部分是否可以点击
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(view,
                Gravity.TOP, 0, 0);
        // 延迟上报输入区在屏幕上的坐标
        Handler handler = new Handler();
        // The short delay gives the popup time to lay out before getLocationOnScreen reads its
        // position. The Handler posts to the looper of the thread that called showNewsPop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commentpoplistener!=null) {
                    int location[] = new int[2];
                    contentView.findViewById(R.id.main).getLocationOnScreen(location);
                    commentpoplistener.onShowLocation(location);
                }
            }
        }, 200);
    }
    /**
     * Returns true only if every char lies in [0x4e00, 0x9fa5). The upper bound is exclusive. An
     * empty string returns true.
     */
    public static boolean isChinese(String mystring) {
        boolean isChinese = true;
        char[] mychar = mystring.toCharArray();
        for (int i = 0; i < mychar.length; i++) {
            int word = mychar[i];
            if (!(0x4e00 <= word && word < 0x9fa5)) {
                isChinese = false;
                break;
            }
        }
        return isChinese;
    }
    /**
     * The draft is saved whenever a popup exists, even one that is not showing. The reference is
     * cleared only when the popup was actually dismissed.
     */
    public void closeNewsPop() {
        if (popupWindow != null) {
            if(tv_comment!=null)
                edittextInput=tv_comment.getText().toString();

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;

            }

        }
    }
    public boolean isPopShow() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else
            return false;

    }
    public void setSoftHide(boolean soft) {
        this.softBool = soft;
    }
    /**
     * Flips the soft keyboard between shown and hidden.
     */
    private void toggleInput(Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides the keyboard attached to the window that holds the given view.
     */
    private void hideInput(Context context, View view){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns false only when newId matches the stored id, at most 180 s have passed and the
     * stored count is at least 2. For example, with count 2 stored 60 s ago for the same id, it
     * returns false. With no stored time, foretime is 0, the gap is huge and the comment is
     * allowed. A stored count of 0 is read as 1.
     */
    public boolean setLimitOneLimit(String newId){
        boolean limit=true;
        long foretime=0;
        int coun=0;
        String newsid="";
        // Long.parseLong throws if the stored time is not numeric.
        if(appS.getPrefString("commentTime") != null && !TextUtils.isEmpty(appS.getPrefString("commentTime"))){
            foretime=Long.parseLong(appS.getPrefString("commentTime"));
        }
        if(appS.getPrefInt("commentCount")!= 0){
            coun=appS.getPrefInt("commentCount");
        }else coun=1;
        if(appS.getPrefString("commentNewsId") != null && !TextUtils.isEmpty(appS.getPrefString("commentNewsId"))){
            newsid=appS.getPrefString("commentNewsId");
        }

        Date dd=new Date();
        long time=dd.getTime();
        long chaNum=(time-foretime)/1000;
        if(newId.equals(newsid)){
            if(chaNum<=180){
                if(coun>=2){
                    limit= false;
                }else limit= true;
            }else{
                // After 180 s on the same id, the count is cleared so the next send starts it at 1,
                // and the comment is allowed.
                appS.setPrefInt("commentCount", 0);
            }
        }else limit= true;
        return limit;
    }
    /**
     * For the same id the count goes up by one, and for a new or missing id it restarts at 1. The
     * time and id are stored in every case. Two sends on id X within 180 s leave count 2, so
     * setLimitOneLimit then returns false for X.
     */
    public void setPrefOneLimit(String newId){

        if(appS.getPrefString("commentNewsId") != null && !TextUtils.isEmpty(appS.getPrefString("commentNewsId"))){
            if(newId.equals(appS.getPrefString("commentNewsId"))){
                int coun=appS.getPrefInt("commentCount")+1;
                appS.setPrefInt("commentCount", coun);
            }else{
                appS.setPrefInt("commentCount", 1);
            }
        }else{
            appS.setPrefInt("commentCount", 1);
        }
        Date dd=new Date();
        appS.setPrefString("commentTime", ""+dd.getTime());
        appS.setPrefString("commentNewsId", newId);
    }
    /**
     * AddPointThread overwrites these fields. After the loop they hold the values from the last
     * array element.
     */
    private String cedit="";
    private String ac0125="";
    /**
     * Checks for a network, then posts customerid with params "3" and an empty suggestcode. The
     * reply's root string is parsed as a JSON array.
     */
    public class AddPointThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (appS.hasNetWork()) {
                RequestParams params = new RequestParams();
                params.put("customerid", appS.customerId);
                params.put("params", "3");
                params.put("suggestcode", "");
                VolleyRequest.post(
                        appS,
                        String.format("http://app.news.example:8686/zhyy/%s.action", "addcedit"),
                        Root.class, params, new RequestJsonListener<Root>() {
                            @Override
                            public void requestSuccess(Root result) {
                                if (result != null) {
                                    String success = result.success;
                                    String root = result.root;
                                    // parseBoolean is true only for "true" in any letter case. A
                                    // null success gives false, so root is ignored.
                                    boolean suc = Boolean.parseBoolean(success);
                                    if (suc) {
                                        if (!TextUtils.isEmpty(root)) {
                                            try {
                                                JSONArray jarray=new JSONArray(root);
                                                if(jarray.length()>0){
                                                    for (int i=0;i<jarray.length();i++) {
                                                        // A non-object element or a non-string value throws
                                                        // and is caught. Values set before the failure are
                                                        // kept.
                                                        JSONObject jobjet=(JSONObject) jarray.get(i);
                                                        cedit = (String) jobjet.get("cedit");
                                                        ac0125 = (String) jobjet.get("ac0125");
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }
                            }

                            @Override
                            public void requestError(VolleyError e) {
                                Utils.ShowToast(mContext, "服务器繁忙，请稍后再试");
                            }
                        });
            } else {
                Utils.ShowToast(mContext, "当前网络不流畅，请检查网络");
            }
        }
    }
}
