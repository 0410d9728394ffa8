/*
 * Checks that Tracer writes trace records to log files and uploads them through the server that
 * ServerRule starts fresh for each test. Each test records traces with trace(), then inspects four
 * results: the "tracer" posts the server received, the files in the cache Logs directory, the row
 * counter in the TRACER_SP preferences and the failed-log entries in LogDBUtil. One test instead
 * checks DeviceInfo's JSON round trip and partial parse.
 */
package com.calnelor.mrskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;

import com.calnelor.mrskin.model.managers.base.YKManager;
import com.calnelor.tracer.Tracer;
import com.calnelor.tracer.db.LogDBUtil;
import com.calnelor.util.DeviceInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TracerTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;
    private SharedPreferences sp;
    private File logs;

    @Before
    public void setUp() {
        // The storage test shows that nothing is written while storage is removed, so every test
        // starts with it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // The preferences Tracer keeps its state in: tracer_file_rows for the row counter and
        // tracer_file_path for the current file.
        sp = app.getSharedPreferences("TRACER_SP", 0);
        logs = new File(app.getCacheDir(), "Logs");
    }

    /** Traces records from..to-1 through one reused map as the callers do, and waits until their tasks have run. */
    private void trace(Tracer tracer, int from, int to) throws Exception {
        // The map is cleared and refilled for each record, so each record must keep the id it was
        // traced with: assertUpload expects ids first..first+9 in order.
        Map<String, String> map = new HashMap<>();
        for (int i = from; i < to; i++) {
            map.clear();
            map.put("id", "" + i);
            map.put("app", "mrskin");
            tracer.trace("", map);
        }
        // SERIAL_EXECUTOR runs its tasks one at a time in queue order, so this empty task finishes
        // only after every task queued there before it.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(60, TimeUnit.SECONDS);
    }

    private static JsonElement json(String text) {
        return new JsonParser().parse(text);
    }

    private int rows() {
        // Reads 0 while the key is absent.
        return sp.getInt("tracer_file_rows", 0);
    }

    private String[] files() {
        return logs.list();
    }

    /**
     * Checks one upload. postdata.app is "mrskin", and postdata.tracks is a JSON string of exactly
     * 10 records with ids first to first+9, each with a positive time and without its own app key.
     * system is a JSON string naming os Android with a positive screen width.
     */
    private void assertUpload(JsonObject post, int first) {
        JsonObject data = post.getAsJsonObject("postdata");
        assertEquals("mrskin", data.get("app").getAsString());
        JsonArray tracks = json(data.get("tracks").getAsString()).getAsJsonArray();
        assertEquals(10, tracks.size());
        for (int i = 0; i < 10; i++) {
            JsonObject t = tracks.get(i).getAsJsonObject();
            assertEquals("" + (first + i), t.get("id").getAsString());
            assertFalse(t.has("app"));
            assertTrue(t.get("time").getAsLong() > 0);
        }
        JsonObject system = json(post.get("system").getAsString()).getAsJsonObject();
        assertEquals("Android", system.get("os").getAsString());
        assertTrue(system.get("screenwidth").getAsInt() > 0);
    }

    @Test
    public void elevenTracesOpenANewFileAndUploadTheFirst() throws Exception {
        trace(new Tracer(app), 0, 11);

        JsonArray posts = server.server.list("tracer");
        assertEquals(1, posts.size());
        assertUpload(posts.get(0).getAsJsonObject(), 0);
        assertEquals(1, files().length);
        File current = new File(logs, files()[0]);
        assertEquals(current.getPath(), sp.getString("tracer_file_path", null));
        String text = new String(Files.readAllBytes(current.toPath()));
        // The file holds exactly one record, {"track":{...}} with id 10, ended by "##\r\n"; [^#]*
        // rules out a second record.
        assertTrue(text, text.matches("\\{\"track\":\\{[^#]*\"id\":\"10\"[^#]*\\}\\}##\r\n"));
        assertEquals(1, rows());
        assertEquals(1, LogDBUtil.getInstance(app).selectAllFailedLogs().size());
    }

    @Test
    public void failedUploadKeepsFilesForTheNextRound() throws Exception {
        // With the server down the upload fails, so both files stay and both are listed as failed.
        // The row counter reaches 11, where it is 1 after a successful upload.
        server.server.stop();
        Tracer tracer = new Tracer(app);
        trace(tracer, 0, 11);
        assertEquals(2, files().length);
        assertEquals(2, LogDBUtil.getInstance(app).selectAllFailedLogs().size());
        assertEquals(11, rows());

        // Traces 11 to 20 make the kept file of ids 0 to 9 upload first. Ids 10 to 19 follow as
        // the second post, and id 20 is left alone in a new file with one row.
        server.restart(ServerRule.seed());
        trace(tracer, 11, 21);
        JsonArray posts = server.server.list("tracer");
        assertEquals(2, posts.size());
        assertUpload(posts.get(0).getAsJsonObject(), 0);
        assertUpload(posts.get(1).getAsJsonObject(), 10);
        assertEquals(1, files().length);
        assertEquals(1, LogDBUtil.getInstance(app).selectAllFailedLogs().size());
        assertEquals(1, rows());
    }

    @Test
    public void writesOnlyWithStorageAndPastMaxRowsOnlyOnline() throws Exception {
        // With storage removed, a trace creates no Logs directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Tracer tracer = new Tracer(app);
        trace(tracer, 0, 1);
        assertFalse(logs.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        String url = YKManager.getServerUrl() + "tracer/postdata";
        // With the settings 0 and 2 and no network, five traces leave 3 rows (ids 0, 1 and 2).
        // Once online, id 5 is written as the fourth row.
        Tracer.initTracer(url, 0, 2);
        try {
            trace(tracer, 0, 5);
            assertEquals(3, rows());
            shadowOf(cm).setActiveNetworkInfo(online);
            trace(tracer, 5, 6);
            assertEquals(4, rows());
            String text = new String(Files.readAllBytes(new File(logs, files()[0]).toPath()));
            // Splitting on the "##\r\n" separator gives the records in file order.
            assertEquals("[0, 1, 2, 5]", "" + java.util.Arrays.stream(text.split("##\r\n"))
                    .map(t -> json(t).getAsJsonObject().getAsJsonObject("track").get("id").getAsString()).toList());
        } finally {
            // initTracer is static, so the settings 10 and 800 are put back for later tests
            // whatever the outcome.
            Tracer.initTracer(url, 10, 800);
        }
    }

    @Test
    public void deviceInfoJsonRoundTripAndPartialParse() throws Exception {
        DeviceInfo a = new DeviceInfo();
        a.setCustomerId("c");
        a.setModel("m");
        a.setScreenWidth(720);
        a.setScreenHeight(1280);
        a.setVersion("1.0");
        a.setSystemVersion("15");
        a.setUserId("u");
        a.setAgency("46000");
        a.setAppName("n");
        a.setDeviceID("d");
        DeviceInfo b = new DeviceInfo();
        // Copies every field set on a into b through a's JSON.
        b.parseJson(a.getJson());
        assertEquals("c m 720 1280 1.0 15 u 46000 n d", fields(b));

        // userId missing: the fields read before it change, it and the later ones stay
        b.parseJson("{\"customerId\":\"c2\",\"model\":\"m2\",\"version\":\"2\",\"systemVersion\":\"16\","
                + "\"agency\":\"x\",\"screenWidth\":1,\"screenHeight\":2,\"appName\":\"x\",\"deviceID\":\"x\"}");
        assertEquals("c2 m2 720 1280 2 16 u 46000 n d", fields(b));
        // writeObject throws if the parsed DeviceInfo cannot be serialized.
        new java.io.ObjectOutputStream(java.io.OutputStream.nullOutputStream()).writeObject(b);
    }

    /**
     * Joins the ten fields with spaces in a fixed order, so one string comparison checks them all.
     */
    private static String fields(DeviceInfo d) {
        return d.getCustomerId() + " " + d.getModel() + " " + d.getScreenWidth() + " " + d.getScreenHeight() + " "
                + d.getVersion() + " " + d.getSystemVersion() + " " + d.getUserId() + " " + d.getAgency() + " "
                + d.getAppName() + " " + d.getDeviceID();
    }
}
