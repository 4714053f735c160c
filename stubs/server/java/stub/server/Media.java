// Project's local stand-in for the app's servers: media files (/media/...) and resized image
// URLs (/thumbor/...), each file made from the stored resource it belongs to.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Media {

    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private Media() {
    }

    /**
     * /media/{collection}/{id}[/{formatId}[/{filename}]]: the file of a stored resource (id
     * looked up in every type), in the format's MIME type. Without a format id the "original"
     * format (else the first) is served. calendar-files records give an iCalendar file.
     */
    static Http.Res handle(StandInServer s, Http.Req req, String rest) {
        return serve(s, req, StandInServer.segments(rest), 0, 0);
    }

    private static Http.Res serve(StandInServer s, Http.Req req, List<String> seg, int resizeW, int resizeH) {
        if (!"GET".equals(req.method) && !"HEAD".equals(req.method)) {
            return Http.Res.error(405, "media are read with GET");
        }
        if (seg.size() < 2) {
            return Http.Res.error(404, "use /media/{collection}/{id}[/{format}[/{filename}]]");
        }
        String id = seg.get(1);
        JsonObject record = s.store().findAnyType(id);
        if (record == null && id.contains(".")) {
            id = id.substring(0, id.lastIndexOf('.'));
            record = s.store().findAnyType(id);
        }
        if (record == null || JsonApi.INTERNAL.contains(Store.str(record, "type"))) {
            return Http.Res.error(404, "no media " + seg.get(1));
        }
        JsonObject a = Store.attrs(record);
        if ("calendar-files".equals(Store.str(record, "type"))) {
            byte[] ics = MediaFiles.ics(id, Store.str(a, "title"), Store.str(a, "description"), Store.str(a, "location"),
                    Store.str(a, "start-date"), Store.str(a, "end-date"), Store.str(a, "alarm-trigger"),
                    Store.str(a, "url") == null ? null : Store.str(a, "url").replace("{server}", req.origin));
            return Http.Res.bytes(200, "text/calendar; charset=utf-8", ics)
                    .header("Content-Disposition", "attachment; filename=\"" + id + ".ics\"");
        }
        JsonObject format = null;
        if (a.has("formats") && a.get("formats").isJsonArray()) {
            String wanted = seg.size() > 2 ? seg.get(2) : null;
            JsonObject first = null;
            JsonObject original = null;
            for (JsonElement e : a.getAsJsonArray("formats")) {
                JsonObject f = e.getAsJsonObject();
                if (first == null) {
                    first = f;
                }
                if ("original".equalsIgnoreCase(Store.str(f, "id"))) {
                    original = f;
                }
                if (wanted != null && (wanted.equalsIgnoreCase(Store.str(f, "id")) || wanted.equals(Store.str(f, "filename")))) {
                    format = f;
                }
            }
            if (wanted != null && format == null) {
                return Http.Res.error(404, id + " has no format " + wanted);
            }
            if (format == null) {
                format = original != null ? original : first;
            }
        } else if (seg.size() > 2 && !seg.get(2).contains(".")) {
            return Http.Res.error(404, id + " has no formats");
        }
        String filename = format != null && Store.str(format, "filename") != null ? Store.str(format, "filename")
                : (seg.size() > 2 ? seg.get(seg.size() - 1) : id);
        String mime = format != null ? Store.str(format, "mime_type") : null;
        if (mime == null) {
            mime = Store.str(a, "mime-type");
        }
        if (mime == null) {
            mime = guessMime(filename, Store.str(a, "media-type"));
        }
        int w = intOf(format, "width", intOf(a, "width", 640));
        int h = intOf(format, "height", intOf(a, "height", 360));
        if (resizeW > 0 || resizeH > 0) {
            int nw = resizeW > 0 ? resizeW : Math.max(1, Math.round(resizeH * (float) w / h));
            int nh = resizeH > 0 ? resizeH : Math.max(1, Math.round(resizeW * (float) h / w));
            w = nw;
            h = nh;
        }
        long duration = 1000;
        try {
            if (Store.str(a, "duration") != null) {
                duration = Long.parseLong(Store.str(a, "duration"));
            }
        } catch (NumberFormatException ignored) {
            // keep one second
        }
        String title = Store.str(a, "title") != null ? Store.str(a, "title") : Store.str(a, "name");
        byte[] data = MediaFiles.make(mime, w, h, id, title, duration);
        return ranged(req, mime, data).header("Content-Disposition", "inline; filename=\"" + filename + "\"");
    }

    /** /thumbor/{signature}/{W}x{H}/{url-encoded source}: the source media, resized when it is an image. */
    static Http.Res thumbor(StandInServer s, Http.Req req) {
        // This stub never checks the signature segment and reads only the size and the source URL
        // from the path, unlike Thumbor, which rejects a signed URL whose HMAC signature does not
        // match its security key.
        String raw = req.rawPath;
        int at = raw.indexOf("http");
        if (at < 0) {
            return Http.Res.error(404, "no source URL in " + raw);
        }
        int w = 0;
        int h = 0;
        Matcher m = SIZE.matcher(raw.substring(0, at));
        while (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        String source = raw.substring(at);
        for (int i = 0; i < 3 && source.contains("%"); i++) {
            source = Http.decode(source);
        }
        URI uri;
        try {
            uri = URI.create(source);
        } catch (IllegalArgumentException e) {
            return Http.Res.error(400, "bad source URL " + source);
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (!path.startsWith("/media/")) {
            return Http.Res.error(404, "the source is not a media file of this server: " + source);
        }
        return serve(s, req, StandInServer.segments(path.substring("/media/".length())), w, h);
    }

    /** Whole body, or the single byte range asked for (players ask for ranges). */
    private static Http.Res ranged(Http.Req req, String mime, byte[] data) {
        String range = req.header("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                long start;
                long end;
                if (m.group(1).isEmpty()) {
                    long suffix = Long.parseLong(m.group(2));
                    start = Math.max(0, data.length - suffix);
                    end = data.length - 1;
                } else {
                    start = Long.parseLong(m.group(1));
                    end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
                }
                if (start >= data.length || start > end) {
                    return Http.Res.empty(416).header("Content-Range", "bytes */" + data.length);
                }
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(data, (int) start, part, 0, part.length);
                return Http.Res.bytes(206, mime, part).header("Accept-Ranges", "bytes")
                        .header("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            }
        }
        return Http.Res.bytes(200, mime, data).header("Accept-Ranges", "bytes");
    }

    private static int intOf(JsonObject o, String member, int fallback) {
        if (o == null || !o.has(member) || !o.get(member).isJsonPrimitive()) {
            return fallback;
        }
        try {
            return o.get(member).getAsInt();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String guessMime(String filename, String mediaType) {
        String f = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (f.endsWith(".png")) {
            return "image/png";
        }
        if (f.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (f.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (f.endsWith(".wav")) {
            return "audio/wav";
        }
        if (f.endsWith(".mp4")) {
            return "video/mp4";
        }
        if ("video".equals(mediaType)) {
            return "video/mp4";
        }
        if ("audio".equals(mediaType)) {
            return "audio/mpeg";
        }
        if ("document".equals(mediaType)) {
            return "application/pdf";
        }
        return "image/png";
    }
}
