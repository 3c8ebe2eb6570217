/*
 * Inflates a whole gzip buffer in memory. It reads 4 KB at a time until read returns -1, then
 * returns the joined bytes. Data without a gzip header throws IOException.
 */
package compress.codec.io.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks a response body sent with "X-HPCompressed: true" (gzip).
 */
public final class Decompressor {
	public static byte[] decompress(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
