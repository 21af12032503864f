/*
 * Loads the comments for one news item through the "SearchNewsComments" request and keeps them as
 * NewsCommentsItem objects. The three getInstance overloads differ in parameters. The first sends
 * ab0606 and a start offset with a request charset. The second sends ab0606 and the charset
 * without a start. The third sends only the start. Unlike the category and detail requests, none
 * of them defaults an empty channelId. Each overload calls connect, which maps every entry of the
 * "root" list to an item.
 */
package com.briverex.yueyang.news.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.NewsCommentsItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchNewsComments extends CSDataDefault {
    private List<NewsCommentsItem> NewsItems = new ArrayList<>();

    protected SearchNewsComments() {
        super("SearchNewsComments");
    }

    /**
     * 搜索跟贴评论加载更多
     */
    public static SearchNewsComments getInstance(Context context, String ab0101,String ab0606, String strstart,
                                                 String code) {
        SearchNewsComments api = new SearchNewsComments();
        api.putParameter("ab0101", ab0101);
        api.putParameter("ab0606", ab0606);
        api.putParameter("start", strstart);
        // code is passed through as the request charset. Only the first two overloads set it.
        api.setRequestCharset(code);
        YYApplication yyapplication=(YYApplication) context.getApplicationContext();
        api.putParameter("y0102", yyapplication.channelId);
        api.putParameter("y0103", yyapplication.userPushId);
        api.putParameter("y0105", "ANDROID");
        api.setMethod(HttpData.Method.GET);
        api.setContext(context);
        api.connect();
        return api;
    }

    /**
     * 搜索跟贴评论0条
     */
    public static SearchNewsComments getInstance(Context context, String ab0101,String ab0606, String code) {
        SearchNewsComments api = new SearchNewsComments();
        api.putParameter("ab0101", ab0101);
        api.putParameter("ab0606", ab0606);
        api.setRequestCharset(code);
        YYApplication yyapplication=(YYApplication) context.getApplicationContext();
        api.putParameter("y0102", yyapplication.channelId);
        api.putParameter("y0103", yyapplication.userPushId);
        api.putParameter("y0105", "ANDROID");
        api.setContext(context);
        api.setMethod(HttpData.Method.GET);
        api.connect();
        return api;
    }

    /**
     * Sends no ab0606 and no charset, only the news id and the start offset.
     */
    public static SearchNewsComments getInstance(Context context, String ab0101, String strstart) {
        SearchNewsComments api = new SearchNewsComments();
        api.putParameter("ab0101", ab0101);
        api.putParameter("start", strstart);
        YYApplication yyapplication=(YYApplication) context.getApplicationContext();
        api.putParameter("y0102", yyapplication.channelId);
        api.putParameter("y0103", yyapplication.userPushId);
        api.putParameter("y0105", "ANDROID");
        api.setMethod(HttpData.Method.GET);
        api.setContext(context);api.connect();

        return api;
    }

    @Override
    public void connect() {
        super.connect();
        List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
        if (list != null) {
            for (Map<String, Object> obj : list) {
                NewsCommentsItem item = new NewsCommentsItem();
                try {
                    item.setuserId(obj.get("ab0602").toString());
                    // Comment text has "<br>" turned into "\n". A missing ab0604 throws here,
                    // after the user id has already been set.
                    String strContents = ((String) obj.get("ab0604")).replace("<br>", "\n");
                    item.setcomment(strContents);
                    item.setcommentData(obj.get("ab0605").toString());
                    item.setUrl((String)obj.get("ac0126"));


                }catch (Exception e){
                    System.err.println("main scrol imageparsing error: " + e);
                };
                // The item is added even when parsing stopped early, so the list keeps one entry
                // per root element.
                NewsItems.add(item);
            }
        }
    }

    public Integer size() {
        return NewsItems.size();
    }

    public NewsCommentsItem get(int index) {
        return NewsItems.get(index);
    }

}
