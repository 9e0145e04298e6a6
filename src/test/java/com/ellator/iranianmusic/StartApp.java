package com.ellator.iranianmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import unnamed.PlayerManager;
import unnamed.PlayerService;
import unnamed.RadioData;

/**
 * Starts the app on a phone-sized screen. Robolectric is the device: this class plays the system's
 * part (the stream that the media player can play, the delivery of started services, the running
 * clock) and no more. Tests reuse it as their host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static ServiceController<PlayerService> service;
    private static int startId;

    /** The device can play this stream: it prepares in half a second and runs for an hour. */
    static void addStream(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 500));
    }

    /** Launches the screen with the shipped station's stream playable, and lets the clock run. */
    static ActivityController<XSingleRadioMainActivity> launch() {
        addStream(new RadioData(RuntimeEnvironment.getApplication()).getSelectedStation().getStreamUrl());
        ActivityController<XSingleRadioMainActivity> controller = Robolectric.buildActivity(XSingleRadioMainActivity.class).setup();
        idleFor(2000);
        return controller;
    }

    /** Hands each started service intent to the one player service, as the system would. */
    static void runServices() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(PlayerService.class).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the clock in small steps, delivering started services between them. */
    static void idleFor(long millis) {
        for (long step = 0; step < millis; step += 100) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        runServices();
    }

    @After
    public void reset() {
        if (service != null) service.destroy();
        service = null;
        PlayerManager.getInstance().release();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @Test
    public void start() throws Exception {
        XSingleRadioMainActivity activity = launch().get();
        unnamed.LayoutPlayerBinding player = activity.binding.layoutPlayer;
        System.out.println("Toolbar: " + activity.binding.toolbar.getTitle());
        System.out.println("Station: " + player.tvTitle.getText() + " / " + player.tvSubtitle.getText());
        System.out.println("Buttons: " + shown(player.layoutFacebook, "facebook") + shown(player.layoutTwitter, "twitter")
                + shown(player.layoutWebsite, "website") + shown(player.layoutInstagram, "instagram") + shown(player.btnShare, "share"));
        System.out.println("Playing: " + PlayerManager.getInstance().isPlaying() + ", visualizer " + player.visualizer.isAnimating());
        System.out.println("Sleep timer: " + (player.tvSleepTimer.getVisibility() == View.VISIBLE ? player.tvSleepTimer.getText() : "off"));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static String shown(View view, String name) {
        return view.getVisibility() == View.VISIBLE ? name + " " : "";
    }
}
