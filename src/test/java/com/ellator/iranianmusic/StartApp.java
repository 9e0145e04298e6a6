/*
 * Robolectric host that runs the real main screen against shadowed platform parts. launch
 * registers the selected station's stream with the shadow media player and builds the activity.
 * idleFor then advances the main looper in 100 ms slices, feeding any started-service intents to
 * one shared PlayerService controller at each slice. Shared singletons outlive a test, so stopHost
 * clears them after each one. The start test prints what the screen shows and writes a screenshot.
 */
package com.ellator.iranianmusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.LayoutPlayerBinding;
import unnamed.PlayerManager;
import unnamed.PlayerService;
import unnamed.RadioData;

/**
 * Starts the app on a phone-sized screen, playing the device's part only: a stream the media player
 * can play, started services handed to the player service, a running clock. Tests use it as host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static ServiceController<PlayerService> service;
    /**
     * Start ids keep rising across commands and tests, since the static field is only ever
     * incremented.
     */
    private static int startId;

    // prepares in half a second, plays for an hour
    static void addStream(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 500));
    }

    static ActivityController<XSingleRadioMainActivity> launch() throws InterruptedException {
        // Uses the first station of the first category from the same radio.json asset the app
        // reads.
        addStream(new RadioData(RuntimeEnvironment.getApplication()).getSelectedStation().getStreamUrl());
        return open();
    }

    static ActivityController<XSingleRadioMainActivity> open() throws InterruptedException {
        // setup drives the activity through create, start and resume to visible.
        ActivityController<XSingleRadioMainActivity> controller = Robolectric.buildActivity(XSingleRadioMainActivity.class).setup();
        // Two seconds of virtual time cover the half-second preparation delay given in addStream.
        idleFor(2000);
        return controller;
    }

    static void runServices() {
        Intent intent;
        // Each call removes one queued intent, so intents started while handling another are also
        // drained.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Created once and reused, so every command reaches the same service instance, as on a
            // device.
            if (service == null) service = Robolectric.buildService(PlayerService.class).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the clock, with real time for background threads (images, metadata) as on a device. */
    static void idleFor(long millis) throws InterruptedException {
        // idleFor(2000) makes 20 steps: 2000 ms of looper time and about 1000 ms of real sleep.
        for (long step = 0; step < millis; step += 100) {
            runServices();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Delivers intents queued during the last slice.
        runServices();
    }

    @After
    public void tearDown() {
        stopHost();
    }

    static void stopHost() {
        // Destroying runs onDestroy, which stops playback if a command left the service running.
        if (service != null) service.destroy();
        service = null;
        PlayerManager.getInstance().release();
        // Picasso keeps its instance in a static field; clearing it makes the next test build one
        // for its own application.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @Test
    public void start() throws Exception {
        XSingleRadioMainActivity activity = launch().get();
        LayoutPlayerBinding player = activity.binding.layoutPlayer;
        System.out.println("Toolbar: " + activity.binding.toolbar.getTitle());
        System.out.println("Station: " + player.tvTitle.getText() + " / " + player.tvSubtitle.getText());
        System.out.println("Buttons: " + shown(player.layoutFacebook, "facebook") + shown(player.layoutTwitter, "twitter")
                + shown(player.layoutWebsite, "website") + shown(player.layoutInstagram, "instagram") + shown(player.btnShare, "share"));
        System.out.println("Playing: " + PlayerManager.getInstance().isPlaying() + "; sleep timer: "
                + (player.tvSleepTimer.getVisibility() == View.VISIBLE ? player.tvSleepTimer.getText() : "off"));
        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels of the laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Written relative to the working directory, replacing any earlier screenshot.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String shown(View view, String name) {
        return view.getVisibility() == View.VISIBLE ? name + " " : "";
    }
}
