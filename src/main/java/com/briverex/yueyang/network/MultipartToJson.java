/*
 * Builds a multipart/form-data POST body: each non-null parameter becomes a text part, then one
 * part per putFile entry whose bytes come from the subclass's writeFile, then the closing
 * boundary. Text is encoded as UTF-8, also set as the response charset. setBoundary must be called
 * before the body is written.
 */
package com.briverex.yueyang.network;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data方式上传文件(POST). 参数逐个写为表单字段, 文件内容由子类在writeFile中写出;
 * 返回的JSON(UTF-8)同JsonToJson解析.
 */
public abstract class MultipartToJson extends JsonToJson {
	private static final String CRLF = "\r\n";
	private static final String CHARSET = "UTF-8";

	private String boundary;
	private List<String[]> files = new ArrayList<String[]>();// {name, fileName, contentType}

	public MultipartToJson() {
		super();

		this.setMethod(Method.POST);
		this.setResponseCharset(CHARSET);
	}

	public void setBoundary(String boundary) {
		this.boundary = boundary;
	}

	/**
	 * 添加要上传的文件.
	 *
	 * @param name
	 *            表单字段名.
	 * @param fileName
	 *            文件名.
	 * @param contentType
	 *            文件类型.
	 */
	public void putFile(String name, String fileName, String contentType) {
		this.files.add(new String[] { name, fileName, contentType });
	}

	/**
	 * 写出表单字段name对应的文件内容.
	 */
	protected abstract void writeFile(OutputStream out, String name) throws IOException;

	@Override
	protected void writeBody(OutputStream out, Map<String, Object> parameters) throws IOException {
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			// A null value produces no part at all, not an empty field.
			if (value == null) {
				continue;
			}
			write(out, "--" + boundary + CRLF);
			write(out, "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF + CRLF);
			write(out, value.toString() + CRLF);
		}
		for (String[] file : files) {
			write(out, "--" + boundary + CRLF);
			write(out, "Content-Disposition: form-data; name=\"" + file[0] + "\"; filename=\"" + file[1] + "\"" + CRLF);
			write(out, "Content-Type: " + file[2] + CRLF + CRLF);
			// The subclass writes only this file's bytes; the CRLF after it ends the part before
			// the next boundary.
			writeFile(out, file[0]);
			write(out, CRLF);
		}
		// The trailing -- marks the last boundary; a body with no fields or files is only this
		// line.
		write(out, "--" + boundary + "--" + CRLF);
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(CHARSET));
	}
}
