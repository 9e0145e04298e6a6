/*
 * Runs the single-station radio player screen, which shows the current station, its cover art and
 * its social links, and controls playback and the music volume. setUpViews sets up the shared
 * state in order: categoryName, displayMode, the image transforms, the AudioManager and styleMode.
 * It then registers PlayerReceiver and either restores the playback state or starts playback. The
 * player reports back through package-scoped broadcasts that PlayerReceiver passes to loadCoverArt
 * or onPlayerAction, which redraw the views. Commands go out through sendAction, and the cover
 * rotation follows the play and pause state for two of the styles.
 */
package com.ellator.iranianmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.google.ads.consent.ConsentInformation;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

import unnamed.ActivityMainBinding;
import unnamed.AdsManager;
import unnamed.AppPrefs;
import unnamed.BlurTransform;
import unnamed.CircleTransform;
import unnamed.ImageLoader;
import unnamed.IntentUtils;
import unnamed.NetworkUtils;
import unnamed.PlayerManager;
import unnamed.RadioCategory;
import unnamed.RadioConfig;
import unnamed.Station;
import unnamed.TrackMetadata;

public class XSingleRadioMainActivity extends XRadioFragmentActivity<ActivityMainBinding> implements View.OnClickListener {
    private CircleTransform circleTransform;
    private BlurTransform backgroundTransform;
    private AudioManager audioManager;
    private PlayerReceiver playerReceiver;
    private RotateAnimation rotateAnimation;
    /**
     * Starts at 6 and is replaced from the config in setUpViews. Styles 2, 3, 5 and 6 draw a
     * circular cover, and only 3 and 6 also rotate it while playing.
     */
    private int styleMode = 6;

    /**
     * Set by applyTransparentBackground. A value of 1 makes the content transparent and makes
     * loadCoverArt draw a blurred copy of the cover behind it.
     */
    private int displayMode;
    /**
     * Taken from the current category in applyHomeScreen and passed to Station.getArtwork, so the
     * artwork chosen can depend on the category.
     */
    public String categoryName;

