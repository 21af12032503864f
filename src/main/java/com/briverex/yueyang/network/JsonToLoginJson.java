/*
 * Posts the parameter map in its toString form and reads a login reply into a fixed set of fields.
 * connect runs the inherited request and, only if the inherited isSuccess passes, decodes the body
 * as gb2312, strips line breaks and a callback( ... ) wrapper, and parses the first JSON value
 * with org.json. The private getObject records msg, success and the account and role keys in
 * responseData. The public getters read that map with null, empty-text or zero defaults.
 */
package com.briverex.yueyang.network;

import android.annotation.SuppressLint;

import com.briverex.yueyang.log.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonToLoginJson extends HttpData {
    private String requestCharset;
    /**
     * gb2312 by default, where JsonToCallJson uses UTF-8; setResponseCharset must be called before
     * connect to change it.
     */
    private String responseCharset = "gb2312";
    /**
     * Replaced only after a successful parse, so a later failed connect leaves the previous
     * reply's values readable.
     */
    protected Map<String, Object> responseData = new HashMap<>();

    public JsonToLoginJson() {
        super();

        this.setMethod(Method.POST);
    }

    /**
     * 设置请求字符编码.
     *
     * @param charset 字符编码.
     */
    public void setRequestCharset(String charset) {
        this.requestCharset = charset;
    }

    /**
     * 设置响应字符编码.
     *
     * @param charset 字符编码.
     */
    public void setResponseCharset(String charset) {
        this.responseCharset = charset;
    }

    @Override
    protected void writeBody(OutputStream out, Map<String, Object> parameters)
            throws IOException {
        if (this.requestCharset == null) {
            // Writes the HashMap's toString text, e.g. {user=a, id=5}, rather than JSON; a null
            // requestCharset means the platform default encoding.
            out.write(parameters.toString().getBytes());
        } else {
            out.write(parameters.toString().getBytes(this.requestCharset));
        }
        Log.d("API", "Request: " + parameters.toString());
    }

    @Override
    @SuppressLint("NewApi")
    public void connect() {
        super.connect();

        if (super.isSuccess()) {

            String response;

            try {
                // 返回字符串.
                response = this.getResponseString(this.responseCharset);

                // 处理返回数据格式问题.
                response = response.replace("\r\n", "").trim();
                if (response.startsWith("callback")) {
                    response = response.substring("callback".length()).trim();
                }
                if (response.startsWith("(") && response.lastIndexOf(')') > 0) {
                    response = response.substring(1, response.lastIndexOf(')'));
                }
            } catch (Exception e) {
                response = "";
                e.printStackTrace();
            }

            Log.d("API", "Response: " + response);
            // Reached with "" both for an empty body and for a read failure caught above; either
            // records NO_DATA.
            if (response.isEmpty()) {
                this.setError(Error.NO_DATA);
            } else {
                JSONTokener jsonParser = new JSONTokener(response);
                JSONObject person = null;

                try {
                    // Only the first JSON value is read; non-object values fail the cast and
                    // malformed text throws, and both lead to INVALID_DATA below.
                    person = (JSONObject) jsonParser.nextValue();
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                }

                if (person == null) {
                    this.setError(Error.INVALID_DATA);
                } else {
                    this.responseData = this.getObject(person);
                }
            }
        }
    }

    public Object get(String name) {
        Object o;
        try {
            o = this.responseData.get(name);
        } catch (Exception e) {
            o = null;
        }
        return o;
    }

    public String getString(String name) {
        String s;
        try {
            // Empty text for absent keys and for the nulls stored by optString below.
            s = this.responseData.get(name).toString();
        } catch (Exception e) {
            s = "";
        }
        return s;
    }

    public int getInt(String name) {
        int i;
        try {
            // For example "7" gives 7, while "7.0", "true" or "" give 0.
            i = Integer.parseInt(this.getString(name));
        } catch (Exception e) {
            i = 0;
        }
        return i;
    }

    public double getDouble(String name) {
        double d;
        try {
            d = Double.parseDouble(this.getString(name));
        } catch (Exception e) {
            d = 0;
        }
        return d;
    }

    public Map<String, Object> getObject(String name) {
        // Unchecked cast: null for a missing key, ClassCastException when the stored value is not
        // a map.
        return (Map<String, Object>) this.get(name);
    }

    public List<Object> getArray(String name) {
        return (List<Object>) this.get(name);
    }

    private Map<String, Object> getObject(JSONObject object) {
        Map<String, Object> result = new HashMap<>();

        try {
            // Both required reads come before any put, so a reply missing msg or success leaves
            // the map empty and getString("result") empty.
            String strMsg = object.getString("msg");
            boolean bSuccess = object.getBoolean("success");
            // result is set by the client as a marker that msg and success parsed, independent of
            // the success value.
            result.put("result", "OK");
            result.put("msg", strMsg);
            result.put("success", bSuccess);
            // Optional keys use a null fallback, so an absent ispolice or userid reads back as
            // empty text through getString.
            result.put("customerid", object.optString("customerid", null));
            result.put("username", object.optString("username", null));
            result.put("userid", object.optString("userid", null));
            result.put("ac0125", object.optString("ac0125", null));
            result.put("fileName", object.optString("fileName", null));
            result.put("ispolice", object.optString("ispolice", null));
            result.put("isreporter", object.optString("isreporter", null));
            result.put("isinoutmanager", object.optString("isinoutmanager", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
