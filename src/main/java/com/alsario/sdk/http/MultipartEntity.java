/*
 * Each add call appends a part's header and content to one in-memory buffer right away, with every
 * part delimited by a boundary made from the current time. getBody copies that buffer and appends
 * the closing boundary, so it can be called more than once.
 */
package com.alsario.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A multipart/form-data body built part by part. A file that can't be read is sent empty.
 */
public class MultipartEntity {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private final String mBoundary = "----AlsaRio" + System.currentTimeMillis();
	private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();

	public void addStringPart(String name, String value) {
		write("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
	}

	public void addFilePart(String name, File file) {
		write("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		try {
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			// read returns -1 at end of file, and bytes read before a failure stay in the part.
			for (int n; (n = in.read(buffer)) > 0;) {
				mOutput.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		write("\r\n");
	}

	private void write(String text) {
		byte[] bytes = text.getBytes(UTF_8);
		mOutput.write(bytes, 0, bytes.length);
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	public byte[] getBody() {
		// For example, one part "id"="7" gives --B, two header lines, a blank line and 7, and then
		// --B-- closes the body.
		byte[] end = ("--" + mBoundary + "--\r\n").getBytes(UTF_8);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(mOutput.toByteArray(), 0, mOutput.size());
		body.write(end, 0, end.length);
		return body.toByteArray();
	}
}
