/*
 * Stream helpers for HTTP transfers. copy moves bytes in 8 KB chunks, polling the listener for
 * progress and cancellation. readString builds on copy to return a whole body as text, and
 * writeMultipart builds on it to stream FormParts as a multipart request body. close swallows the
 * IOException of a close, so it can run in finally blocks.
 */
package com.jalmebex.support.http;

import com.jalmebex.cloud.api.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class HttpUtils {

	/**
	 * Copies until the end of the input, reporting the bytes done (total unknown, -1) to a
	 * ProgressListener and stopping with an InterruptedIOException once the listener is cancelled.
	 */
	public static long copy(InputStream in, OutputStream out, TransferListener listener) throws IOException {
		byte[] buffer = new byte[8192];
		long done = 0;
		int n;
		// A read of 0 bytes keeps the loop going; only -1 ends the copy.
		while ((n = in.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
			done += n;
			// Only listeners that are also ProgressListeners hear of progress; a plain
			// TransferListener is only polled for cancellation.
			if (listener instanceof ProgressListener)
				((ProgressListener) listener).onProgress(done, -1);
			// The cancel check follows the write, so the chunk just read is always written before
			// the copy stops.
			if (listener != null && listener.isCancelled())
				throw new InterruptedIOException("cancelled");
		}
		return done;
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/**
	 * The whole input as text in the charset, UTF-8 when none is given; "" for no input.
	 */
	public static String readString(InputStream in, String charset, TransferListener listener) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out, listener);
		return out.toString(charset != null ? charset : "UTF-8");
	}

	public static void writeMultipart(HttpURLConnection connection, String subtype, TransferListener listener, FormPart... parts) throws IOException {
		writeMultipart(connection, subtype, listener, Arrays.asList(parts));
	}

	/**
	 * Sends the parts as a multipart/subtype body, streamed in chunks.
	 */
	public static void writeMultipart(HttpURLConnection connection, String subtype, TransferListener listener, List parts) throws IOException {
		String boundary = UUID.randomUUID().toString();
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", "multipart/" + subtype + "; boundary=" + boundary);
		// Chunked streaming sends the body as it is written, instead of buffering it all to learn
		// its length, which stream parts of unknown size would need.
		connection.setChunkedStreamingMode(8192);
		OutputStream out = connection.getOutputStream();
		try {
			for (Object o : parts) {
				FormPart part = (FormPart) o;
				StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
				// The bound i + 1 < length skips a trailing name that has no value, so an array of
				// odd length drops its last entry.
				for (int i = 0; i + 1 < part.headers.length; i += 2)
					head.append(part.headers[i]).append(": ").append(part.headers[i + 1]).append("\r\n");
				out.write(head.append("\r\n").toString().getBytes("UTF-8"));
				if (part.isText)
					out.write(String.valueOf(part.body).getBytes("UTF-8"));
				else
					copy((InputStream) part.body, out, listener);
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter is the boundary with two trailing dashes and ends the body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} finally {
			// The output is closed in finally, so it is also closed when a copy is cancelled; a
			// failure while closing is ignored.
			close(out);
		}
	}
}
