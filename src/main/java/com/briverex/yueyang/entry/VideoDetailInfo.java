/*
 * Holds the details of one live video programme. These are the column name, number, image and
 * description, the programme ID, name, image, description and play address, the running date, the
 * start and end times, and the host. Each setter copies one argument into one field and each
 * getter returns it, so values that were never set read as null.
 */
package com.briverex.yueyang.entry;

/** 视频直播详情 */
public class VideoDetailInfo extends History{
	private String columnName;
	private String columnImg;
	private String runningDate;
	/**
	 * The field and its accessors share the cloumn spelling, as in getCloumnDesc.
	 */
	private String cloumnDesc;
	private String startTime;
	private String columnNo;
	private String programeDesc;
	private String master;
	private String programeName;
	private String programeImg;
	private String programeAdd;
	private String programeId;
	private String endTime;
	/**
	 * Stores into programeId; the accessor pair is spelled ProgramId while the field is spelled
	 * programe.
	 */
	public void setProgramId(String ProgramId){
		programeId = ProgramId;
	}
	/** 节目直播ID */
	public String getProgramId(){
		return programeId;
	}

	public void setColumnName(String ColumnName) {
		this.columnName = ColumnName;
	}
	/** 栏目名称 */
	public String getColumnName() {
		return columnName;
	}

	public void setColumnNo(String ColumnNo) {
		this.columnNo = ColumnNo;
	}
	/** 栏目号 */
	public String getColumnNo() {
		return columnNo;
	}

	public void setColumnImg(String ColumnImg) {
		this.columnImg = ColumnImg;
	}
	/** 栏目图片 */
	public String getColumnImg() {
		return columnImg;
	}

	public void setRunningDate(String RunningDate) {
		this.runningDate = RunningDate;
	}
	/** 播放日期 */
	public String getRunningDate() {
		return runningDate;
	}

	/**
	 * The StartDate accessors read and write startTime, and the EndDate accessors read and write
	 * endTime; the value is kept as a raw string, with no parsing or range check.
	 */
	public void setStartDate(String StartDate) {
		this.startTime = StartDate;
	}
	/** 起始时间 */
	public String getStartDate() {
		return startTime;
	}
	public void setEndDate(String EndDate){
		this.endTime = EndDate;
	}
	/** 结束时间  */
	public String getEndDate(){
		return endTime;
	}
	public void setProgrameDesc(String ProgrameDesc) {
		this.programeDesc = ProgrameDesc;
	}
	/** 节目介绍 */
	public String getProgrameDesc() {
		return programeDesc;
	}

	public void setCloumnDesc(String CloumnDesc) {
		this.cloumnDesc = CloumnDesc;
	}
	/** 栏目介绍  */
	public String getCloumnDesc() {
		return cloumnDesc;
	}

	public void setMaster(String Master) {
		this.master = Master;
	}
	/** 主播  */
	public String getMaster() {
		return master;
	}

	public void setProgrameName(String ProgrameName) {
		this.programeName = ProgrameName;
	}
	/** 节目名称  */
	public String getProgrameName() {
		return programeName;
	}

	public void setProgrameImg(String ProgrameImg) {
		this.programeImg = ProgrameImg;
	}
	/**  节目图片 */
	public String getProgrameImg() {
		return programeImg;
	}

	public void setProgrameAdd(String ProgrameAdd) {
		this.programeAdd = ProgrameAdd;
	}
	/** 播放地址 */
	public String getProgrameAdd() {
		return programeAdd;
	}
}
