// Stand-in for the app's CMS (the real one can't be had here): multipart/form-data parsing for its upload endpoint.
package cms;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Splits a multipart/form-data body (as android-async-http's RequestParams sends it) into its parts. */
final class Multipart {

    private Multipart() {
    }

    /** The parts by name, in the order sent. */
    static Map<String, CmsServer.Part> parse(byte[] body, String boundary) {
        Map<String, CmsServer.Part> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int end = indexOf(body, next, start);
            int headerEnd = indexOf(body, blank, start);
            if (end < 0 || headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String disposition = null;
            String contentType = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                if (key.equals("content-disposition")) disposition = line.substring(colon + 1).trim();
                if (key.equals("content-type")) contentType = line.substring(colon + 1).trim();
            }
            String name = disposition == null ? null : param(disposition, "name");
            if (name != null) {
                byte[] data = Arrays.copyOfRange(body, headerEnd + blank.length, end);
                parts.put(name, new CmsServer.Part(name, param(disposition, "filename"), contentType, data));
            }
            pos = end + 2; // the delimiter after the CRLF
        }
        return parts;
    }

    /** A parameter such as boundary="x" or name=x of a header value, or null. */
    static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, key + "=", 0, key.length() + 1)) {
                String v = p.substring(key.length() + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
