/*
 * Flat record for one home search result, extending History for a separate parsed timestamp. It
 * holds display fields (type, id, title, image and video URLs, contents and a date string), bus
 * strings, several code-named fields, a click count, share, favorites, busreserve and module
 * strings, and a list of maps for nested rows. Each field is filled by its setter and read by its
 * getter with no validation or conversion. Every field starts null until it is set.
 */
package com.briverex.yueyang.entry;

import java.util.List;
import java.util.Map;

public class HomeSearchItem extends History{

	private String Type;
	private String Id;
	private String Title;
	private String ImgUrl;
	private String contents;
	/**
	 * Plain text, separate from History's private Date field. setDate does not change what
	 * getDateByFormat renders, and setDateByFormat does not change this string.
	 */
	private String date;
	private String VideoUrl;
	private String Newstype;

	private String ab0701;
	private String aj0201;

	private String busNum;
	private String busLine;
	private String busEnd;

	private String aj0301;
	private String times;
	private String aj0202;
	private String aj0104;
	private String aj0105;
    
	private String ab0302;
	private String from;
	private String share;
	/**
	 * Package-private, so other classes in this package can read or replace it without the
	 * accessors. setList keeps the caller's list itself, not a copy.
	 */
	List<Map<String, Object>> list;
	
    private String busreserve;
    private String favorites;
    private String module;

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public String getType() {
		return Type;
	}
	
	public String getClickCount() {
		return sCount;
	}
	
	public List<Map<String, Object>> getList() {
		return list;
	}
	
	
	public void setClickCount(String sCount) {
		this.sCount = sCount;
	}

	/**
	 * Backs getClickCount and setClickCount. Where a field sits in the class body does not affect
	 * the methods declared above it.
	 */
	private String sCount;

	public void setType(String Type) {
		this.Type = Type;
	}

	/**
	 * The code-named fields use lower-case accessor prefixes such as setaj0201 and getab0701, and
	 * times uses settimes and gettimes. Anything that looks up accessors by name must match this
	 * spelling.
	 */
	public void setaj0201(String aj0201) {
		this.aj0201 = aj0201;
	}
	
	public void setaj0104(String aj0104) {
		this.aj0104 = aj0104;
	}
	
	public void setaj0105(String aj0105) {
		this.aj0105 = aj0105;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public void setImgUrl(String ImgUrl) {
		this.ImgUrl = ImgUrl;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setVideoUrl(String VideoUrl) {
		this.VideoUrl = VideoUrl;
	}

	/**
	 * Writes the Newstype field. The accessor pair is spelled setNewsType and getNewsType.
	 */
	public void setNewsType(String Newstype) {
		this.Newstype = Newstype;
	}

	public void setab0701(String ab0701) {
		this.ab0701 = ab0701;
	}

	public void setbusNum(String busNum) {
		this.busNum = busNum;
	}

	public void setbusLine(String busLine) {
		this.busLine = busLine;
	}

	public void setbusEnd(String busEnd) {
		this.busEnd = busEnd;
	}
	
	public void setaj0301(String aj0301) {
		this.aj0301 = aj0301;
	}
	
	public void settimes(String times) {
		this.times = times;
	}
	
	public void setaj0202(String aj0202) {
		this.aj0202 = aj0202;
	}
	
	public void setFrom(String from) {
	    this.from = from;
	}
	
	public void setShare(String share) {
		this.share = share;
	}

    public void setab0302(String ab0302) {
        this.ab0302 = ab0302;
    }

    public String getFrom() {
        return from;
    }

    public String getaj0201() {
        return aj0201;
    }

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getContents() {
		return contents;
	}

	public String getShare() {
		return share;
	}

	public String getDate() {
		return date;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getNewsType() {
		return Newstype;
	}
	

	public String getab0701() {
		return ab0701;
	}

	public String getbusNum() {
		return busNum;
	}

	public String getbusLine() {
		return busLine;
	}
	
	public String getbusEnd() {
		return busEnd;
	}
	
	public String getaj0301() {
		return aj0301;
	}
	
	public String gettimes() {
		return times;
	}
	
	public String getaj0202() {
		return aj0202;
	}
	
	public String getaj0105() {
		return aj0105;
	}
	
	public String getaj0104() {
		return aj0104;
	}

    public String getab0302() {
        return ab0302;
    }
    
    public String getBusreserve() {
        return busreserve;
    }

    public void setBusreserve(String busreserve) {
        this.busreserve = busreserve;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
