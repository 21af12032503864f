/*
 * Callback pair receiving a typed result on success or a VolleyError on failure.
 */
package com.briverex.yueyang.network.volley;

import com.android.volley.VolleyError;

public interface RequestJsonListener<T> {
    /**请求成功*/
    public void requestSuccess(T result);
    /**请求失败*/
    public void requestError(VolleyError error);
}
