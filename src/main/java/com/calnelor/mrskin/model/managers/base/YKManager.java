package com.calnelor.mrskin.model.managers.base;

import android.os.Handler;
import android.os.Looper;

import com.Renladex.BaseEntity;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.base.YKResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Server settings, test ad ids and the post helper shared by the YK* managers.
 */
public class YKManager {
    public static boolean isAdTest = false;
    public static String[] testFoundAd = {"test_found_0", "test_found_1"};
    public static String[] testHomeFocusAd = {"test_focus_0", "test_focus_1", "test_focus_2", "test_focus_3"};
    public static String[] testHomeWaterfallAd = {"test_waterfall_0", "test_waterfall_1"};

    /** error of a YKResult made when no readable answer came (network or parse failure). */
    public static final int FAILED = -1;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client, so all posts reuse its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * data is kept as a raw JsonElement so it can be parsed into each caller's type and cached
     * unchanged.
     */
    private static final Type ENVELOPE = new TypeToken<BaseEntity<JsonElement>>() {}.getType();

    /** Answer of a post: the envelope's result and its data parsed into the asked type (null when absent). */
    public interface Done<T> {
        void done(YKResult result, T data);
    }

    /** Base URL of the server, ending with "/". */
    public static String getServerUrl() {
        // Paths are appended directly, so server_url must end with "/" and paths must not start
        // with one.
        return MrSkinApplication.getApplication().getString(R.string.server_url);
    }

    /** A map of the given keys and values: params("a", 1, "b", "x"). */
    public static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Entries are read as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException. A
        // repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The list, or a new empty one when null. */
    public static <T> ArrayList<T> list(ArrayList<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    /** Posts params as a JSON object; see {@link #post(String, RequestBody, Type, String, Done)}. */
    public static <T> void post(String path, Map<String, ?> params, Type type, String cacheFile, Done<T> done) {
        post(path, RequestBody.create(JSON, new JSONObject(params).toString()), type, cacheFile, done);
    }

    /**
     * Posts body to getServerUrl()+path off the main thread and calls done exactly once on the main looper.
     * On success the data element is also written to cacheFile (when not null) for {@link #readCache}.
     */
    public static <T> void post(String path, RequestBody body, final Type type, final String cacheFile, final Done<T> done) {
        Request request = new Request.Builder().url(getServerUrl() + path).post(body).build();
        // enqueue runs the call on OkHttp's own threads, so both callbacks below run off the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(new YKResult(FAILED, e.toString()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                YKResult result;
                T data = null;
                try {
                    // A non-JSON or empty body either throws or gives a null answer, which fails
                    // on answer.error. Both are caught below as FAILED.
                    BaseEntity<JsonElement> answer = gson.fromJson(response.body().string(), ENVELOPE);
                    result = new YKResult(answer.error, answer.msg);
                    JsonElement element = answer.data;
                    // JSON null data is treated like absent data, so data stays null.
                    if (element != null && !element.isJsonNull()) {
                        // Parsing comes before the cache write, so data that does not fit the type
                        // never replaces the last good cache.
                        data = gson.fromJson(element, type);
                        // Only successful answers are cached. An error answer leaves the previous
                        // file in place. A failing write is caught below and reports FAILED.
                        if (result.isSucceeded() && cacheFile != null) {
                            try (Writer w = new FileWriter(file(cacheFile))) {
                                gson.toJson(element, w);
                            }
                        }
                    }
                } catch (Exception e) {
                    result = new YKResult(FAILED, e.toString());
                } finally {
                    // Closing in every case releases the connection, even when parsing threw.
                    response.close();
                }
                // This is outside the try, so done is called exactly once per response.
                answer(result, data);
            }

            private void answer(final YKResult result, final T data) {
                // Posting to the main looper lets every Done touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        done.done(result, data);
                    }
                });
            }
        });
    }

    /** The data last saved under name, or null when there is none. */
    public static <T> T readCache(String name, Type type) {
        // The file holds only the data element, not the envelope, so type must be the same one the
        // post used. A missing or bad file gives null.
        try (Reader r = new FileReader(file(name))) {
            return gson.fromJson(r, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static File file(String name) {
        // Cache names are plain file names inside the app's private files folder.
        return new File(MrSkinApplication.getApplication().getFilesDir(), name);
    }
}
