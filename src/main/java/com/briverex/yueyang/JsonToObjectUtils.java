/*
 * Holds one page of a list reply: the parsed rows in root, and the total count kept as the string
 * the reply sent rather than as a number.
 */
package com.briverex.yueyang;

import java.util.List;

/**
 * 列表类接口的返回: {"root":[...], "total":"..."}, 由fastjson按TypeReference解析.
 */
public class JsonToObjectUtils<T> {
	private List<T> root;
	private String total;

	public List<T> getRoot() {
		return root;
	}

	public void setRoot(List<T> root) {
		this.root = root;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
