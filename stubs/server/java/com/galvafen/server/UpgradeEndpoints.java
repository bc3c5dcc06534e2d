// Stand-in for the SDK server's upgrade offer and the host of the upgrade package.
package com.galvafen.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Stands in for the SDK server's upgrade offer (the "upgrade" object of the remote settings) and
 * for the host of the upgrade package (GET /upgrade/game.apk): a small zip made in memory, or a
 * non-zip of the same size when the offer asks for a broken one. A GET without Range answers 200
 * with the whole package (Http1Utils.httpGetFileLength reads its length); a Range answers 206 with
 * Content-Range.
 */
public class UpgradeEndpoints {
    public static final String PATH = "/upgrade/game.apk";
    /** The package served now. */
    public static volatile byte[] served = zip();
    /** The Range headers asked for, in order. */
    public static final List<String> ranges = new CopyOnWriteArrayList<>();
    /** When 0 or more, no byte from this offset on is served (a download held halfway). */
    public static volatile long cut = -1;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    static void install(StandInServer s) {
        s.on(PATH, (params, request) -> {
            byte[] body = served;
            String range = request.getHeader("Range");
            if (range == null) {
                return new MockResponse().setBody(new Buffer().write(body));
            }
            ranges.add(range);
            Matcher m = RANGE.matcher(range);
            if (!m.matches()) {
                return new MockResponse().setResponseCode(416);
            }
            int start = Integer.parseInt(m.group(1));
            int end = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
            if (cut >= 0) {
                end = (int) Math.min(end, cut - 1);
            }
            if (start > end) {
                return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + body.length);
            }
            return new MockResponse().setResponseCode(206)
                    .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + body.length)
                    .setBody(new Buffer().write(body, start, end - start + 1));
        });
    }

    /** Offers the package as an upgrade to versionCode; the settings answer it from now on. */
    public static void offer(StandInServer s, int versionCode, int isForce, boolean broken) {
        served = broken ? random(48 * 1024) : zip();
        JSONObject upgrade = new JSONObject();
        upgrade.put("versionCode", versionCode);
        upgrade.put("download", s.url() + PATH);
        upgrade.put("isForce", isForce);
        upgrade.put("desc", "版本 " + versionCode + "：修复已知问题");
        s.settings.put("upgrade", upgrade);
    }

    /** No upgrade offered any more; the package is served whole again. */
    public static void withdraw(StandInServer s) {
        s.settings.remove("upgrade");
        ranges.clear();
        cut = -1;
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    private static byte[] zip() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(random(48 * 1024));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
