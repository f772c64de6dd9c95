/*
 * Backend stand-in (part of stubs/, see README): replaces the app's real server, which can't be
 * had here. A multipart/form-data body (the app's uploads), split into its text fields and its
 * file parts.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

	static class FilePart {
		final String name;
		final String filename;
		final String contentType;
		final byte[] data;

		FilePart(String name, String filename, String contentType, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** Text parts by name (a repeated name keeps the last value). */
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** Parts that carry a filename, in body order. */
	final List<FilePart> files = new ArrayList<FilePart>();

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Parses body by the boundary in the Content-Type header; throws if there is none. */
	Multipart(String contentType, byte[] body) {
		Matcher bm = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (!bm.find()) {
			throw new IllegalArgumentException("no multipart boundary in " + contentType);
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			// "--" after the delimiter closes the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the CRLF before the next delimiter belongs to the delimiter
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			addPart(body, start, Math.max(start, end));
			pos = next;
		}
	}

	private void addPart(byte[] body, int start, int end) {
		// headers end at the first empty line
		int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int dataStart = headerEnd + 4;
		if (headerEnd < 0 || headerEnd > end) {
			headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			dataStart = headerEnd + 2;
		}
		if (headerEnd < 0 || headerEnd > end) {
			return;
		}
		dataStart = Math.min(dataStart, end);
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String filename = null;
		String type = "";
		for (String line : headers.split("\r?\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				Matcher n = NAME.matcher(line);
				if (n.find()) {
					name = n.group(1);
				}
				Matcher f = FILENAME.matcher(line);
				if (f.find()) {
					filename = f.group(1);
				}
			} else if (lower.startsWith("content-type:")) {
				type = line.substring("content-type:".length()).trim();
			}
		}
		byte[] data = new byte[Math.max(0, end - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		if (filename != null) {
			files.add(new FilePart(name, filename, type, data));
		} else if (name != null) {
			fields.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
