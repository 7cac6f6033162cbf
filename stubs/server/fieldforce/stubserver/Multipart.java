/*
 * Stand-in for the field-force app's backend (which can't be had): a small multipart/form-data
 * reader for the image upload (UploadImgJobService). Parts are split on "--boundary"; each part's
 * headers end at the first blank line; the line break before the next delimiter belongs to the
 * delimiter.
 */
package fieldforce.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)\\bname\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)\\bfilename\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

    private Multipart() {
    }

    static String boundary(String contentType) {
        if (contentType == null) {
            return null;
        }
        Matcher m = BOUNDARY.matcher(contentType);
        return m.find() ? m.group(1).trim() : null;
    }

    static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            // Only a CRLF or LF is skipped after the delimiter. RFC 2046 also allows spaces or
            // tabs before that line break; this stub leaves them at the start of the part.
            start = skipLineBreak(body, start);
            // This looks for "--boundary" anywhere after the part start. RFC 2046 counts it as a
            // delimiter only at the start of a line, so part data that contains this text is cut
            // there.
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            // The CRLF (or LF) before the delimiter is part of the delimiter.
            if (end > start && body[end - 1] == '\n') {
                end--;
                if (end > start && body[end - 1] == '\r') {
                    end--;
                }
            }
            Part part = part(Arrays.copyOfRange(body, start, end));
            if (part != null) {
                parts.add(part);
            }
            pos = next;
        }
        return parts;
    }

    static Map<String, Part> byName(List<Part> parts) {
        Map<String, Part> map = new LinkedHashMap<>();
        for (Part p : parts) {
            if (p.name != null) {
                map.putIfAbsent(p.name, p);
            }
        }
        return map;
    }

    private static Part part(byte[] raw) {
        int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 0);
        int bodyStart;
        if (headerEnd >= 0) {
            bodyStart = headerEnd + 4;
        } else {
            headerEnd = indexOf(raw, "\n\n".getBytes(StandardCharsets.US_ASCII), 0);
            if (headerEnd < 0) {
                return null;
            }
            bodyStart = headerEnd + 2;
        }
        String headers = new String(raw, 0, headerEnd, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition")) {
                Matcher n = NAME.matcher(line);
                if (n.find()) {
                    name = n.group(1);
                }
                Matcher f = FILENAME.matcher(line);
                if (f.find()) {
                    filename = f.group(1);
                }
            } else if (lower.startsWith("content-type")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return new Part(name, filename, type, Arrays.copyOfRange(raw, bodyStart, raw.length));
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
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
