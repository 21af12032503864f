package com.briverex.yueyang.qmtjz.utils;

/**
 * One entry of a news item's list; ab1304 already has "<br>" turned into line breaks.
 */
public class MediaNewSubItem {
	public String ab1303;// 次级id
	public String ab1304;
}
