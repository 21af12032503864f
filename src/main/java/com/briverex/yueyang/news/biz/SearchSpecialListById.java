/*
 * Loads the news list for the given aa0207, ab0302 and ab0101 through the "SearchNewsListById"
 * request and turns each entry of the "root" list into a NewsItem. getInstance sets the parameters
 * and the GET method, adds the channel and push ids as they stand without defaulting them, and
 * calls connect. connect appends to NewsItems without clearing it, and DeleteAll is the only way
 * to empty the list. Photo entries also carry their picture list.
 */
package com.briverex.yueyang.news.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.NewsItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SearchSpecialListById extends CSDataDefault {
    private List<NewsItem> NewsItems = new ArrayList<NewsItem>();
    protected SearchSpecialListById() {
        super("SearchNewsListById");
    }

    public static SearchSpecialListById getInstance(Context context,  String aa0207,String ab0302,String ab0101) {
        SearchSpecialListById api = new SearchSpecialListById();
        api.putParameter("aa0207", aa0207);
        api.putParameter("ab0302", ab0302);
        api.putParameter("ab0101", ab0101);
        api.setMethod(HttpData.Method.GET);
        api.setContext(context);
        YYApplication yyapplication=(YYApplication) context.getApplicationContext();
        api.putParameter("y0102", yyapplication.channelId);
        api.putParameter("y0103", yyapplication.userPushId);
        api.putParameter("y0105", "ANDROID");
        api.connect();
        return api;
    }

    @Override
    public void connect() {
        super.connect();
        List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
        if (list != null) {
            for (Map<String, Object> obj : list) {
                NewsItem item = new NewsItem();
                try {
                    item.setId(obj.get("ab0101").toString());
                    // The title and contents have "<br>" turned into "\r\n", not the "\n" used by
                    // the comment and detail parsers.
                    String Title=((String) obj.get("ab0102")).replace("<br>", "\r\n");
                    item.setTitle(Title);
                    String Contents=((String) obj.get("ab0107")).replace("<br>", "\r\n");
                    item.setImgUrl(Objects.toString(obj.get("ab0104"), null));
                    item.setContents(Contents);
                    item.setDate(Objects.toString(obj.get("aa0007"), null));
                    item.setVideoUrl((String)obj.get("ab0109"));
                    item.setNewsType((String)obj.get("newstype"));
                    // The comparison is written as "photo".equals(...), so a missing newstype does
                    // not throw and simply skips the list.
                    if("photo".equals((String)obj.get("newstype")))
                        item.setList((List)obj.get("list"));
                    item.setFrom((String)obj.get("ab0204"));
                    item.setType((String)obj.get("ab0116"));
                    item.setClickCount((String)obj.get("ab0402"));
                    item.setShare(Objects.toString(obj.get("share_link"), null));
                    item.setab0302(Objects.toString(obj.get("ab0302"), null));
                    item.setAd0106(Objects.toString(obj.get("ad0106"), null));
                    item.setAd0101(Objects.toString(obj.get("ad0101"), null));
                    item.setAb0117(Objects.toString(obj.get("ab0117"), null));
                    // A missing picture, date, share link or column key is kept as null. A missing
                    // id, title or contents throws, and the item is still added with the fields set
                    // up to that point.
                    if (obj.containsKey("subject_sign"))
                        item.setSubject_sign(obj.get("subject_sign").toString());
                    if (obj.containsKey("btn_type"))
                        item.setBtn_type(obj.get("btn_type").toString());
                    if (obj.containsKey("web_link"))
                        item.setWeb_link(obj.get("web_link").toString());
                }catch (Exception e){
                    System.err.println("main scrol imageparsing error: " + e);
                };
                NewsItems.add(item);
            }
        }
    }
    /**
     * Passes straight through to the base class's error.
     */
    @Override
    public HttpData.Error getError(){
        return super.getError();
    }

    public Integer size() {
        return NewsItems.size();
    }

    public NewsItem get(int index) {
        return NewsItems.get(index);
    }
    /**
     * Because connect only appends, a caller reusing an instance must clear it to avoid duplicate
     * items.
     */
    public void DeleteAll(){
        NewsItems.clear();
    }
}
