package com.velrenia.etsds;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.network.UserApi;

import java.io.InputStreamReader;

import pers.cxd.corelibrary.AppHolder;
import pers.cxd.corelibrary.EventHandler;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: waiting for the stand-in backend's answers, reading the SMS code it "sends", and
 * signing a phone user in through the SDK as the login screen does.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until cond holds; answers arrive from io threads. */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The stand-in backend's last SMS code and key for tel: {code, key}. */
    public static String[] sms(String tel) throws Exception {
        try (InputStreamReader r = new InputStreamReader(new URL(AppHolder.get().getString(R.string.base_url) + "operator/sms?tel=" + tel).openStream(), "UTF-8")) {
            JsonObject o = new Gson().fromJson(r, JsonObject.class);
            return new String[]{o.get("code").getAsString(), o.get("key").getAsString()};
        }
    }

    /** Signs a phone user in (created on first login) through the SDK; the state starts signed out. */
    public static void signInByPhone(String tel) throws Exception {
        AppConfigManager.getInstance().logout();
        UserApi api = GTRetrofitClient.getInstance().getApi(UserApi.class);
        api.sendSmsCode(tel, "login", "").blockingFirst();
        String[] sms = sms(tel);
        signIn(() -> AppConfigManager.getInstance().signIn(api.phoneLogin(tel, sms[0], sms[1])));
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs a sign-in and waits for event 110, which comes after the SDK's config reload. */
    public static void signIn(Step how) throws Exception {
        boolean[] done = {false};
        EventHandler.EventCallback cb = msg -> done[0] = true;
        EventHandler.getDefault().registerEvent(110, cb);
        how.run();
        idleUntil(() -> done[0]);
        EventHandler.getDefault().unregisterAllEvent(cb);
    }
}
