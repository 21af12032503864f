/*
 * Wraps a single paradetail string on top of History, with one setter and one getter.
 */
package com.briverex.yueyang.entry;

public class RetrieveParaItem extends History {
	private String paradetail;
	public void setParadetail(String paradetail) {
		this.paradetail = paradetail;
	}
	public String getParadetail() {
		return paradetail;
	}
}
