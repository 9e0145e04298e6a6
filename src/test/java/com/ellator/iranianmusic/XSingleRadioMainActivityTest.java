/*
 * Robolectric tests drive the single-station radio screen end to end: each test obtains the
 * activity from StartApp's launch or open and records it and its player binding with show. The
 * tests then click views, menu items, media keys or service callbacks and check view text,
 * visibility, sampled pixel colours, started intents, preferences and player state. The helpers
 * pixel, text, chosen, chooseSleepTime and assertPlaying keep each check to one line. play serves
 * a loopback HTTP stream that can interleave ICY metadata, so the metadata tests read a real
 * socket. tearDown runs after every test to stop StartApp's host and any server.
 */
package com.ellator.iranianmusic;

import static com.ellator.iranianmusic.StartApp.idleFor;
import static com.ellator.iranianmusic.StartApp.launch;
import static com.ellator.iranianmusic.StartApp.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;

import unnamed.LayoutPlayerBinding;
import unnamed.PlayerManager;
import unnamed.PlayerService;
import unnamed.Station;

/**
 * Native graphics mode gives drawn bitmaps real pixel data, and every pixel comparison below
 * depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XSingleRadioMainActivityTest {
    /**
     * Opaque packed ARGB values in the same form Bitmap.getPixel returns; a fully transparent
     * pixel compares as 0 instead.
     */
    private static final int TEAL = 0xFF00897B, GREY = 0xFF9E9E9E, RED = 0xFFC62828, GREEN = 0xFF2E7D32;
    private static final String STREAM = "http://stream.radio.example/live";
    /**
     * Set only by play and left null otherwise, which is why tearDown checks it.
     */
    private HttpServer server;
    /**
     * Both this field and player are filled by show, so every test must call show before any
     * helper reads them.
     */
    private XSingleRadioMainActivity activity;
    private LayoutPlayerBinding player;

    @After
    public void tearDown() {
        // tearDown is also called in the middle of a test, to end the first stream before play
        // starts a second server.
        StartApp.stopHost();
        // A zero delay closes at once; a handler still writing then fails and leaves through its
        // catch.
        if (server != null) server.stop(0);
    }

    /**
     * Maps fractions 0..1 onto the last pixel index; for a 100-pixel-wide bitmap, x 0.33 gives
     * (int)(0.33*99) = 32 and 0.5 gives 49. Any drawable other than a BitmapDrawable throws
     * ClassCastException here.
     */
    private static int pixel(ImageView view, float x, float y) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel((int) (x * (bitmap.getWidth() - 1)), (int) (y * (bitmap.getHeight() - 1)));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Returns the controller so callers can chain lifecycle calls, as the volume test does with
     * pause and resume.
     */
    private ActivityController<XSingleRadioMainActivity> show(ActivityController<XSingleRadioMainActivity> controller) {
        activity = controller.get();
        player = activity.binding.layoutPlayer;
        return controller;
    }

    /**
     * Pops the next started activity, requires it to carry the given chooser title, and returns
     * the intent it wraps; if nothing was started, reading the title throws NullPointerException.
     */
    private Intent chosen(String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Item 0 clears the timer and item 1 sets a five-minute one; the one-second idle is why the
     * label then reads 04:59.
     */
    private void chooseSleepTime(int item) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_sleep_mode);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idleFor(1000);
    }

    /** Pause icon (red), visualizer and turning cover while playing; play icon (green) otherwise. */
    private void assertPlaying(boolean playing) {
        // A third of the way across the button lies on the icon glyph, whose colour tells pause
        // from play.
        assertEquals(playing ? RED : GREEN, pixel(player.fbPlay, 0.33f, 0.5f));
        assertEquals(playing, player.visualizer.isAnimating());
        // Robolectric's two animation clocks end the rotation at once: its field tells
        assertEquals(playing, ReflectionHelpers.getField(activity, "rotateAnimation") != null);
        assertEquals(playing, PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void opensHomeScreenOfTheStation() throws Exception {
        show(launch());
        assertEquals("Home", activity.binding.toolbar.getTitle().toString());
        assertEquals("Iranian Music", text(player.tvTitle));
        assertEquals("Persian music, day and night", text(player.tvSubtitle));
        assertEquals(TEAL, pixel(player.imgCover, 0.5f, 0.5f));
        // A transparent corner means the cover is clipped to a circle; compare the filled corner
        // once styleMode is 1.
        assertEquals(0, pixel(player.imgCover, 0, 0));
        assertEquals(TEAL, pixel(activity.binding.imgBackground, 0, 0));
        assertEquals(View.VISIBLE, activity.binding.layoutBackground.getVisibility());
        assertEquals(View.VISIBLE, player.layoutFacebook.getVisibility());
        assertEquals(View.GONE, player.layoutTwitter.getVisibility());
        assertEquals(0, activity.binding.drawerList.getCheckedItemPosition());
        assertEquals(View.GONE, activity.binding.drawerList.getVisibility());
    }

    @Test
    public void coverFallsBackToThePlaceholderAndIsSquareOutsideCircleStyles() throws Exception {
        show(launch());
        // A missing asset must fall back to the grey placeholder, not leave the previous cover.
        activity.loadCoverArt("file:///android_asset/iranian/missing.png");
        idleFor(1000);
        assertEquals(GREY, pixel(player.imgCover, 0.5f, 0.5f));
        // The field is set by reflection; value 1 selects a style that fills the corners, so the
        // default cover's corner turns teal.
        ReflectionHelpers.setField(activity, "styleMode", 1);
        activity.loadCoverArt(null);
        idleFor(1000);
        assertEquals(TEAL, pixel(player.imgCover, 0, 0));
    }

    @Test
    public void socialButtonsOpenLinksAndShareSendsTheStream() throws Exception {
        show(launch());
        player.btnFacebook.performClick();
        assertEquals("https://facebook.example/iranianmusic", chosen("Iranian Music").getDataString());
        player.btnShare.performClick();
        assertEquals("Listen to Iranian Music: " + STREAM, chosen("Share").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() throws Exception {
        show(launch());
        chooseSleepTime(1);
        assertEquals("04:59", text(player.tvSleepTimer));
        chooseSleepTime(0);
        assertEquals(View.INVISIBLE, player.tvSleepTimer.getVisibility());
        chooseSleepTime(1);
        // Advances the main looper past the full five minutes so the countdown runs out and stops
        // the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(View.INVISIBLE, player.tvSleepTimer.getVisibility());
        assertFalse(PlayerService.isServiceRunning());
        assertPlaying(false);
    }

    @Test
    @Config(qualifiers = "fa")
    public void rightToLeftMirrorsTheVolumeBar() throws Exception {
        show(launch());
        // A scaleX of -1 mirrors the bar horizontally under the right-to-left locale.
        assertEquals(-1, player.seekBarVolume.getScaleX(), 0);
        assertEquals(-1, player.imgVolumeMax.getScaleX(), 0);
    }

    @Test
    public void volumeFollowsTheBarAndKeysWithinTheStreamRange() throws Exception {
        ActivityController<XSingleRadioMainActivity> controller = show(launch());
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Calls the listener directly with fromUser true, as a drag would.
        shadowOf(player.seekBarVolume).getOnSeekBarChangeListener()
                .onProgressChanged(player.seekBarVolume, 3, true);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Pressing max + 1 times, one more than needed, shows the volume stops at max; the loop at
        // 173 shows the same at 0.
        for (int i = 0; i <= max; i++) activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max, player.seekBarVolume.getProgress());
        for (int i = 0; i <= max; i++) activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Pause then resume must read the externally changed volume back into the bar.
        controller.pause().resume();
        assertEquals(5, player.seekBarVolume.getProgress());
    }

    @Test
    public void menuOpensStoreShareContactAndAdsSettings() throws Exception {
        show(launch());
        Menu menu = activity.binding.toolbar.getMenu();
        assertFalse(menu.findItem(R.id.action_search).isVisible());
        String store = "https://play.google.com/store/apps/details?id=com.ellator.iranianmusic";
        shadowOf(activity).clickMenuItem(R.id.action_rate_me);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.getSharedPreferences("app_prefs", 0).getBoolean("rated", false));
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("Listen to Iranian Music: " + store, chosen("Share").getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.action_contact_us);
        assertEquals("mailto:contact@mail.example", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(menu.findItem(R.id.action_setting_ads).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_setting_ads);
        // Item 1 of the consent dialog stores NON_PERSONALIZED, through ConsentInformation, into
        // the "consent" preferences read next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("NON_PERSONALIZED", activity.getSharedPreferences("consent", 0).getString("status", null));
    }

    @Test
    public void playbackStartsOnOpenAndPausesAndResumes() throws Exception {
        StartApp.addStream(STREAM);
        show(open());
        assertPlaying(true);
        // The service's foreground notification must carry the station title.
        Notification notification = shadowOf(StartApp.service.get()).getLastForegroundNotification();
        assertEquals("Iranian Music", notification.extras.getString(Notification.EXTRA_TITLE));
        player.fbPlay.performClick();
        idleFor(200);
        assertPlaying(false);
        // PLAY is ignored while playing
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY};
        // Starting paused: PLAY_PAUSE plays (i 0), PLAY while playing is ignored (i 1), PAUSE
        // pauses (i 2), PLAY plays again (i 3), so only i == 2 expects paused.
        for (int i = 0; i < keys.length; i++) {
            activity.onKeyDown(keys[i], null);
            idleFor(200);
            assertPlaying(i != 2);
        }
    }

    @Test
    public void loadingAndBufferingShowWhilePreparing() throws Exception {
        show(launch());
        // The stop action and runServices come before the click, so the click starts a new
        // preparation that shows the loading spinner.
        activity.sendAction(".action.ACTION_STOP");
        StartApp.runServices();
        player.fbPlay.performClick();
        idleFor(100);
        assertEquals(View.VISIBLE, player.progressLoading.getVisibility());
        // Feeds 45 percent straight into the service's buffering callback with no player, and the
        // label must read "Buffering 45%".
        StartApp.service.get().onBufferingUpdate(null, 45);
        idleFor(100);
        assertEquals(View.VISIBLE, player.tvBuffering.getVisibility());
        assertEquals("Buffering 45%", text(player.tvBuffering));
    }

    @Test
    public void playerErrorAndStreamEndAreShown() throws Exception {
        // One hour long with a 100 ms preparation delay; the error fires 500 ms into playback.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(3600000, 100);
        failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), failing);
        show(open());
        assertPlaying(false);
        assertEquals("This station can't be played now", ShadowToast.getTextOfLatestToast());
        // Stopping the host between the two opens makes the second open start over.
        StartApp.stopHost();
        // A 1000 ms stream completes during the test, which must show the ended title and stop the
        // service.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(1000, 100));
        show(open());
        assertEquals("The radio has ended", text(player.tvTitle));
        assertFalse(PlayerService.isServiceRunning());
    }

    @Test
    public void backStopsTheServiceAndFinishes() throws Exception {
        show(launch());
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        assertEquals(1, notifications.size());
        activity.onBackPressed();
        idleFor(100);
        assertFalse(activity.getSharedPreferences("app_prefs", 0).getBoolean("flag", true));
        assertEquals(0, notifications.size());
        assertFalse(PlayerService.isServiceRunning());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatingShowsThePlayStateWithoutPlayingAgain() throws Exception {
        // Draining every started service intent proves recreation sent no play action while the
        // play state still shows.
        show(launch().recreate());
        assertPlaying(true);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertFalse(intent.getAction().endsWith(".action.ACTION_PLAY"));
        }
        PlayerManager manager = PlayerManager.getInstance();
        // setCurrentStation returns false both for null and for the station already current.
        assertFalse(manager.setCurrentStation(null));
        assertFalse(manager.setCurrentStation(manager.getCurrentStation()));
        assertTrue(manager.isPlaying());
    }

    @Test
    public void offlinePlayStartsNothingAndSaysSo() throws Exception {
        // A null active network makes the device look offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        show(launch());
        // Clears toasts from launch so only the click's toast can satisfy the check.
        ShadowToast.reset();
        player.fbPlay.performClick();
        assertEquals("Connect to the internet to play", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /** Plays a loopback stream announcing the title and the pause icon as cover, or (null) nothing. */
    private void play(String title) throws Exception {
        // The pause icon's file URI serves as the announced cover, so a red sample at the cover
        // proves the cover loaded.
        String cover = Paths.get("src/main/res/drawable/ic_pause_white_36dp.png").toUri().toString();
        // Padded with zeros to 240 bytes because the ICY length byte written at 296 is 15, counted
        // in 16-byte blocks: 15 * 16 = 240.
        byte[] meta = Arrays.copyOf(("StreamTitle='" + title + "';StreamUrl='" + cover + "';").getBytes(), 240);
        // Port 0 asks for any free port on the loopback interface.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // icy-metaint 8 tells the reader that a metadata block follows every 8 audio bytes,
            // matching the 8-byte writes below.
            if (title != null) exchange.getResponseHeaders().add("icy-metaint", "8");
            // A length of 0 makes the response chunked with no fixed end.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // Fifty chunks 100 ms apart last about five seconds, longer than the three-second
                // idle in play.
                for (int i = 0; i < 50; i++) {
                    out.write(new byte[8]);
                    if (title != null) out.write(15);
                    if (title != null) out.write(meta);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // the reader went away
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        show(launch());
        StartApp.addStream(url);
        PlayerManager.getInstance().setCurrentStation(new Station(new JSONObject().put("stream_url", url)));
        activity.sendAction(".action.ACTION_PLAY");
        // Three seconds gives the reader time to parse the first metadata block.
        idleFor(3000);
    }

    @Test
    public void announcedTrackShowsWithItsCover() throws Exception {
        play("Artist - Song");
        // "Artist - Song" splits at the dash: the part after it is the title, the part before it
        // the subtitle.
        assertEquals("Song", text(player.tvTitle));
        assertEquals("Artist", text(player.tvSubtitle));
        assertEquals(RED, pixel(player.imgCover, 0.33f, 0.5f));
    }

    @Test
    public void titleWithoutArtistIsWholeAndNoMetadataLeavesTheStation() throws Exception {
        // With no separator the whole text becomes the title and the station's subtitle stays.
        play("Just a title");
        assertEquals("Just a title", text(player.tvTitle));
        assertEquals("Persian music, day and night", text(player.tvSubtitle));
        tearDown();
        // With null the server sends no icy-metaint header and only audio bytes, so the station
        // name remains.
        play(null);
        assertEquals("Iranian Music", text(player.tvTitle));
    }
}
