/*
 * Keeps the title, image URL, content and link for a share action, each as a string that is set
 * and read on its own.
 */
package com.briverex.yueyang.entry;

public class ShareParaItem extends History {
	private String share_title;
	private String share_imageurl;
	private String share_content;
	private String share_link;
	
	public void setShareTitle(String share_title){
		this.share_title = share_title;
	}
	public void setShareImageurl(String share_imageurl){
		this.share_imageurl = share_imageurl;
	}
	public void setShareContent(String share_content){
		this.share_content = share_content;
	}
	public void setShareLink(String share_link){
		this.share_link = share_link;
	}
	
	public String getShareTitle(){
		return share_title;
	}
	public String getShareImageurl(){
		return share_imageurl;
	}
	/**
	 * Despite its name, this takes no argument and returns share_content; it is the only reader
	 * for that field.
	 */
	public String setShareContent(){
		return share_content;
	}
	public String getShareLink(){
		return share_link;
	}
}
