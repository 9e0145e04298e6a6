/*
 * Base for the app's screens, each of which supplies its own view binding and toolbar setup.
 * onCreate keeps the saved state, builds the binding through createBinding, shows its root, reads
 * the station data and then runs setUpViews, which calls initToolbar and, on right-to-left
 * layouts, applyRtlLayout. onResume calls refreshState, and the back key goes to onExit. Playback
 * is driven by starting the player service with an action string, while small helpers cover
 * toasts, links, sharing, the sleep dialog, the notification and the drawer list.
 */
package com.ellator.iranianmusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

import java.util.Locale;

import unnamed.PlayerService;
import unnamed.RadioData;
import unnamed.Station;

public abstract class XRadioFragmentActivity<T extends ViewBinding> extends Activity {
    // in step with the sleep_times array
    private static final int[] SLEEP_MINUTES = {0, 5, 15, 30, 60};

    protected T binding;
    protected RadioData radioData;
    protected View contentView;
    protected Bundle savedState;
    private boolean activityActive;
    private int drawerSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        binding = createBinding();
        contentView = binding.getRoot();
        setContentView(contentView);
        // Loaded before setUpViews, so overrides of it, initToolbar and applyRtlLayout can read
        // radioData.
        radioData = new RadioData(this);
        setUpViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so an override runs
        // many times, not once.
        refreshState();
    }

    @Override
    public void onBackPressed() {
        onExit();
    }

    protected abstract T createBinding();

    protected abstract void initToolbar();

    public void setUpViews() {
        initToolbar();
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            applyRtlLayout();
        }
    }

    public void applyRtlLayout() {
    }

    public void refreshState() {
    }

    public void onExit() {
        finish();
    }

    public void setupToolbar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public void setToolbarTitle(int titleRes) {
        if (getActionBar() != null) {
            // getActionBar is null until setupToolbar or the theme provides one; the title is then
            // left unset.
            getActionBar().setTitle(titleRes);
        }
    }

    public void showToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    public String formatTime(long millis) {
        // Minutes are not wrapped at an hour: 125000 ms gives 02:05 and 3900000 ms gives 65:00.
        return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }

    public void sendAction(String action) {
        sendAction(action, 0);
    }

    private void sendAction(String action, long value) {
        // The action is the package name plus a suffix such as .action.ACTION_STOP, and value is
        // always attached, 0 when the caller gives none; the service strips the package name again
        // before matching.
        startService(new Intent(this, PlayerService.class)
                .setAction(getPackageName() + action)
                .putExtra("value", value));
    }

    public boolean isServiceRunning() {
        return PlayerService.isServiceRunning();
    }

    public void openLink(String title, String url) {
        try {
            // Failures such as no app able to open the URL are printed and dropped.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareStation(Station station) {
        if (station == null) return;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.info_share_app, station.getName(), station.getStreamUrl()));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.title_menu_share)));
    }

    public void showSleepDialog() {
        // Picking the third item sends 15 * 60000 = 900000, the countdown length in milliseconds.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_sleep_mode)
                .setItems(R.array.sleep_times, (dialog, which) ->
                        sendAction(".action.ACTION_SLEEP_MODE", SLEEP_MINUTES[which] * 60000L))
                .show();
    }

    public void setActivityActive(boolean active) {
        activityActive = active;
    }

    public void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(PlayerService.NOTIFICATION_ID);
    }

    public void setUpDrawerItems() {
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.drawer_items)));
        // Re-applies the stored selection, since a fresh adapter starts with nothing checked.
        drawerList.setItemChecked(drawerSelection, true);
    }

    public void setDrawerSelection(int position) {
        // Stored so a later setUpDrawerItems restores the same checked row.
        drawerSelection = position;
        ((ListView) findViewById(R.id.drawer_list)).setItemChecked(position, true);
    }

    public void lockDrawerSwipe() {
        findViewById(R.id.drawer_list).setVisibility(View.GONE);
    }
}