    /**
     * Receives player broadcasts. Only the action named by the package name plus the broadcast
     * suffix is handled, and the KEY_ACTION extra picks what to update.
     */
    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    // Registration uses the same package-prefixed action, but the receiver checks
                    // it again so that no other intent reaches the handlers.
                    if (!TextUtils.isEmpty(action) && action.equals(getPackageName() + ".action.ACTION_BROADCAST_PLAYER")) {
                        String keyAction = intent.getStringExtra("KEY_ACTION");

                        // skip if action invalid
                        if (!TextUtils.isEmpty(keyAction)) {
                            // update cover art image
                            if (keyAction.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART")) {
                                // Only the cover-art update carries a String value; every other
                                // key carries a long and goes to onPlayerAction.
                                String cover = intent.getStringExtra("value");
                                loadCoverArt(cover);
                            } else {
                                // Defaults to -1 when the extra is missing. With -1, showBuffering
                                // leaves its text as it was, and updateSleepTimerText hides the
                                // timer and shows 00:00.
                                long result = intent.getLongExtra("value", -1);
                                onPlayerAction(keyAction, result);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while handling one broadcast is only logged, so a malformed
                    // intent cannot end the activity.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the animation from the view before cancelling it. Setting the field to null lets the
     * call repeat safely and makes startCoverRotation build a fresh animation.
     */
    private void stopCoverRotation() {
        if (rotateAnimation != null) {
            binding.layoutPlayer.imgCover.clearAnimation();
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    /**
     * Picks the circular or the square placeholder with the same style test as loadCoverArt, then
     * hides the blurred background layer.
     */
    private void showDefaultCover() {
        if (styleMode == 2 || styleMode == 3
                || styleMode == 5 || styleMode == 6) {
            binding.layoutPlayer.imgCover.setImageResource(R.drawable.ic_big_circle_img_default);
        } else {
            binding.layoutPlayer.imgCover.setImageResource(R.drawable.ic_big_rect_img_default);
        }
        binding.imgBackground.setImageResource(R.drawable.background_transparent);
        binding.layoutBackground.setVisibility(View.GONE);
    }

    /**
     * Locks the drawer swipe, selects drawer item 0, sets the home title and stores the category
     * name. The name stays null when there is no current category.
     */
    private void applyHomeScreen() {
        RadioCategory category = radioData.getCurrentCategory();

        lockDrawerSwipe();

        // reset drawer item selection
        setDrawerSelection(0);

        // update toolbar title
        setToolbarTitle(R.string.title_home_screen);

        categoryName = category != null ? category.getName() : null;

        if (category != null) {
            category.getId();
        }
    }

    /**
     * When there is no config, displayMode falls back to 0 and the backgrounds keep their layout
     * colours. Any failure here is only logged.
     */
    private void applyTransparentBackground() {
        try {
            // get window background config
            RadioConfig config = radioData.getConfig();

            // get display mode from config
            displayMode = config != null ? config.getDisplayMode() : 0;

            // set transparent background
            if (displayMode == 1) {
                binding.layoutPlayer.layoutContent.setBackgroundColor(Color.TRANSPARENT);
                if (contentView != null) {
                    contentView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every button sends its clicks to onClick, which tells them apart by view id.
     */
    private void setupClickListeners() {
        binding.layoutPlayer.fbPlay.setOnClickListener(this);

        // social network
        binding.layoutPlayer.btnFacebook.setOnClickListener(this);

        binding.layoutPlayer.btnInstagram.setOnClickListener(this);
        binding.layoutPlayer.btnWebsite.setOnClickListener(this);
        binding.layoutPlayer.btnTwitter.setOnClickListener(this);

        // share station link
        binding.layoutPlayer.btnShare.setOnClickListener(this);
    }

    /**
     * Only styles 3 and 6 rotate. Any running rotation is stopped first, so at most one animation
     * is attached to the cover.
     */
    private void startCoverRotation() {
        try {
            if (styleMode == 3 || styleMode == 6) {
                stopCoverRotation();

                // init animation
                rotateAnimation = new RotateAnimation(
                        0, 360 * 6,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f) {

                    // Each new animation instance starts with this flag false, so it is reset
                    // every time the rotation restarts.
                    private boolean started;

                    @Override
                    public boolean getTransformation(long currentTime,
                                                     Transformation outTransformation) {
                        // start counting from the first drawn frame
                        if (!started) {
                            // Moves the start time to the first frame that is actually drawn, so
                            // the rotation starts at 0 degrees rather than jumping ahead by the
                            // time the view took to appear.
                            started = true;
                            setStartTime(currentTime);
                        }
                        return super.getTransformation(currentTime, outTransformation);
                    }
                };
                // Six turns of 2160 degrees over 180000 ms give one turn every 30 seconds. With
                // 1000 repeats it plays 1001 times, about 50 hours in all, before it stops.
                rotateAnimation.setDuration(1000 * 60 * 3);
                rotateAnimation.setRepeatCount(1000);

                binding.layoutPlayer.imgCover.startAnimation(rotateAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the station selected in radioData, not the playing one, to fill the title and cover.
     * Each social button's layout is hidden when its link is null or empty.
     */
    private void updateStationInfo() {
        try {
            Station station = radioData.getSelectedStation();

            // update station info
            if (station != null) {
                updateTrackInfo();

                // show/hide cover arts
                loadCoverArt(station.getArtwork(categoryName));

                // show/hide button facebook
                String facebookLink = station.getFacebookUrl();
                binding.layoutPlayer.layoutFacebook.setVisibility(TextUtils.isEmpty(facebookLink) ? View.GONE : View.VISIBLE);

                // show/hide button twitter
                String twitterLink = station.getTwitterUrl();
                binding.layoutPlayer.layoutTwitter.setVisibility(TextUtils.isEmpty(twitterLink) ? View.GONE : View.VISIBLE);

                // show/hide button website
                String website = station.getWebsiteUrl();
                binding.layoutPlayer.layoutWebsite.setVisibility(TextUtils.isEmpty(website) ? View.GONE : View.VISIBLE);

                // show/hide button instagram
                String instagram = station.getInstagramUrl();
                binding.layoutPlayer.layoutInstagram.setVisibility(TextUtils.isEmpty(instagram) ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a remaining value of 0 or -1 hides the label and resets its text to 00:00. Any
     * positive value is shown through formatTime.
     */
    private void updateSleepTimerText(long remaining) {
        binding.layoutPlayer.tvSleepTimer.setVisibility(remaining > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.layoutPlayer.tvSleepTimer.setText(remaining > 0 ? formatTime(remaining) : "00:00");
    }

    /**
     * Once the player is prepared, the service toggles between play and pause; before that,
     * startPlayback builds the playlist and starts the first station.
     */
    private void togglePlayback() {
        if (PlayerManager.getInstance().isPrepared()) {
            sendAction(".action.ACTION_TOGGLE_PLAYBACK");
        } else {
            startPlayback();
        }
    }

    /**
     * Keys are compared without regard to case. The loading keys are checked as separate ifs, and
     * the two else-if chains each take at most one branch. A key that matches nothing changes no
     * view.
     */
    public void onPlayerAction(String keyAction, long value) {
        // show buffering progress dialog
        if (keyAction.equalsIgnoreCase(".action.ACTION_LOADING")) {
            // Shows the spinner and hides both the play button and the buffering text.
            setLoadingVisible(true);
        }

        // diminish buffering progress dialog
        if (keyAction.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
            setLoadingVisible(false);
        }

        // reset name and cover art
        if (keyAction.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
            updateTrackInfo();

            // update cover art image view
            loadCoverArt(null);
        }

        // buffering
        else if (keyAction.equalsIgnoreCase(".action.ACTION_BUFFERING")) {
            setLoadingVisible(false);
            // Hides the spinner first, then shows the buffering text with the percentage.
            showBuffering(value);
        }

        // radio ended
        if (keyAction.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
            // Sends a stop command and then shows the placeholder or the station artwork again.
            onRadioEnded();

            // update cover art image view
            loadCoverArt(null);
        }

        // paused playback
        else if (keyAction.equalsIgnoreCase(".action.ACTION_PAUSE")) {
            updatePlayPauseState(false);
        }

        // playing playback
        else if (keyAction.equalsIgnoreCase(".action.ACTION_PLAY")) {
            updatePlayPauseState(true);
        }

        // stop playback
        else if (keyAction.equalsIgnoreCase(".action.ACTION_STOP") || keyAction.equalsIgnoreCase(".action.ACTION_ERROR")) {
            // Stop and error both show the play icon and hide the sleep timer label.
            updatePlayPauseState(false);

            // reset sleep mode text
            binding.layoutPlayer.tvSleepTimer.setVisibility(View.INVISIBLE);

            // If the device is online the error is a playback error; otherwise the user is asked
            // to connect.
            if (keyAction.equalsIgnoreCase(".action.ACTION_ERROR")) {
                // Check internet connection
                showToast(NetworkUtils.isOnline(this) ? R.string.info_play_error : R.string.info_connect_to_play);
            }
        }

        // update radio station info
        else if (keyAction.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
            updateTrackInfo();
        }

        // update sleep mode text
        else if (keyAction.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")) {
            updateSleepTimerText(value);
        }
    }

    /**
     * A null or empty cover falls back to the artwork of the station held by PlayerManager. Only
     * when that is empty too does the default placeholder appear. Circular styles load the image
     * through circleTransform, so setUpViews must create the transform before the first call.
     */
    public void loadCoverArt(String cover) {
        // init default cover art
        if (TextUtils.isEmpty(cover)) {
            Station station = PlayerManager.getInstance().getCurrentStation();
            if (station != null) {
                cover = station.getArtwork(categoryName);
            }
        }

        if (!TextUtils.isEmpty(cover)) {
            if (styleMode == 2 || styleMode == 3
                    || styleMode == 5 || styleMode == 6) {

                ImageLoader.loadTransformedImage(this,
                        binding.layoutPlayer.imgCover,
                        cover,
                        circleTransform,
                        R.drawable.ic_big_circle_img_default);
            } else {
                ImageLoader.loadImage(this,
                        binding.layoutPlayer.imgCover,
                        cover,
                        R.drawable.ic_big_rect_img_default);
            }

            // transparent background
            if (displayMode == 1) {
                // The background layer is shown before the blurred image is loaded into it. If the
                // image fails, the transparent drawable is used in its place.
                binding.layoutBackground.setVisibility(View.VISIBLE);
                ImageLoader.loadTransformedImage(this,
                        binding.imgBackground,
                        cover,
                        backgroundTransform,
                        R.drawable.background_transparent);
            }
        } else {
            // show default image with(circle) or (rectangle ratio 1/1)
            showDefaultCover();
        }
    }

    /**
     * Called from setUpViews. The null check keeps a second registration from happening; onDestroy
     * unregisters the receiver and clears the field.
     */
    public void registerPlayerReceiver() {
        // avoid run this method multiple times
        if (playerReceiver != null) return;

        // register player receiver
        playerReceiver = new PlayerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        registerReceiver(playerReceiver, intentFilter);
    }

    /**
     * The play button is hidden in both cases. When loading ends it stays hidden until
     * updatePlayPauseState shows it again after a play, pause or stop event.
     */
    public void setLoadingVisible(boolean visible) {
        // play button
        binding.layoutPlayer.layoutPlay.setVisibility(View.INVISIBLE);

        // update buffering state
        binding.layoutPlayer.tvBuffering.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);

        // While loading, the buffering text is hidden and the visualizer is paused. When loading
        // ends, the buffering text is shown instead.
        if (visible) {
            binding.layoutPlayer.progressLoading.setVisibility(View.VISIBLE);
            binding.layoutPlayer.progressLoading.show();

            // pause audiovisualizer
            if (binding.layoutPlayer.visualizer.isAnimating()) {
                binding.layoutPlayer.visualizer.stopAnimation();
            }
        }
        // diminish progress dialog
        else if (binding.layoutPlayer.progressLoading.getVisibility() == View.VISIBLE) {
            // Hides the spinner only if it is visible, so repeated hide calls do nothing.
            binding.layoutPlayer.progressLoading.hide();

            // set invisible
            binding.layoutPlayer.progressLoading.setVisibility(View.INVISIBLE);
        }
    }

    public void playStation(Station station) {
        try {
            // A play command is sent only when PlayerManager accepts the station. If setting the
            // station throws, a stop command is sent instead.
            if (PlayerManager.getInstance().setCurrentStation(station)) {
                // play request starting
                sendAction(".action.ACTION_PLAY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendAction(".action.ACTION_STOP");
        }
    }

    /**
     * When offline, it stops any prepared player and shows a toast. When already prepared it does
     * nothing. Otherwise it plays the first station of the list.
     */
    public void startPlayback() {
        if (!NetworkUtils.isOnline(this)) {
            // stop playback if playing
            if (PlayerManager.getInstance().isPrepared()) {
                sendAction(".action.ACTION_STOP");
            }
            showToast(R.string.info_connect_to_play);
            return;
        }

        // skip if player is already prepared
        if (PlayerManager.getInstance().isPrepared())
            return;

        ArrayList<Station> result = radioData.getListStations(9);
        // A null or empty station list leaves the player untouched and does not refresh the
        // titles.
        if (result != null && result.size() > 0) {
            // init playlist
            ArrayList<Station> playlist = (ArrayList<Station>) result.clone();
            PlayerManager.getInstance().setPlaylist(playlist);

            // play first station
            playStation(result.get(0));
            updateTrackInfo();
        }
    }

    /**
     * Stream metadata wins over station fields one field at a time. For example, metadata with the
     * title "Song A" and an empty subtitle shows "Song A" over the station tagline. With no
     * selected station, both lines read unknown.
     */
    public void updateTrackInfo() {
        try {
            Station station = radioData.getSelectedStation();

            // set marque text view
            binding.layoutPlayer.tvTitle.setSelected(true);

            // update station info
            if (station != null) {
                // get metadata info
                TrackMetadata.Info metadata = PlayerManager.getInstance().getCurrentMetadata();

                // station title
                String title = metadata != null && !TextUtils.isEmpty(metadata.title) ? metadata.title : station.getName();

                // station subtitle
                String subtitle = metadata != null && !TextUtils.isEmpty(metadata.subtitle) ? metadata.subtitle : station.getTagline();

                binding.layoutPlayer.tvTitle.setText(title);
                binding.layoutPlayer.tvSubtitle.setText(subtitle);
            } else {
                // show unknown station
                binding.layoutPlayer.tvTitle.setText(R.string.title_unknown);
                binding.layoutPlayer.tvSubtitle.setText(R.string.title_unknown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ended title, clears the subtitle and stops the service.
     */
    public void onRadioEnded() {
        binding.layoutPlayer.tvTitle.setText(R.string.info_radio_ended_title);
        binding.layoutPlayer.tvSubtitle.setText("");

        // stop service if radio completed
        sendAction(".action.ACTION_STOP");
    }

    /**
     * Hides the play button, stops the cover rotation and pauses the visualizer while data loads.
     */
    public void showBuffering(long progress) {
        // update buffering state
        binding.layoutPlayer.tvBuffering.setVisibility(View.VISIBLE);
        binding.layoutPlayer.layoutPlay.setVisibility(View.INVISIBLE);

        // stop rotation
        stopCoverRotation();

        // For example, a progress of 45 puts "45%" into the format_buffering string. A value of 0
        // or -1 keeps the last text shown.
        if (progress > 0) {
            String text = String.format(getString(R.string.format_buffering), progress + "%");
            binding.layoutPlayer.tvBuffering.setText(text);
        }

        // pause audiovisualizer
        if (binding.layoutPlayer.visualizer.isAnimating()) {
            binding.layoutPlayer.visualizer.stopAnimation();
        }
    }

    /**
     * Shows the play button again, sets its icon and starts or stops the visualizer. For the
     * rotating styles it also starts or stops the cover rotation.
     */
    public void updatePlayPauseState(boolean isPlaying) {
        // button play/pause
        binding.layoutPlayer.layoutPlay.setVisibility(View.VISIBLE);
        binding.layoutPlayer.tvBuffering.setVisibility(View.INVISIBLE);

        // switch icon to play/pause
        int drawable = isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
        binding.layoutPlayer.fbPlay.setImageResource(drawable);

        // start/stop visualizer view
        if (isPlaying) {
            binding.layoutPlayer.visualizer.startAnimation();
        } else {
            binding.layoutPlayer.visualizer.stopAnimation();
        }

        if (styleMode == 3 || styleMode == 6) {
            if (isPlaying) {
                startCoverRotation();
            } else {
                stopCoverRotation();
            }
        }
    }

    /**
     * The maximum is set before the progress, so the current volume is not clamped to an older,
     * smaller maximum.
     */
    public void updateVolumeBar() {
        try {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            binding.layoutPlayer.seekBarVolume.setMax(max);
            binding.layoutPlayer.seekBarVolume.setProgress(current);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag and the notification. If the service runs, it is sent a stop command;
     * otherwise the player is released directly. The parent's exit runs last.
     */
    @Override
    public void onExit() {
        // reset flag
        AppPrefs.setFlag(this, false);

        // remove notification
        cancelNotification();

        if (isServiceRunning()) {
            // stop playback service
            sendAction(".action.ACTION_STOP");
        } else {
            // stop and release audio player
            PlayerManager.getInstance().release();
        }
        super.onExit();
    }

    /**
     * The order matters. The parent views and binding come first, categoryName comes before
     * updateStationInfo, and displayMode and styleMode are set before the first loadCoverArt.
     */
    @Override
    public void setUpViews() {
        super.setUpViews();

        // set flag
        AppPrefs.setFlag(this, true);

        // Marks the activity active and clears any notification, since the screen now shows the
        // playback state.
        setActivityActive(true);

        // dismiss current notification
        cancelNotification();

        // set up home screen
        applyHomeScreen();

        // init drawer items
        setUpDrawerItems();

        // set transparent background
        applyTransparentBackground();

        // init circle transform
        circleTransform = new CircleTransform();

        // init background transform
        backgroundTransform = new BlurTransform();

        // Must be set before updateVolumeBar and the volume handlers; otherwise they throw, and
        // the catch blocks only log it.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // setup audio volume
        updateVolumeBar();

        // set onClick listeners
        setupClickListeners();

        // get style mode
        RadioConfig config = radioData.getConfig();
        // Set after applyTransparentBackground and before updateStationInfo, so the first cover
        // uses the configured shape. A missing config keeps style 6.
        styleMode = config != null ? config.getStyleMode() : 6;

        // update station info
        updateStationInfo();

        // visualizer view
        binding.layoutPlayer.visualizer.setAnimationDuration(2000);
        // The visualizer starts stopped and only runs after updatePlayPauseState(true).
        binding.layoutPlayer.visualizer.stopAnimation();

        // seekbar Volume
        binding.layoutPlayer.seekBarVolume.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                if (fromUserTouch) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowText, boolean fromUserTouch) {

            }
        });

        // register receiver
        registerPlayerReceiver();

        // saved instance
        if (savedState != null) {
            // update playback status
            if (isServiceRunning()) {
                updatePlayPauseState(PlayerManager.getInstance().isPlaying());
                TrackMetadata.Info metadata = PlayerManager.getInstance().getCurrentMetadata();
                loadCoverArt(metadata != null ? metadata.cover : null);
            }
        } else {
            togglePlayback();
        }
    }

    @Override
    public void applyRtlLayout() {
        // Mirrors the volume bar and its two icons on the X axis so they run right to left.
        super.applyRtlLayout();
        binding.layoutPlayer.seekBarVolume.setScaleX(-1);
        binding.layoutPlayer.imgVolumeMin.setScaleX(-1);
        binding.layoutPlayer.imgVolumeMax.setScaleX(-1);
    }

    @Override
    public void refreshState() {
        // Reads the system volume again, since it may have changed while the screen was away.
        super.refreshState();

        // update volume progress
        updateVolumeBar();
    }

    /**
     * The station actually playing comes first, then the station selected in radioData. A link
     * button does nothing when there is no station or its link is empty.
     */
    @Override
    public void onClick(View v) {
        // get playing station
        Station station = PlayerManager.getInstance().getCurrentStation();

        if (station == null) {
            // get selected station
            station = radioData.getSelectedStation();
        }

        String stationName = station != null ? station.getName() : null;

        int id = v.getId();

        if (id == R.id.fb_play) {
            togglePlayback();
        }
        // facebook network
        else if (id == R.id.btn_facebook) {
            // try get facebook link
            String link = station != null ? station.getFacebookUrl() : null;

            if (!TextUtils.isEmpty(link)) {
                openLink(stationName, link);
            }
        }
        // instagram network
        else if (id == R.id.btn_instagram) {
            // try get instagram link
            String link = station != null ? station.getInstagramUrl() : null;

            if (!TextUtils.isEmpty(link)) {
                openLink(stationName, link);
            }
        }
        // twitter network
        else if (id == R.id.btn_twitter) {
            // try get twitter link
            String link = station != null ? station.getTwitterUrl() : null;

            if (!TextUtils.isEmpty(link)) {
                openLink(stationName, link);
            }
        }
        // website network
        else if (id == R.id.btn_website) {
            // try get website link
            String link = station != null ? station.getWebsiteUrl() : null;

            if (!TextUtils.isEmpty(link)) {
                openLink(stationName, link);
            }
        }
        // share station
        else if (id == R.id.btn_share) {
            // Passes the station as it is, which can be null.
            shareStation(station);
        }
    }

    /**
     * Inflates the main menu and hides search. If any step throws, false is returned and no menu
     * is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_facebook).setVisible(!TextUtils.isEmpty("URL_FACEBOOK"));
            menu.findItem(R.id.action_insta).setVisible(!TextUtils.isEmpty("URL_INSTAGRAM"));
            menu.findItem(R.id.action_website).setVisible(!TextUtils.isEmpty("URL_WEBSITE"));
            menu.findItem(R.id.action_twitter).setVisible(!TextUtils.isEmpty("URL_TWITTER"));

            // The ads settings item is shown only when the consent SDK reports the user as in the
            // EEA or of unknown location.
            menu.findItem(R.id.action_setting_ads).setVisible(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
    }

    /**
     * Stops the service if it runs, then stops the rotation and unregisters the receiver before
     * the parent teardown, so no broadcast reaches a destroyed view.
     */
    @Override
    protected void onDestroy() {
        // disable service if running
        if (isServiceRunning()) {
            sendAction(".action.ACTION_STOP");
        }

        stopCoverRotation();

        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Volume keys always change the music stream and are consumed. Media keys are consumed only
     * when online and the service runs. Pause also needs the player to be playing, and play needs
     * it prepared but not playing. Any other case goes to the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            increaseVolume();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            decreaseVolume();
            return true;
        } else {
            // Pause music
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (NetworkUtils.isOnline(this) && isServiceRunning() && PlayerManager.getInstance().isPlaying()) {
                    sendAction(".action.ACTION_TOGGLE_PLAYBACK");
                    return true;
                }
            }
            // Play music
            else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (NetworkUtils.isOnline(this) && isServiceRunning() && PlayerManager.getInstance().isPrepared() && !PlayerManager.getInstance().isPlaying()) {
                    sendAction(".action.ACTION_TOGGLE_PLAYBACK");
                    return true;
                }
            }
            // Play Pause music
            else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (NetworkUtils.isOnline(this) && isServiceRunning()) {
                    sendAction(".action.ACTION_TOGGLE_PLAYBACK");
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each known item is handled, and the call then goes on to the parent in every case, so parent
     * handling such as the home button still runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sleep_mode) {
            showSleepDialog();
        }
        // rate me
        else if (id == R.id.action_rate_me) {
            // Builds the store page address from the package name and records that the user chose
            // to rate the app.
            IntentUtils.openUrl(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));

            // set rated flag
            AppPrefs.setRated(this, true);
        }
        // intent share app link
        else if (id == R.id.action_share) {
            // The share message is made from the app name and the store address built from the
            // package name, and the user picks the target app in a chooser.
            String link = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            String message = String.format(getString(R.string.info_share_app), getString(R.string.app_name), link);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.title_menu_share)));
        }
        // contact us
        else if (id == R.id.action_contact_us) {
            IntentUtils.sendEmail(this, "contact@mail.example", "", "");
        }
        // facebook
        else if (id == R.id.action_facebook) {
            openLink(getString(R.string.title_facebook), "URL_FACEBOOK");
        }
        // twitter
        else if (id == R.id.action_twitter) {
            openLink(getString(R.string.title_twitter), "URL_TWITTER");
        }
        // website
        else if (id == R.id.action_website) {
            openLink(getString(R.string.title_website), "URL_WEBSITE");
        }
        // instagram
        else if (id == R.id.action_insta) {
            openLink(getString(R.string.title_instagram), "URL_INSTAGRAM");
        }
        // term of use
        else if (id == R.id.action_term_of_use) {
            openLink(getString(R.string.title_term_of_use), "http://app.example/term_of_use.php");
        }
        // privacy policy
        else if (id == R.id.action_privacy_policy) {
            openLink(getString(R.string.title_privacy_policy), "http://app.example/privacy_policy.php");
        }
        // Show ads preference
        else if (id == R.id.action_setting_ads) {
            // Opens the ads consent settings with a null listener.
            AdsManager.getInstance().showAdsSettings(this, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initToolbar() {
        // set supports toolbar
        setupToolbar(binding.toolbar);
    }

    /**
     * Lowers the music volume one step and keeps it at least 0. For example, at 0 it stays 0. The
     * seek bar moves first, and its listener ignores the change because it did not come from a
     * touch.
     */
    public void decreaseVolume() {
        try {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            current -= 1;
            if (current < 0) {
                current = 0;
            }

            binding.layoutPlayer.seekBarVolume.setProgress(current);

            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, current, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parent calls this to create the view binding.
     */
    @Override
    protected ActivityMainBinding createBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    /**
     * Raises the music volume one step and caps it at the stream maximum. For example, with the
     * current level and the maximum both at 15, it stays 15.
     */
    public void increaseVolume() {
        try {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            current += 1;
            if (current > max) {
                current = max;
            }

            binding.layoutPlayer.seekBarVolume.setProgress(current);

            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, current, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
