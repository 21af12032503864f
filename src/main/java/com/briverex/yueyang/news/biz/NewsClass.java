/*
 * Fetches the list of news categories from the "SearchNewsClass" request and keeps them as
 * NewsClassItem objects. getInstance sets the parameters and uses GET. When the application has no
 * channelId, it stores "000000" for both the channel and push ids on the shared application
 * object, so later requests see them too. It then calls connect, which runs the base request and
 * turns each entry of the "root" list into an item. Callers read the results through size and get.
 */
package com.briverex.yueyang.news.biz;

import android.content.Context;
import android.text.TextUtils;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.NewsClassItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsClass extends CSDataDefault {
    private List<NewsClassItem> NewsClass = new ArrayList<>();

    protected NewsClass() {
        super("SearchNewsClass");
    }

    /**
     * 获取新闻类别
     */
    public static NewsClass getInstance(Context context,String aa0207) {
        NewsClass api = new NewsClass();
        YYApplication yyapplication=(YYApplication) context.getApplicationContext();
        if(TextUtils.isEmpty(yyapplication.channelId)){
            yyapplication.channelId = "000000";
            yyapplication.userPushId = "000000";
        }
        api.putParameter("aa0207", aa0207);
        api.putParameter("y0102", yyapplication.channelId);
        api.putParameter("y0103", yyapplication.userPushId);
        api.putParameter("y0105", "ANDROID");
        api.setMethod(HttpData.Method.GET);
        api.setContext(context);
        api.connect();
        return api;
    }

    @Override
    public void connect() {
        super.connect();
        // A missing root leaves the list empty.
        List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
        if (list != null) {
            for (Map<String, Object> obj : list) {
                NewsClassItem item = new NewsClassItem();
                // A missing name or id throws a NullPointerException, which is caught. The item is
                // still added with whatever was set before the failure.
                try {
                    item.setNewsItemName(obj.get("aa0202").toString());
                    item.setNewsItemId(obj.get("aa0207").toString());
                }catch (Exception e){
                    System.err.println("main scrol imageparsing error: " + e);
                };
                NewsClass.add(item);
            }
        }
    }

    public Integer size() {
        return NewsClass.size();
    }

    public NewsClassItem get(int index) {
        return NewsClass.get(index);
    }

}
