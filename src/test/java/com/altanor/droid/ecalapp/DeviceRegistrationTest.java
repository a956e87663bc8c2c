/*
 * Robolectric tests of device registration, run against a local CalendarBackend that is started
 * before each test and stopped after it. Launching ContentActivity as a first run registers the
 * device when it is online and no id is stored for the current version code, keeping the id and
 * version in the "ContentActivity" preferences. The tests check this through the backend's device
 * list or by catching the queued AsyncTask. They also call cCalWebservice.checkDeviceAsync
 * directly, and Recorder captures the order of its IFensaLioEvents callbacks, its results and its
 * errors.
 */
package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.FensaLio.WebServices.cCalWebservice.IFensaLioEvents;
import com.FensaLio.WebServices.cCalWebservice.cCalWebservice;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import calendarbackend.CalendarBackend;

/** Device registration on ContentActivity's launch, and cCalWebservice.checkDeviceAsync. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preferences in which registration keeps registration_id and appVersion.
     */
    private final SharedPreferences gcmPrefs = app.getSharedPreferences("ContentActivity", Context.MODE_PRIVATE);
    private CalendarBackend backend;

    @Before
    public void startBackend() throws Exception {
        // A fresh backend per test, so its device list starts empty.
        backend = TestApp.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Polls cond on the test thread, running the main looper's posted work, for up to 10 s. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // The deadline is checked every round, so a wait that never succeeds fails with "timed
        // out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background work progress; idling then runs whatever that work
            // posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Each launch is a first one, so it hands over to HomeActivity and leaves the shell out. */
    private void launchContent() {
        SharedPreferenceUtil.setFirstTimePref(app, true);
        TestApp.launch(ContentActivity.class, new Intent(app, ContentActivity.class));
    }

    private int versionCode() throws Exception {
        // The installed version code, the value registration stores as appVersion.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    @Test
    public void firstLaunchOnlineRegistersTheDeviceAndStoresItsId() throws Exception {
        // Robolectric's default network state counts as connected.
        assertTrue(Common.isConnectedToInternet(app));
        launchContent();
        // Waits until appVersion appears, then reads the token stored beside it.
        await(() -> gcmPrefs.contains("appVersion"));
        String token = gcmPrefs.getString("registration_id", "");
        // The backend knows exactly one device, the stored token, under the platform "android".
        assertEquals(Collections.singletonMap(token, "android"), backend.devices());
        assertEquals(versionCode(), gcmPrefs.getInt("appVersion", -1));
    }

    @Test
    public void registrationRunsOnlyOnlineAndWithoutAnIdForThisVersion() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued into tasks instead of being run, so the test sees whether a launch
        // started registration and can run it itself.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi report disconnected, which makes the app offline.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(Common.isConnectedToInternet(app));
        launchContent();
        assertTrue(tasks.isEmpty());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // An id stored for the current version means no registration is queued, even online.
        gcmPrefs.edit().putString("registration_id", "kept").putInt("appVersion", versionCode()).commit();
        launchContent();
        assertTrue(tasks.isEmpty());

        // An older stored version makes the launch queue exactly one registration.
        gcmPrefs.edit().putInt("appVersion", versionCode() - 1).commit();
        launchContent();
        assertEquals(1, tasks.size());
        // Run on the test thread; it replaces the kept id with a token the backend knows and
        // stores the current version.
        tasks.get(0).run();
        String token = gcmPrefs.getString("registration_id", "");
        assertTrue(token, backend.knows(token) && !token.equals("kept"));
        assertEquals(versionCode(), gcmPrefs.getInt("appVersion", -1));
    }

    /** Records the callbacks of IFensaLioEvents, from whichever thread they come. */
    static class Recorder implements IFensaLioEvents {
        /**
         * A synchronized list and a volatile field, since callbacks may arrive on a worker thread
         * while the test thread polls.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        volatile Exception exception;

        @Override public void FensaLioFinished(String method, Object data) { calls.add("finished " + method + " " + data); }
        @Override public void FensaLioFinishedWithException(Exception ex) { exception = ex; calls.add("exception"); }
        @Override public void FensaLioEndedRequest() { calls.add("ended"); }
        @Override public void FensaLioStartedRequest() { calls.add("started"); }
    }

    /**
     * Starts one checkDevice call and waits for the ended callback, which these tests see in both
     * success and failure runs.
     */
    private static Recorder check(String url, String token) throws Exception {
        Recorder recorder = new Recorder();
        new cCalWebservice(recorder, url).checkDeviceAsync("android", token);
        await(() -> recorder.calls.contains("ended"));
        return recorder;
    }

    @Test
    public void checkDeviceAsyncReportsToItsHandler() throws Exception {
        // The same token answers registered on the first call and exists on the second, with
        // started and ended before the result.
        assertEquals(Arrays.asList("started", "ended", "finished checkDevice registered"), check(backend.url(), "tok-1").calls);
        assertEquals(Arrays.asList("started", "ended", "finished checkDevice exists"), check(backend.url(), "tok-1").calls);
        assertEquals("android", backend.devices().get("tok-1"));
    }

    @Test
    public void checkDeviceAsyncErrorsReachTheHandlerOrThrow() throws Exception {
        // An empty token is refused by the backend; the exception comes right after started, and
        // ended follows.
        Recorder fault = check(backend.url(), "");
        assertEquals(Arrays.asList("started", "exception"), fault.calls.subList(0, 2));
        assertEquals("checkDevice needs an xpToken", fault.exception.getMessage());

        // Port 0 lets the backend pick a free port; stopping it leaves a URL with nothing
        // listening, so the call fails to connect.
        CalendarBackend gone = CalendarBackend.start(0);
        gone.stop();
        Recorder unreachable = check(gone.url(), "tok-2");
        assertEquals(Arrays.asList("started", "exception"), unreachable.calls.subList(0, 2));
        assertTrue(unreachable.exception.toString(), unreachable.exception instanceof java.net.ConnectException);

        // Built without a handler, the async call throws at once instead of reporting through
        // callbacks.
        Exception noHandler = assertThrows(Exception.class,
                () -> new cCalWebservice().checkDeviceAsync("android", "tok-3"));
        assertEquals("Async Methods Requires IFensaLioEvents", noHandler.getMessage());
    }
}
