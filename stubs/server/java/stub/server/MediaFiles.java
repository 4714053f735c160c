// Project's local stand-in for the app's servers: makes the small placeholder media files it
// serves (PNG, JPEG, PDF, WAV, MP3, MP4 with a silent MP3 track, iCalendar), all generated here.
package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

final class MediaFiles {

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
    private static final int MAX_SIDE = 1600;

    private MediaFiles() {
    }

    /** A placeholder of the given MIME type; seed picks the colour, title goes into documents. */
    static byte[] make(String mime, int width, int height, String seed, String title, long durationMs) {
        String m = mime == null ? "image/png" : mime.toLowerCase(Locale.ROOT);
        String key = m + '|' + width + 'x' + height + '|' + seed + '|' + title + '|' + durationMs;
        byte[] cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        byte[] out;
        int w = clamp(width <= 0 ? 640 : width);
        int h = clamp(height <= 0 ? w * 9 / 16 : height);
        if (m.equals("image/jpeg") || m.equals("image/jpg")) {
            out = jpeg(w, h, seed);
        } else if (m.startsWith("image/")) {
            out = png(w, h, seed);
        } else if (m.equals("application/pdf")) {
            out = pdf(title == null ? "Document" : title);
        } else if (m.equals("audio/wav") || m.equals("audio/x-wav") || m.equals("audio/wave")) {
            out = wav(durationMs);
        } else if (m.startsWith("audio/")) {
            out = mp3(durationMs);
        } else if (m.startsWith("video/")) {
            out = mp4(durationMs);
        } else {
            out = ((title == null ? "File" : title) + "\n").getBytes(StandardCharsets.UTF_8);
        }
        if (CACHE.size() < 500) {
            CACHE.put(key, out);
        }
        return out;
    }

    private static int clamp(int side) {
        return Math.max(1, Math.min(MAX_SIDE, side));
    }

    /** A pale colour picked by the seed, as 0xRRGGBB (HSB with saturation 0.35, brightness b). */
    private static int colour(String seed, float b) {
        float hue = ((seed == null ? 0 : seed.hashCode()) & 0xffff) / 65535f;
        float s = 0.35f;
        float h = (hue - (float) Math.floor(hue)) * 6f;
        float f = h - (float) Math.floor(h);
        float p = b * (1 - s);
        float q = b * (1 - s * f);
        float t = b * (1 - s * (1 - f));
        float r;
        float g;
        float bl;
        switch ((int) h) {
            case 0: r = b; g = t; bl = p; break;
            case 1: r = q; g = b; bl = p; break;
            case 2: r = p; g = b; bl = t; break;
            case 3: r = p; g = q; bl = b; break;
            case 4: r = t; g = p; bl = b; break;
            default: r = b; g = p; bl = q; break;
        }
        return ((int) (r * 255 + 0.5f) << 16) | ((int) (g * 255 + 0.5f) << 8) | (int) (bl * 255 + 0.5f);
    }

    // ------------------------------------------------------------------ images

