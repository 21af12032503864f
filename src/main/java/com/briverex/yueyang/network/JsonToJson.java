/*
 * Sends parameters as a JSON object and parses the reply with json-simple into plain Java maps and
 * lists. It defaults to GET and reads replies as gb2312. connect runs the inherited request and,
 * only when the inherited isSuccess passes, keeps the text in response, strips a callback( ... )
 * wrapper and line breaks, and converts the parsed object recursively into responseData.
 * connectFake feeds given text through the same parsing without a network call, and the getters
 * read responseData with null, empty or zero defaults.
 */
package com.briverex.yueyang.network;

import android.annotation.SuppressLint;

import com.briverex.yueyang.log.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class JsonToJson extends HttpData {
    private String requestCharset;
    /**
     * Replies are decoded as gb2312 unless setResponseCharset changes it, unlike the UTF-8 default
     * in JsonToCallJson.
     */
    private String responseCharset = "gb2312";
    /**
     * Package-private reply text after unwrapping, returned by getString(); null until connect
     * reaches the read step, and "" after a read failure.
     */
    String response;
    protected Map<String, Object> responseData = new HashMap<>();

    public JsonToJson() {
        super();

        this.setMethod(Method.GET);
    }

    public void setRequestCharset(String charset) {
        this.requestCharset = charset;
    }

    public void setResponseCharset(String charset) {
        this.responseCharset = charset;
    }

    @Override
    protected void writeBody(OutputStream out, Map<String, Object> parameters) throws IOException {
        // json-simple's JSONObject is a map, so putAll copies the parameters and toJSONString
        // yields text such as {"id":5}.
        JSONObject json = new JSONObject();
        json.putAll(parameters);

        if (this.requestCharset == null) {
            out.write(json.toJSONString().getBytes());
        } else {
            out.write(json.toJSONString().getBytes(this.requestCharset));
        }
        Log.d("API", "Request: " + json.toJSONString());
    }

    public String getString()
    {
        return response;
    }
    @Override
    @SuppressLint("NewApi")
    public void connect() {
        super.connect();

        if (super.isSuccess()) {
            try {
                // 返回字符串.
                this.response = this.getResponseString(this.responseCharset);
                // Example: callback({"a":1})\r\n becomes {"a":1})\r\n, then {"a":1}), and since it
                // was wrapped, the trailing parenthesis is cut to leave {"a":1}; every callback(
                // occurrence is removed, including inside values.
                boolean wrapped = this.response.contains("callback(");
                this.response = this.response.replace("callback(", "");
                this.response = this.response.replace("\r\n", "");
                if (wrapped) {
                    this.response = this.response.trim();
                    if (this.response.endsWith(")")) {
                        this.response = this.response.substring(0, this.response.length() - 1);
                    }
                }
            } catch (Exception e) {
                this.response = "";
                e.printStackTrace();
            }

            // An empty reply becomes NO_DATA only when no earlier error was set; otherwise the
            // existing error is written back unchanged.
            if (this.response.isEmpty()) {
                // 没有其他错误时标记为没有数据, 否则保留原有错误.
                if (this.getError() == Error.NONE) {
                    this.setError(Error.NO_DATA);
                } else {
                    this.setError(this.getError());
                }
            } else {
                // JSONValue.parse returns null for malformed text, and the instanceof test also
                // rejects top-level arrays or scalars, so both end as INVALID_DATA.
                Object parsed = JSONValue.parse(this.response);
                JSONObject json = parsed instanceof JSONObject ? (JSONObject) parsed : null;
                if (json == null) {
                    this.setError(Error.INVALID_DATA);
                } else {
                    this.responseData = this.getObject(json);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void connectFake(String data) {
        // Marks success without a network call; the local response shadows the field, so
        // getString() does not return this data, and a null data argument throws.
        super.connectFake();

        String response = data;

        if (response.isEmpty()) {
            this.setError(Error.NO_DATA);
        } else {
            JSONObject json = (JSONObject) JSONValue.parse(response);
            if (json == null) {
                this.setError(Error.INVALID_DATA);
            } else {
                this.responseData = this.getObject(json);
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
            // A missing key or a null value throws inside the try and yields empty text.
            s = this.responseData.get(name).toString();
        } catch (Exception e) {
            s = "";
        }
        return s;
    }

    public int getInt(String name) {
        int i;
        try {
            // json-simple stores whole numbers as Long, so 5 reads as 5, but 3000000000 overflows
            // int parsing and gives 0, as do decimals and missing keys.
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
        // Unchecked cast: null for a missing key, ClassCastException if the value is not a map.
        return (Map<String, Object>) this.get(name);
    }

    public List<Object> getArray(String name) {
        return (List<Object>) this.get(name);
    }

    private Map<String, Object> getObject(JSONObject object) {
        Map<String, Object> result = new HashMap<>();
        for (Object o : object.keySet()) {
            Object value = object.get(o);

            if (value == null) {
                result.put(o.toString(), null);
            } else if (value.getClass() == JSONObject.class) {
                result.put(o.toString(), this.getObject((JSONObject) value));
            } else if (value.getClass() == JSONArray.class) {
                result.put(o.toString(), this.getArray((JSONArray) value));
            } else {
                result.put(o.toString(), value);
            }
        }
        return result;
    }

    private List<Object> getArray(JSONArray array) {
        List<Object> result = new ArrayList<>();
        // Keeps element order and null slots; nested containers are converted by the same rules as
        // getObject.
        for (Object o : array) {
            if (o == null) {
                result.add(null);
            } else if (o.getClass() == JSONObject.class) {
                result.add(this.getObject((JSONObject) o));
            } else if (o.getClass() == JSONArray.class) {
                result.add(this.getArray((JSONArray) o));
            } else {
                result.add(o);
            }
        }
        return result;
    }
}
