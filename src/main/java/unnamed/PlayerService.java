/*
 * Takes one command per start intent, matched after removing the package-name prefix, and keeps
 * playback state in the PlayerManager singleton while MediaPlayer callbacks and metadata updates
 * move it along. Each event goes out as one package-scoped broadcast named by its KEY_ACTION
 * extra. The static running flag, read by screens through isServiceRunning, is set by any command
 * and cleared only in stop. The sleep countdown ticks once a second on a main-looper handler.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ellator.iranianmusic.R;

/** Plays PlayerManager's station on the screen's actions and broadcasts what happens. */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, TrackMetadata.OnInfoListener {
    public static final int NOTIFICATION_ID = 1;
    private static boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long sleepRemaining;
    private final Runnable sleepTick = new Runnable() {
        @Override
        public void run() {
            // For 900000 ms there are 900 ticks reporting 899000 down to 0, and the tick that
            // reaches 0 stops playback.
            sleepRemaining -= 1000;
            broadcast(new Intent().putExtra("value", sleepRemaining), ".action.ACTION_UPDATE_SLEEP_MODE");
            if (sleepRemaining > 0) {
                handler.postDelayed(this, 1000);
            } else {
                stop();
            }
        }
    };

    public static boolean isServiceRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        // A null action becomes the text null and matches nothing; otherwise the sender's package
        // prefix is removed, leaving for example .action.ACTION_PLAY.
        String action = String.valueOf(intent.getAction()).replace(getPackageName(), "");
        if (action.equals(".action.ACTION_PLAY")) {
            play();
        } else if (action.equals(".action.ACTION_TOGGLE_PLAYBACK")) {
            togglePlayback();
        } else if (action.equals(".action.ACTION_STOP")) {
            stop();
        } else if (action.equals(".action.ACTION_SLEEP_MODE")) {
            // A new time replaces any running countdown; zero just reports 0 and starts none.
            handler.removeCallbacks(sleepTick);
            sleepRemaining = intent.getLongExtra("value", 0);
            broadcast(new Intent().putExtra("value", sleepRemaining), ".action.ACTION_UPDATE_SLEEP_MODE");
            if (sleepRemaining > 0) handler.postDelayed(sleepTick, 1000);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // a stop already released the player and told the screen
        if (running) stop();
        super.onDestroy();
    }

    private void play() {
        broadcast(new Intent(), ".action.ACTION_LOADING");
        broadcast(new Intent(), ".action.ACTION_RESET_INFO");
        try {
            MediaPlayer player = PlayerManager.getInstance().createPlayer();
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
            player.setOnBufferingUpdateListener(this);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to create or set up the player takes the playback-error path, with no
            // player to pass.
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void togglePlayback() {
        // Ignored until onPrepared has run, so PlayerManager is not asked to toggle a null player.
        if (!PlayerManager.getInstance().isPrepared()) return;
        boolean playing = PlayerManager.getInstance().togglePlayback();
        broadcast(new Intent(), playing ? ".action.ACTION_PLAY" : ".action.ACTION_PAUSE");
    }

    private void stop() {
        handler.removeCallbacks(sleepTick);
        PlayerManager.getInstance().release();
        broadcast(new Intent(), ".action.ACTION_STOP");
        stopForeground(true);
        // Cleared before stopSelf so the onDestroy that follows does not stop again.
        running = false;
        stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks prepared, starts playback and the metadata reader with this service as listener,
        // then goes to the foreground.
        PlayerManager.getInstance().start(this);
        broadcast(new Intent(), ".action.ACTION_DIMINISH_LOADING");
        broadcast(new Intent(), ".action.ACTION_PLAY");
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Reported only while preparing, as a long like the other value extras.
        if (!PlayerManager.getInstance().isPrepared()) {
            broadcast(new Intent().putExtra("value", (long) percent), ".action.ACTION_BUFFERING");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The service keeps running so a later play can retry; returning true marks the error
        // handled, so onCompletion is not also called.
        PlayerManager.getInstance().release();
        broadcast(new Intent(), ".action.ACTION_ERROR");
        stopForeground(true);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        broadcast(new Intent(), ".action.ACTION_COMPLETE");
    }

    @Override
    public void onInfo(TrackMetadata.Info info) {
        PlayerManager.getInstance().setCurrentMetadata(info);
        broadcast(new Intent(), ".action.ACTION_UPDATE_INFO");
        broadcast(new Intent().putExtra("value", info.cover), ".action.ACTION_UPDATE_COVER_ART");
        // Re-posting the foreground notification refreshes its text with the new track title.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    private void broadcast(Intent intent, String keyAction) {
        // Receivers tell events apart by the KEY_ACTION extra, since all share one action.
        sendBroadcast(intent.setAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER")
                .setPackage(getPackageName())
                .putExtra("KEY_ACTION", keyAction));
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("player", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "player");
        } else {
            builder = new Notification.Builder(this);
        }
        // Needs a current station, which is set before any player is prepared; the text is the
        // track title when metadata has one, else the tagline.
        Station station = PlayerManager.getInstance().getCurrentStation();
        TrackMetadata.Info metadata = PlayerManager.getInstance().getCurrentMetadata();
        return builder.setSmallIcon(R.drawable.ic_play_arrow_white_36dp)
                .setContentTitle(station.getName())
                .setContentText(metadata != null && metadata.title != null ? metadata.title : station.getTagline())
                .build();
    }
}
