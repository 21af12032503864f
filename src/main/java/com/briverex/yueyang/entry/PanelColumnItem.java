/*
 * Carries one programme slot of a live column as strings: live and programme IDs, column number
 * and name, running date, start and end times, image, description and host. Each field is set and
 * read on its own through plain accessors. Dates and times stay raw strings, so nothing here
 * checks that startTime comes before endTime. It extends History.
 */
package com.briverex.yueyang.entry;

public class PanelColumnItem extends History{
	private String liveID;
	private String programID;
	private String columnNo;
	private String columnName;
	/**
	 * Spelled runndingDate, and its accessors use the same spelling, so callers must write
	 * getRunndingDate and setRunndingDate.
	 */
	private String runndingDate;
	private String startTime;
	private String endTime;
	private String programImg;
	private String programDesc;
	private String master;
	public void setLiveID(String liveID){
		this.liveID = liveID;
	}
	public void setProgramID(String programID){
		this.programID = programID;
	}
	public void setColumnNo(String columnNo){
		this.columnNo = columnNo;
	}
	public void setColumnName(String columnName){
		this.columnName = columnName;
	}
	public void setRunndingDate(String runndingDate){
		this.runndingDate = runndingDate;
	}
	public void setStartTime(String startTime){
		this.startTime = startTime;
	}
	public void setEndTime(String endTime){
		this.endTime = endTime;
	}
	public void setProgramImg(String programImg){
		this.programImg = programImg;
	}
	public void setProgramDesc(String programDesc){
		this.programDesc = programDesc;
	}
	public void setMaster(String master){
		this.master = master;
	}
	public String getLiveID(){
		return liveID;
	}
	public String getProgramID(){
		return programID;
	}
	public String getColumnNo(){
		return columnNo;
	}
	public String getColumnName(){
		return columnName;
	}
	public String getRunndingDate(){
		return runndingDate;
	}
	public String getStartTime(){
		return startTime;
	}
	public String getEndTime(){
		return endTime;
	}
	public String getProgramImg(){
		return programImg;
	}
	public String getProgramDesc(){
		return programDesc;
	}
	public String getMaster(){
		return master;
	}
}
