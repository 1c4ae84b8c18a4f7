package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A small multipart/form-data reader (RFC 7578). Handles the body that uploadservice 3.3 sends
 * (it starts with CRLF before the first delimiter) as well as curl's.
 */
final class Multipart {

    /** One part: its form field name, file name ("" when none) and content bytes. */
    record Part(String name, String filename, byte[] data) {}

    private Multipart() {}

    /** The boundary named in a Content-Type header, or null when it is not multipart. */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9).trim();
                if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b.isEmpty() ? null : b;
            }
        }
        return null;
    }

    static List<Part> parse(byte[] body, String boundary) {
        // Prepending CRLF lets every delimiter, the first one included, read "\r\n--boundary".
        byte[] buf = new byte[body.length + 2];
        buf[0] = '\r';
        buf[1] = '\n';
        System.arraycopy(body, 0, buf, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(buf, delim, 0);
        while (pos >= 0) {
            int after = pos + delim.length;
            if (after + 1 < buf.length && buf[after] == '-' && buf[after + 1] == '-') break; // closing delimiter
            int headersStart = indexOf(buf, "\r\n".getBytes(StandardCharsets.ISO_8859_1), after);
            if (headersStart < 0) break;
            headersStart += 2;
            int headersEnd = indexOf(buf, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart - 2);
            if (headersEnd < 0) break;
            int next = indexOf(buf, delim, headersEnd + 4);
            if (next < 0) break; // unterminated part
            String headers = headersEnd < headersStart ? ""
                    : new String(buf, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = "", filename = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    name = param(line, "name");
                    filename = param(line, "filename");
                }
            }
            byte[] data = new byte[next - (headersEnd + 4)];
            System.arraycopy(buf, headersEnd + 4, data, 0, data.length);
            parts.add(new Part(name, filename, data));
            pos = next;
        }
        return parts;
    }

    /** The value of key="value" (or key=value) in a Content-Disposition line; "" when absent. */
    private static String param(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return "";
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
