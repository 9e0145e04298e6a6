/*
 * Single shared holder of playback state used by both the player service and the screens: the
 * chosen station, its MediaPlayer, whether it is prepared, and the background metadata reader with
 * its last result. A station is picked with setCurrentStation, then the service calls
 * createPlayer, prepares the player and calls start; release undoes all of it and runs before any
 * new player or station.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class PlayerManager {
    private static PlayerManager instance;

    private ArrayList<Station> playlist;
    private Station currentStation;
    private MediaPlayer player;
    private boolean prepared;
    private TrackMetadata metadataReader;
    private TrackMetadata.Info currentMetadata;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void setPlaylist(ArrayList<Station> playlist) {
        this.playlist = playlist;
    }

    /** False, changing nothing, for null or for the station that already has a player. */
    public boolean setCurrentStation(Station station) {
        if (station == null || (station == currentStation && player != null)) return false;
        release();
        currentStation = station;
        return true;
    }

    public Station getCurrentStation() {
        return currentStation;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        // prepared is set only in start, with a live player, and cleared by release together with
        // the player, so it guards against a null player.
        return isPrepared() && player.isPlaying();
    }

    public TrackMetadata.Info getCurrentMetadata() {
        return currentMetadata;
    }

    void setCurrentMetadata(TrackMetadata.Info metadata) {
        currentMetadata = metadata;
    }

    MediaPlayer createPlayer() throws IOException {
        // Drops any earlier player and metadata reader first; currentStation must already be set,
        // and setDataSource may throw IOException for a bad URL.
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDataSource(currentStation.getStreamUrl());
        return player;
    }

    void start(TrackMetadata.OnInfoListener listener) {
        prepared = true;
        player.start();
        metadataReader = new TrackMetadata(currentStation.getStreamUrl(), listener);
        metadataReader.start();
    }

    boolean togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        return player.isPlaying();
    }

    public void release() {
        // The reader is cancelled before the player goes, and metadata is cleared so the
        // notification falls back to the tagline.
        if (metadataReader != null) {
            metadataReader.cancel();
            metadataReader = null;
        }
        currentMetadata = null;
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
