/*
 * Serializable holder for one sub-entry of a news record.
 */
package com.briverex.yueyang.qmtjz.utils;

import java.io.Serializable;

public class MediaNewSubItem implements Serializable {
	public String ab1303;// 次级id
	public String ab1304;
}
