package com.briverex.yueyang.log;

import com.valdelix.yueyang.util.LogUtil;

/**
 * 日志输出: i/d/w/e, 同LogUtil.
 */
public class Log extends LogUtil {
}
