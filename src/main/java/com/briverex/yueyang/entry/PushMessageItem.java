/*
 * Represents one pushed message with its sequence number, text, type code and type content with
 * their descriptions, and its planned, received and read times, plus a selection flag. It is
 * Serializable, and because no field is transient, every field, including bSel, is part of its
 * serialized form. Each accessor stores or returns a single field.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * removing fields changes it.
 */
public class PushMessageItem implements Serializable {
	/**
	 * Selection flag read and written through getSel and setSel; it is false until set.
	 */
	private boolean bSel;
	private String mid;
	private String messagepushseq;
	private String message;
	private String type_code;
	private String type_code_desc;
	private String type_content;
	private String type_content_desc;
	private String plantime;
	private String apprecvtime;
	private String seetime;//阅读时间
	
	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setSel(boolean bsel){
		this.bSel = bsel;
	}
	public boolean getSel(){
		return this.bSel;
	}
	public void setMessagepushseq(String messagepushseq){
		this.messagepushseq = messagepushseq;
	}
	public String getMessagepushseq(){
		return messagepushseq;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	public String getMessage(){
		return message;
	}
	
	public void setTypeCode(String type_code){
		this.type_code = type_code;
	}
	public String getTypeCode(){
		return type_code;
	}
	
	public void setTypeCodeDesc(String type_code_desc){
		this.type_code_desc = type_code_desc;
	}
	public String getTypeCodeDesc(){
		return type_code_desc;
	}
	
	public void setTypeContent(String type_content){
		this.type_content = type_content;
	}
	public String getTypeContent(){
		return type_content;
	}
	
	public void setTypeContentDesc(String type_content_desc){
		this.type_content_desc = type_content_desc;
	}
	public String getTypeContentDesc(){
		return type_content_desc;
	}
	
	public void setPlantime(String plantime){
		this.plantime = plantime;
	}
	public String getPlantime(){
		return plantime;
	}
	
	public void setApprecvtime(String apprecvtime){
		this.apprecvtime = apprecvtime;
	}
	public String getApprecvtime(){
		return apprecvtime;
	}
	
	public void setSeetime(String seetime){
		this.seetime = seetime;
	}
	public String getSeetime(){
		return seetime;
	}
}
