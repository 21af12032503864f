/*
 * Top-level bean FastJsonUtil fills from the weather JSON; results stays null when the key is
 * absent.
 */
package com.briverex.yueyang.main.utils;

import java.util.List;

/**
 * 天气查询返回: {"results":[Result...]}.
 */
public class Weather {
	private List<Result> results;

	public List<Result> getResults() {
		return results;
	}

	public void setResults(List<Result> results) {
		this.results = results;
	}
}
