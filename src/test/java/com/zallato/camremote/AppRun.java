package com.zallato.camremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.camremote.fragment.CameraFragment;
import com.zallato.camremote.fragment.CameraSettingsCustomFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CameraAdapterStandIn;

/**
 * Starts the program as a user does, with Robolectric as its Android host: the device stand-in
 * on 127.0.0.1, the Wi-Fi gateway set to it, SplashActivity from the manifest's launcher entry,
 * then the MainActivity that the splash hands over to, until the camera is detected.
 */
public class AppRun implements Closeable {
    public final CameraAdapterStandIn device;
    public final ActivityController<MainActivity> controller;
    public final MainActivity main;

    public AppRun(String profile) throws Exception {
        this(new CameraAdapterStandIn(profile, CameraAdapterStandIn.DEFAULT_PORT));
    }

    /** Starts the given, not yet started, device and then the app, as in a new process. */
    @SuppressWarnings("unchecked")
    public AppRun(CameraAdapterStandIn device) throws Exception {
        this.device = device;
        newProcess();
        device.start();
        Application app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        byte[] host = InetAddress.getByName(CameraAdapterStandIn.HOST).getAddress();
        // the stand-in's address, in the byte order that the Wi-Fi stack keeps
        dhcp.gateway = ByteBuffer.wrap(host).order(ByteOrder.LITTLE_ENDIAN).getInt();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        pump(3100);
        controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.get();
        waitFor(() -> MainActivity.isCameraDetected);
    }

    /**
     * Robolectric keeps the app's classes loaded from one start to the next, so the static state
     * that a new process would start without is cleared here, FileProvider's folder cache too.
     */
    private static void newProcess() throws Exception {
        Field beating = CameraFragment.class.getDeclaredField("isHeartBeating");
        beating.setAccessible(true);
        beating.setBoolean(null, false);
        CameraFragment.complexStatusResult = null;
        CameraFragment.oldComplexStatusResult = null;
        CameraFragment.isMoving = false;
        MainActivity.isCameraDetected = false;
        MainActivity.nameList.clear();
        MainActivity.thumbnailNameQueue.clear();
        MainActivity.ignoredThumbnailInfoList.clear();
        CameraSettingsCustomFragment.isCustomFragmentFlag = false;
        CameraSettingsCustomFragment.customName = "";
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Sends one command to the device behind the app's back, as the camera's own controls do; returns the reply id. */
    public static int send(int cmd, String content) throws IOException {
        try (Socket socket = new Socket(CameraAdapterStandIn.HOST, CameraAdapterStandIn.DEFAULT_PORT)) {
            byte[] body = content.getBytes(StandardCharsets.US_ASCII);
            byte[] request = Arrays.copyOf((cmd + "," + body.length).getBytes(StandardCharsets.US_ASCII), 20 + body.length);
            System.arraycopy(body, 0, request, 20, body.length);
            socket.getOutputStream().write(request);
            return Integer.parseInt(new String(socket.getInputStream().readNBytes(20), StandardCharsets.US_ASCII).split(",")[0]);
        }
    }

    /** Lets the main looper and the loaders' threads run for about ms milliseconds. */
    public static void pump(long ms) {
        for (long t = 0; t < ms; t += 10) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the app until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            step();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there in 20 s");
        }
    }

    /** What the screen shows: the visible texts and buttons, with their enabled state. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        list(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void list(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view.getContentDescription();
        if (text != null && text.length() > 0) {
            String kind = view.isClickable() || view instanceof ImageView ? "button" : "text";
            out.append(kind).append(": ").append(text).append(image(view))
                    .append(view.isClickable() && !view.isEnabled() ? " (disabled)" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                list(group.getChildAt(i), out);
            }
        }
    }

    /** The name of the image resource an ImageView shows, such as the battery or mode icon. */
    private static String image(View view) {
        if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) {
            return "";
        }
        int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
        return id > 0 ? " [" + view.getResources().getResourceEntryName(id) + "]" : "";
    }

    @Override
    public void close() {
        controller.pause().stop().destroy();
        pump(300); // commands already on their way end on this device, not the next test's
        device.close();
    }
}
