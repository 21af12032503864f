/*
 * Sends comment requests as form posts through VolleyRequest and reports the outcome to a
 * CommentDataCallBack. SearchNewsComments takes its inputs from a SearchNewsParams and parses the
 * JSON reply with fastjson into either top-level CommentItem rows or ChildComment rows. Which one
 * depends on whether ab0601 is set. isLike posts a like flag for one comment and turns the
 * server's Root.success string into a success or a failure callback. Each callback is optional and
 * skipped when null.
 */
package com.briverex.yueyang.news.tuwen;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.briverex.yueyang.JsonToObjectUtils;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.news.tuwen.entry.ChildComment;
import com.briverex.yueyang.news.tuwen.entry.CommentItem;

import java.util.List;

public class CommentDataUtils {
    Context mContext = null;

    public CommentDataUtils(Context cxt) {
        mContext = cxt;
    }

    /**
     * Hold the last top-level comment page and its total as received; they are overwritten by each
     * successful top-level search.
     */
    List<CommentItem> commentItems = null;
    String myNum = "";

    public void SearchNewsComments(final SearchNewsParams newsParams) {


        RequestParams params = new RequestParams();
        params.put("ab0101", newsParams.getAb0101());
        params.put("ab0606", newsParams.getAb0606());
        params.put("ab0601", newsParams.getAb0601());
        params.put("ab0302", newsParams.getAb0302());
        // Fixed paging: every call asks for the first 10 comments (start 0, limit 10), in
        // ordertype 1.
        params.put("ordertype", "1");
        params.put("customerid", YYApplication.getInstance().customerId);//用户id
        params.put("start", "0");//开始条数
        params.put("limit", "10");//加载评论数
        VolleyRequest.post(mContext, String.format("http://app.news.example:8686/zhyy/%s.action", "SearchNewsComments"), String.class, params, new RequestJsonListener<String>() {

            @Override
            public void requestSuccess(String result) {
                // An empty body fires no callback at all, neither success nor failure.
                if (!TextUtils.isEmpty(result)) {
                    // An empty ab0601 means top-level comments; any other value asks for the child
                    // comments of that id and goes to updateChilidComment.
                    if (TextUtils.isEmpty(newsParams.getAb0601())) {
                        JsonToObjectUtils<CommentItem> object = JSON.parseObject(result, new TypeReference<JsonToObjectUtils<CommentItem>>() {
                        });
                        if (object != null) {
                            commentItems = object.getRoot();
                            myNum = object.getTotal();
                            if (newsParams.getCallBack() != null) {
                                // The total goes out twice, parsed to int and as the raw string
                                // myNum; a total of "25" gives total 25 and myNum "25".
                                newsParams.getCallBack().requestSuccess(commentItems, Integer.valueOf(object.getTotal()), myNum);
                            }

                        }

                    } else {//子评论
                        JsonToObjectUtils<ChildComment> object = JSON.parseObject(result, new TypeReference<JsonToObjectUtils<ChildComment>>() {
                        });
                        if (object != null) {
                            List<ChildComment> childComments = object.getRoot();
                            if (newsParams.getCallBack() != null) {
                                newsParams.getCallBack().updateChilidComment(childComments);
                            }
                        }
                    }

                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Failure is reported only when Volley hands over an error object and a callback
                // was set.
                if (e != null && newsParams.getCallBack() != null) {
                    newsParams.getCallBack().requestFaild("服务器连接异常");
                }
            }
        });

    }

    public void isLike(String commentId,String islike, final CommentDataCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("ab0601", commentId);
        params.put("customerid", YYApplication.getInstance().customerId);
        params.put("islike", islike);
        VolleyRequest.post(mContext, String.format("http://app.news.example:8686/zhyy/%s.action", "UpdateNewsLike"), Root.class, params, new RequestJsonListener<Root>() {

            @Override
            public void requestSuccess(Root result) {
                // A null result or an empty success field ends the request with no callback.
                if (result != null && !TextUtils.isEmpty(result.success)) {
                    // Boolean.parseBoolean is true only for "true" in any case; "1" or "yes" land
                    // in the failure branch with the server's msg.
                    if (Boolean.parseBoolean(result.success)) {//成功
                        if (callBack != null) {
                            // A like carries no list, so success reuses requestSuccess with null,
                            // 0 and "0".
                            callBack.requestSuccess(null, 0, "0");
                        }
                    } else {//失败
                        if (callBack != null) {
                            callBack.requestFaild(result.msg);
                        }
                    }
                }

            }

            @Override
            public void requestError(VolleyError e) {
                if (callBack != null) {
                    callBack.requestFaild("服务器连接异常");
                }
            }
        });
    }


    /**
     * An inner, non-static class, so instances are made from an existing CommentDataUtils, as
     * utils.new SearchNewsParams(); the fields are sent as-is, with ab0601 also choosing the reply
     * type.
     */
    public class SearchNewsParams {
        String ab0101;
        String ab0606;
        String ab0302;
        String ab0601;
        CommentDataCallBack callBack;

        public void setAb0101(String ab0101) {
            this.ab0101 = ab0101;
        }

        public void setAb0606(String ab0606) {
            this.ab0606 = ab0606;

        }

        public void setAb0302(String ab0302) {
            this.ab0302 = ab0302;

        }

        public void setAb0601(String ab0601) {
            this.ab0601 = ab0601;
        }

        public void setCallBack(CommentDataCallBack callBack) {
            this.callBack = callBack;
        }

        public String getAb0101() {
            return ab0101;
        }

        public String getAb0606() {
            return ab0606;
        }

        public String getAb0302() {
            return ab0302;
        }

        public String getAb0601() {
            return ab0601;
        }

        public CommentDataCallBack getCallBack() {
            return callBack;
        }
    }

    public interface CommentDataCallBack {
        void requestSuccess(List<CommentItem> commentItems, int total, String myNum);//返回的评论结果

        void updateChilidComment(List<ChildComment> childComments);//更新子评论

        void requestFaild(String msg);
    }
}
