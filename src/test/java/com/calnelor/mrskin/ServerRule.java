package com.calnelor.mrskin;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.calnelor.mrskin.login.YKUser;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts a fresh stand-in server on the port of the app's server_url setting for each test. */
public class ServerRule extends ExternalResource {
    private static final String SEED = "stubs/server/seed.json";
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        start(SEED);
    }

    private void start(String seedPath) throws IOException {
        server = new StandInServer(Uri.parse(YKManager.getServerUrl()).getPort(), seedPath);
        server.start();
    }

    /** The seed data, to change and hand to restart. */
    public static JsonObject seed() throws IOException {
        return new JsonParser().parse(Files.readString(Path.of(SEED))).getAsJsonObject();
    }

    /** Stops the server and starts a fresh one seeded from seed, as a restarted back end. */
    public void restart(JsonObject seed) throws IOException {
        server.stop();
        start(Files.writeString(Path.of("target/seed.json"), seed.toString()).toString());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Stores the seed user with this id as the logged-in user. */
    public YKUser login(String id) {
        YKUser user = new Gson().fromJson(server.user(id), YKUser.class);
        YKCurrentUserManager.getInstance().setUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