    /** RGB PNG: the seed colour with a lighter band across the middle. */
    static byte[] png(int w, int h, String seed) {
        int c = colour(seed, 0.8f);
        int band = colour(seed, 0.95f);
        byte[] raw = new byte[(w * 3 + 1) * h];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            int row = (y > h * 2 / 5 && y < h * 3 / 5) ? band : c;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (row >> 16);
                raw[i++] = (byte) (row >> 8);
                raw[i++] = (byte) row;
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);
            d.writeByte(2);
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** JPEG through the JDK's image writer; where that is unavailable, the PNG (decoders sniff the bytes). */
    static byte[] jpeg(int w, int h, String seed) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int c = colour(seed, 0.8f);
            int band = colour(seed, 0.95f);
            for (int y = 0; y < h; y++) {
                int row = (y > h * 2 / 5 && y < h * 3 / 5) ? band : c;
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, "jpg", out)) {
                throw new IOException("no JPEG writer");
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException | LinkageError e) {
            return png(w, h, seed);
        }
    }

    // ------------------------------------------------------------------ documents

    /** A one-page PDF 1.4 showing the title. */
    static byte[] pdf(String title) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                .replaceAll("[^\\x20-\\x7e]", "?");
        String stream = "BT /F1 18 Tf 56 760 Td (" + text + ") Tj 0 -28 Td /F1 11 Tf (Placeholder document of the local stand-in server.) Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            b.append(String.format("%010d 00000 n \n", off));
        }
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ sound and video

    private static long capDuration(long durationMs) {
        return Math.max(200, Math.min(1000, durationMs <= 0 ? 1000 : durationMs));
    }

    /** Silent 8 kHz 8-bit mono PCM WAV, at most one second. */
    static byte[] wav(long durationMs) {
        int rate = 8000;
        int samples = (int) (rate * capDuration(durationMs) / 1000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        le32(out, 36 + samples);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        le32(out, 16);
        le16(out, 1);
        le16(out, 1);
        le32(out, rate);
        le32(out, rate);
        le16(out, 1);
        le16(out, 8);
        writeAscii(out, "data");
        le32(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    private static final int MP3_FRAME = 417;          // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, no padding
    private static final int MP3_SAMPLES_PER_FRAME = 1152;

    private static int mp3Frames(long durationMs) {
        return (int) Math.ceil(capDuration(durationMs) * 44100.0 / 1000 / MP3_SAMPLES_PER_FRAME);
    }

    /** One silent MPEG-1 Layer III frame: header, then zero side info and zero main data. */
    private static byte[] silentFrame() {
        byte[] f = new byte[MP3_FRAME];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFB;
        f[2] = (byte) 0x90;
        f[3] = (byte) 0xC0;
        return f;
    }

    /** Silent MP3, at most one second. */
    static byte[] mp3(long durationMs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] frame = silentFrame();
        for (int i = 0; i < mp3Frames(durationMs); i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** MP4 (ISO base media file) with one silent MP3 audio track, at most one second. */
    static byte[] mp4(long durationMs) {
        int frames = mp3Frames(durationMs);
        long samples = (long) frames * MP3_SAMPLES_PER_FRAME;
        int durMs = (int) (samples * 1000 / 44100);

        byte[] ftyp = box("ftyp", cat(ascii("isom"), be32(512), ascii("isom"), ascii("iso2"), ascii("mp41")));
        byte[] matrix = cat(be32(0x00010000), be32(0), be32(0), be32(0), be32(0x00010000), be32(0), be32(0), be32(0), be32(0x40000000));
        byte[] mvhd = fullBox("mvhd", 0, 0, cat(be32(0), be32(0), be32(1000), be32(durMs), be32(0x00010000),
                be16(0x0100), new byte[10], matrix, new byte[24], be32(2)));
        byte[] tkhd = fullBox("tkhd", 0, 3, cat(be32(0), be32(0), be32(1), be32(0), be32(durMs), new byte[8],
                be16(0), be16(0), be16(0x0100), be16(0), matrix, be32(0), be32(0)));
        byte[] mdhd = fullBox("mdhd", 0, 0, cat(be32(0), be32(0), be32(44100), be32((int) samples), be16(0x55C4), be16(0)));
        byte[] hdlr = fullBox("hdlr", 0, 0, cat(be32(0), ascii("soun"), new byte[12], ascii("SoundHandler"), new byte[1]));
        byte[] smhd = fullBox("smhd", 0, 0, cat(be16(0), be16(0)));
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, cat(be32(1), fullBox("url ", 0, 1, new byte[0]))));
        byte[] decoderConfig = descriptor(0x04, cat(new byte[]{0x6B, 0x15}, new byte[]{0, 0x02, 0x00},
                be32(128000), be32(128000)));
        byte[] esDescriptor = descriptor(0x03, cat(be16(1), new byte[]{0}, decoderConfig, descriptor(0x06, new byte[]{0x02})));
        byte[] esds = fullBox("esds", 0, 0, esDescriptor);
        byte[] mp4a = box("mp4a", cat(new byte[6], be16(1), new byte[8], be16(1), be16(16), be16(0), be16(0),
                be32(44100 << 16), esds));
        byte[] stsd = fullBox("stsd", 0, 0, cat(be32(1), mp4a));
        byte[] stts = fullBox("stts", 0, 0, cat(be32(1), be32(frames), be32(MP3_SAMPLES_PER_FRAME)));
        byte[] stsc = fullBox("stsc", 0, 0, cat(be32(1), be32(1), be32(frames), be32(1)));
        byte[] stsz = fullBox("stsz", 0, 0, cat(be32(MP3_FRAME), be32(frames)));
        // The chunk offset is fixed-width, so the moov size does not depend on its value.
        byte[] moovProbe = moov(mvhd, tkhd, mdhd, hdlr, smhd, dinf, stsd, stts, stsc, stsz, 0);
        int offset = ftyp.length + moovProbe.length + 8;
        byte[] moov = moov(mvhd, tkhd, mdhd, hdlr, smhd, dinf, stsd, stts, stsc, stsz, offset);
        byte[] mdat = box("mdat", mp3(durationMs));
        return cat(ftyp, moov, mdat);
    }

    private static byte[] moov(byte[] mvhd, byte[] tkhd, byte[] mdhd, byte[] hdlr, byte[] smhd, byte[] dinf,
                               byte[] stsd, byte[] stts, byte[] stsc, byte[] stsz, int chunkOffset) {
        byte[] stco = fullBox("stco", 0, 0, cat(be32(1), be32(chunkOffset)));
        byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", cat(smhd, dinf, stbl));
        byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
        byte[] trak = box("trak", cat(tkhd, mdia));
        return box("moov", cat(mvhd, trak));
    }

    private static byte[] descriptor(int tag, byte[] payload) {
        return cat(new byte[]{(byte) tag, (byte) payload.length}, payload);
    }

    private static byte[] box(String type, byte[] payload) {
        return cat(be32(8 + payload.length), ascii(type), payload);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[] payload) {
        return box(type, cat(new byte[]{(byte) version, (byte) (flags >> 16), (byte) (flags >> 8), (byte) flags}, payload));
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] be32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] be16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = ascii(s);
        out.write(b, 0, b.length);
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    // ------------------------------------------------------------------ calendar

    /** An iCalendar event from a calendar-files record's attributes. */
    static byte[] ics(String uid, String title, String description, String location, String start, String end,
                      String alarmTrigger, String url) {
        StringBuilder b = new StringBuilder();
        b.append("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Local stand-in server//EN\r\nBEGIN:VEVENT\r\n");
        b.append("UID:").append(uid).append("@stand-in.local\r\n");
        b.append("DTSTAMP:").append(icsDate(new Date())).append("\r\n");
        Date s = parse(start);
        Date e = parse(end);
        if (s != null) {
            b.append("DTSTART:").append(icsDate(s)).append("\r\n");
        }
        if (e != null) {
            b.append("DTEND:").append(icsDate(e)).append("\r\n");
        }
        b.append("SUMMARY:").append(icsText(title)).append("\r\n");
        if (description != null) {
            b.append("DESCRIPTION:").append(icsText(description)).append("\r\n");
        }
        if (location != null) {
            b.append("LOCATION:").append(icsText(location)).append("\r\n");
        }
        if (url != null) {
            b.append("URL:").append(url).append("\r\n");
        }
        if (alarmTrigger != null) {
            b.append("BEGIN:VALARM\r\nACTION:DISPLAY\r\nDESCRIPTION:").append(icsText(title))
                    .append("\r\nTRIGGER:").append(alarmTrigger).append("\r\nEND:VALARM\r\n");
        }
        b.append("END:VEVENT\r\nEND:VCALENDAR\r\n");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String icsText(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
    }

    private static String icsDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static Date parse(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }
}
