/*
 * Collects POST form fields in insertion order and turns them into NameValuePair lists or a
 * URL-encoded HttpEntity. A key put twice keeps its first position with the latest value.
 */
package com.briverex.yueyang.network.volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * POST表单参数. 同名参数后放入的覆盖先放入的; 请求体为UTF-8编码的application/x-www-form-urlencoded.
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	public HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(getParamsList(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Only reachable if UTF-8 were unsupported; callers then get a null entity.
			return null;
		}
	}
}
