/*
 * Requests the detail of one news item ("ViewNewsDetail") by news id and customer id and builds at
 * most one NewsDetailItem from the response. The private constructor means instances come only
 * from getInstance, which defaults the channel and push ids to "000000" on the application when
 * channelId is empty. getInstance then uses GET and calls connect before returning. connect runs
 * the base request and reads fields straight from responseData.
 */
package com.briverex.yueyang.news.biz;

import android.content.Context;
import android.text.TextUtils;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.NewsDetailItem;
import com.briverex.yueyang.network.CSDataDetail;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailBiz extends CSDataDetail {
    private List<NewsDetailItem> DetailItems = new ArrayList<>();

    private NewsDetailBiz() {
        super("ViewNewsDetail");
    }

    /**
     * 查看详细
     */
    public static NewsDetailBiz getInstance(Context context, String id,String customerid) {
        NewsDetailBiz api = new NewsDetailBiz();
        api.putParameter("ab0101", id);
        api.putParameter("customerid", customerid);
        YYApplication yyapplication=(YYApplication) context.getApplicationContext();
        if(TextUtils.isEmpty(yyapplication.channelId)){
            yyapplication.channelId = "000000";
            yyapplication.userPushId = "000000";
        }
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
        // responseData is filled by the base connect. When it is null, the list stays empty.
        if (responseData!=null) {
                NewsDetailItem detailItem = new NewsDetailItem();
                try {
                    // Each field is cast to String, and a non-string value throws. Because the add
                    // is inside the try, any failure leaves the list empty instead of adding a
                    // partial item.
                    String temp = (String) responseData.get("ab0102");
                    // Only the title has "<br>" turned into newlines. The other text fields are
                    // stored as received.
                    if(!TextUtils.isEmpty(temp))
                        temp = temp.replace("<br>", "\n");
                    detailItem.setTitle(temp);
                    detailItem.setImgUrl((String) responseData.get("ab0104"));
                    detailItem.setVideoUrl((String)responseData.get("ab0109"));
                    detailItem.setPlayTime((String)responseData.get("ab0110"));
                    detailItem.setDate((String)responseData.get("aa0007"));
                    detailItem.setWrite((String)responseData.get("ab0203"));
                    detailItem.setSource((String)responseData.get("ab0204"));
                    detailItem.setContents((String)responseData.get("ab0205"));
                    detailItem.setIsfavorites((String)responseData.get("isfavorites"));
                    detailItem.setAb0117((String) responseData.get("ab0117"));
                    String strSharp = (String) responseData.get("share_link");
                    detailItem.setShareLink(strSharp);
                    DetailItems.add(detailItem);
                } catch (Exception e) {
                    System.err.println("News Detail Pasing error: " + e);
                }
        }
    }

    /**
     * Returns 0 or 1, since connect adds at most one item.
     */
    public Integer size() {
        return DetailItems.size();
    }

    public NewsDetailItem get(int index) {
        return DetailItems.get(index);
    }

}
