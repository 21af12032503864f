/*
 * Holds one entry of a multi-level panel: an ID, a title, an image, a video URL, name and
 * description, a caption and an optional list of live rows stored as maps. Each setter stores its
 * argument as given and each getter returns the stored value.
 */
package com.briverex.yueyang.entry;

import java.util.List;
import java.util.Map;

/**
 * 存放多级面板实体的类,方便数据之间的传递 
 * Id:标题ID
 * Title:文章标题
 * ImgUrl:图片地址
 * VideoUrl:视频地址
 * VideoName:视频名称
 * VideoVideoContents:视频内容介绍
 *
 */
public class PanelItem extends History {
	private String Id;
	private String Title;
	private String ImgUrl;
	private String VideoUrl;
	private String VideoName;
	private String caption;
	private String VideoContents;
	/**
	 * Starts as null, so callers of getLive must handle null when no live rows were set.
	 */
	private List<Map<String, Object>> live = null;
	public void setId(String Id) {
		this.Id = Id;
	}
	public void setTitle(String Title) {
		this.Title = Title;
	}
	public void setImgUrl(String ImgUrl) {
		this.ImgUrl = ImgUrl;
	}
	public void setVideoUrl(String VideoUrl) {
		this.VideoUrl = VideoUrl;
	}
	public void setVideoName(String VideoName) {
		this.VideoName = VideoName;
	}
	/**
	 * Writes the VideoContents field; the doubled word appears only in the accessor names.
	 */
	public void setVideoVideoContents(String VideoVideoContents) {
		this.VideoContents = VideoVideoContents;
	}
	public void setCaption(String Caption) {
		this.caption = Caption;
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
	public String getVideoUrl() {
		return VideoUrl;
	}
	public String getVideoName() {
		return VideoName;
	}
	public String getVideoVideoContents() {
		return VideoContents;
	}
	public String getCaption() {
		return caption;
	}
	public List<Map<String, Object>> getLive() {
		return live;
	}
	public void setLive(List<Map<String, Object>> live) {
		this.live = live;
	}
}
