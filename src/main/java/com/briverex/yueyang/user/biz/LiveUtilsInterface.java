/*
 * Callback with one method, update, which passes a list of string-keyed maps to the implementer.
 */
package com.briverex.yueyang.user.biz;

import java.util.List;
import java.util.Map;

public interface LiveUtilsInterface {
	public void update(List<Map<String, Object>> liveUtlisClasss);

}
