/*
 * Android Parcelable for one pager slide, holding an image URL, news id, date string and news type
 * in public fields that start as empty strings. The constructors fill two, three or all four of
 * these fields. Only IMG_URL and NEWS_ID are written to and read from a Parcel, so after a round
 * trip Date and newsType are empty again. transform is a standalone helper that reinterprets a GMT
 * timestamp string in the device's time zone.
 */
package com.briverex.yueyang.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainPagerItem implements Parcelable{

    public String IMG_URL = new String();//图片链接地址
    public String NEWS_ID = new String();//新闻id
    public String Date = new String();
    public String newsType = new String();

    /**
     * Android calls this static CREATOR to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray allocates a typed array of the requested size.
     */
    public static final Parcelable.Creator<MainPagerItem> CREATOR = new Creator<MainPagerItem>() {
        @Override
        public MainPagerItem createFromParcel(Parcel source) {
            return new MainPagerItem(source);
        }

        @Override
        public MainPagerItem[] newArray(int size) {
            return new MainPagerItem[size];
        }
    };


    public MainPagerItem(){
    }

    //Parcel Read
    public MainPagerItem(Parcel in){
        //注意顺序 先写String类型的
        this.IMG_URL = in.readString();
        // Reads must follow the write order in writeToParcel. A new field has to be written and
        // read at the same position in both methods.
        this.NEWS_ID = in.readString();
    }

    public MainPagerItem(String ImgUrl,String NewsID){
        this.IMG_URL = ImgUrl;
        this.NEWS_ID = NewsID;
    }
    public MainPagerItem(String ImgUrl,String NewsID, String date){
        this.IMG_URL = ImgUrl;
        this.NEWS_ID = NewsID;
        this.Date = date;
    }

    public MainPagerItem(String ImgUrl,String NewsID, String date, String newsType){
        this.IMG_URL = ImgUrl;
        this.NEWS_ID = NewsID;
        this.Date = date;
        this.newsType = newsType;
    }


    //日期格式化：把GMT时间转换为设备当前时区的时间
    public String transform(String initDate){
        // Stays empty if parsing fails, so malformed input yields an empty string instead of an
        // exception.
        String status = "";
        SimpleDateFormat formatBegin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar ca = Calendar.getInstance();
        //获取本地设备当前时区
        java.util.TimeZone timeZone1 = ca.getTimeZone();
        formatBegin.setTimeZone(timeZone1);

        SimpleDateFormat formatEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //取0时区
        java.util.TimeZone timeZone2 = null;
        timeZone2 = java.util.TimeZone.getTimeZone("GMT");

        formatEnd.setTimeZone(timeZone2);

        Date init = new Date();
        try {
            // On a device eight hours ahead of GMT, an input at 12:00:00 parses to that instant
            // and formats as 20:00:00. When the shift crosses midnight, the day moves as well.
            init = formatEnd.parse(initDate);//先按0时区解析
            status = formatBegin.format(init);//格式化成设备当前时区
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return status;
    }

    @Override
    public int describeContents() {
        //Parcelable内容描述，返回值0
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel写入数据
        dest.writeString(IMG_URL);
        // Date and newsType are not written here, so they are not carried across the Parcel.
        dest.writeString(NEWS_ID);
    }
}
