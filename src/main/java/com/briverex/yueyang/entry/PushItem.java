/*
 * Write-only holder for one push message's contents and type strings.
 */
package com.briverex.yueyang.entry;

/**
 * 弹出框中收到的一条推送: 内容与类型.
 */
public class PushItem {
	private String contents;
	private String type;

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setType(String type) {
		this.type = type;
	}
}
