/*
 * Fetches home top-button entries with a POST request and turns each returned record into a
 * name-and-link pair. getData returns a list at once, and the request's success handler fills that
 * same list later. Callers should read it only after the callback's onSuccess fires. onError
 * reports a failed request, and both a null root and a parsed root end in onSuccess.
 */
package com.briverex.yueyang;

import android.content.Context;

import com.android.volley.VolleyError;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.network.volley.FastJsonUtil;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyConstants {

    /**
     * 获取Top Btn的数据
     */
    public static ArrayList<HomeTopBtn> getData(Context context, final GetClassifyCallBack callBack){
        // The request is asynchronous, so this list is still empty when returned and gets appended
        // to afterwards.
        final ArrayList<HomeTopBtn> newsClassify = new ArrayList<>();
        // With a null context no request is sent, an empty list comes back, and the callback is
        // never invoked.
        if (context != null) {
            RequestParams params = new RequestParams();
            params.put("limit", "9999");
            VolleyRequest.post(context, String.format("http://app.portal.example:8686/zhyy/%s.action", "earchHomebuttun"), Root.class, params, new RequestJsonListener<Root>() {
                @Override
                public void requestSuccess(Root result) {
                    if (result.root != null) {
                        List<Map<String, Object>> itemList = FastJsonUtil.getListMap(result.root);
                        for (int i = 0; i < itemList.size(); i++) {
                            Map<String, Object> params = itemList.get(i);
                            HomeTopBtn classify = ClassifyConstants.getHomeTopBtn();
                            try {
                                // A missing key makes toString throw on null. The catch logs it
                                // and the entry is still added with only the fields set so far,
                                // for example a name but no link.
                                classify.setBtn_name(params.get("btn_name").toString());
                                classify.setWeb_link(params.get("web_link").toString());
                            } catch (Exception e) {
                                System.err.println("main scrol imageparsing error: " + e);
                            }
                            newsClassify.add(classify);
                        }
                        // Runs once after every record is appended, so the list is complete when
                        // onSuccess is called.
                        if (callBack != null)
                            callBack.onSuccess();
                    } else {
                        // A null root still reports success, leaving the list empty.
                        if (callBack != null)
                            callBack.onSuccess();
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    if (callBack != null)
                        callBack.onError();
                }
            });
        }
        return newsClassify;
    }

    public static HomeTopBtn getHomeTopBtn() {
        return new HomeTopBtn();
    }

    public interface GetClassifyCallBack {
        void onSuccess();

        void onError();
    }

    /**
     * Holds one button's label and target link; both stay null until their setters run.
     */
    public static class HomeTopBtn {

        private String  btn_name;
        private String  web_link;

        public void setBtn_name(String btn_name) {
            this.btn_name = btn_name;
        }
        public void setWeb_link(String web_link) {
            this.web_link = web_link;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public String getWeb_link() {
            return web_link;
        }
    }
}
