/*
 * Holds the result of a login check: a success flag, a message, and user-related strings, plus the
 * timestamp inherited from History. Each field is filled by its setter and read by its getter with
 * no checks or conversion, so a getter returns whatever was last set. Every field except
 * isreporter starts as null.
 */
package com.briverex.yueyang.entry;

public class ChkLoginItem extends History{

	private boolean bSuccess;
	private String sMessage;
	private String userId;
	private String userName;
	private String customerId;
	private String point;
    private String fileName;
    private String ispolice;
    private String isinoutmanger;
    /**
     * Starts as an empty string, so getIsreporter returns "" rather than null until it is set.
     */
    private String isreporter = "";
    private String ac0132;
    
	public void  setSuccess(boolean sucess) {
		bSuccess = sucess;
	}
	
	public void setMessage(String sRet){
		sMessage = sRet;
	}
	
	public void setUserId(String sRet){
		userId = sRet;
	}
	
	public void setUserName(String sRet){
		userName = sRet;
	}
	
	public void setCustomerId(String sRet){
		customerId = sRet;
	}
	
	public void setPoint(String sRet){
		point = sRet;
	}
	
	public void setFileName(String sRet){
		fileName = sRet;
	}

    public void setIspolice(String ispolice) {
        this.ispolice = ispolice;
    }

    public void setIsinoutmanger(String isinoutmanger) {
        this.isinoutmanger = isinoutmanger;
    }

    public void setIsreporter(String isreporter) {
        this.isreporter = isreporter;
    }
    
    public void setAc0132(String sRet){
		ac0132 = sRet;
	}
	
	public boolean  getSuccess() {
		return bSuccess;
	}
	
	public String getMessage(){
		return sMessage;
	}
	
	public String getUserId(){
		return userId;
	}
	
	/**
	 * The getter is spelled getUsername while the setter is setUserName, so callers must use this
	 * exact spelling to read the name.
	 */
	public String getUsername(){
		return userName;
	}
	
	public String getCustomerId(){
		return customerId;
	}
	
	public String getPoint(){
		return point;
	}
	
	public String getFileName(){
		return fileName;
	}

    public String getIspolice() {
        return ispolice;
    }

    public String getIsinoutmanger() {
        return isinoutmanger;
    }

    public String getIsreporter() {
        return isreporter;
    }
    
    public String getAc0132(){
		return ac0132;
	}
	
}
