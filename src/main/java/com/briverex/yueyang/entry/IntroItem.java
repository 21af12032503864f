/*
 * Serializable holder for one intro image: an id, an image URL and a paracode. Each starts as an
 * empty string, so a getter returns null only after null has been set.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;

public class IntroItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imgid = "";
	private String imgurl = "";
	private String paracode = "";
	
	public String getImgId(){
		return imgid;
	}
	
	public void setImgId(String id){
		imgid = id;
	}
	
	public String getImgurl(){
		return imgurl;
	}
	
	public void setParacode(String param){
		paracode = param;
	}
	
	public String getParacode(){
		return paracode;
	}
	
	public void setImgurl(String url){
		imgurl = url;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
