// Stand-in for the AMS back-end servers (not available here): one request as the app's Retrofit
// calls send it, with its query string, form fields (@Field), multipart parts (@Part) and files.
package agro.navisat.stub;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * What a handler reads: {@code r.param("field_username")} finds a value whether it came in the
 * query string, an x-www-form-urlencoded body or a multipart text part; {@code r.uploads()} are
 * the multipart parts that carried a file name.
 */
public final class Request {
    /** A file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The whole path, e.g. /ams/Login/validate. */
    public final String path;
    /** The path after the route's prefix, e.g. Login/validate; for a "*" route, what the star matched. */
    public final String rest;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();

    Request(HttpExchange ex, String path, String rest) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = path;
        this.rest = rest;
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(body, headerParam(type, "boundary"));
            }
        }
    }

    /** The first value sent under this name, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first value sent under this name, or the fallback when it was not sent. */
    public String param(String name, String fallback) {
        String value = param(name);
        return value == null ? fallback : value;
    }

    /** Every value sent under this name (e.g. repeated keys), in order; empty when none. */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.emptyList() : Collections.unmodifiableList(values);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** Every name and its first value, in the order sent. */
    public Map<String, String> paramMap() {
        Map<String, String> map = new LinkedHashMap<>();
        params.forEach((k, v) -> map.put(k, v.isEmpty() ? null : v.get(0)));
        return map;
    }

    /** The file parts, in the order sent. */
    public List<Upload> uploads() {
        return Collections.unmodifiableList(uploads);
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlEncoded(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A parameter of a header value, e.g. boundary of "multipart/form-data; boundary=xyz". */
    private static String headerParam(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after a delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            // The part ends with the line break before the next delimiter.
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headersEnd = indexOf(body, blank, start);
        if (headersEnd < 0 || headersEnd > end) {
            return;
        }
        String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
        String disposition = null;
        String contentType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1).trim();
            } else if (name.equalsIgnoreCase("Content-Type")) {
                contentType = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String field = headerParam(disposition, "name");
        String fileName = headerParam(disposition, "filename");
        int dataStart = headersEnd + blank.length;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            uploads.add(new Upload(field, fileName, contentType, data));
        } else if (field != null) {
            add(field, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static int skipLineBreak(byte[] body, int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
