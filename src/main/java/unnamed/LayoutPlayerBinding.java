/*
 * Holds typed references to the player panel's views, each found by id once when bind wraps the
 * panel's root. Only bind creates it, since the constructor is private, and the main screen's
 * binding calls it for the included panel; the fields include the app's own LoadingView and
 * VisualizerView and a third-party seek bar for volume.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ellator.iranianmusic.R;
import com.warkiz.widget.IndicatorSeekBar;

/** As the Android build generates it. */
public final class LayoutPlayerBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * A field stays null when the layout lacks its id, since findViewById returns null then.
     */
    public final Button btnFacebook, btnInstagram, btnShare, btnTwitter, btnWebsite;
    public final ImageButton fbPlay;
    public final ImageView imgCover, imgVolumeMax, imgVolumeMin;
    public final LinearLayout layoutContent;
    public final FrameLayout layoutFacebook, layoutInstagram, layoutPlay, layoutTwitter, layoutWebsite;
    /**
     * Shown and hidden through LoadingView's show and hide.
     */
    public final LoadingView progressLoading;
    public final IndicatorSeekBar seekBarVolume;
    public final TextView tvBuffering, tvSleepTimer, tvSubtitle, tvTitle;
    public final VisualizerView visualizer;

    private LayoutPlayerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        btnFacebook = rootView.findViewById(R.id.btn_facebook);
        btnInstagram = rootView.findViewById(R.id.btn_instagram);
        btnShare = rootView.findViewById(R.id.btn_share);
        btnTwitter = rootView.findViewById(R.id.btn_twitter);
        btnWebsite = rootView.findViewById(R.id.btn_website);
        fbPlay = rootView.findViewById(R.id.fb_play);
        imgCover = rootView.findViewById(R.id.img_cover);
        imgVolumeMax = rootView.findViewById(R.id.img_volume_max);
        imgVolumeMin = rootView.findViewById(R.id.img_volume_min);
        layoutContent = rootView; // the include's id replaced the root's own
        layoutFacebook = rootView.findViewById(R.id.layout_facebook);
        layoutInstagram = rootView.findViewById(R.id.layout_instagram);
        layoutPlay = rootView.findViewById(R.id.layout_play);
        layoutTwitter = rootView.findViewById(R.id.layout_twitter);
        layoutWebsite = rootView.findViewById(R.id.layout_website);
        progressLoading = rootView.findViewById(R.id.progress_loading);
        seekBarVolume = rootView.findViewById(R.id.seek_bar_volume);
        tvBuffering = rootView.findViewById(R.id.tv_buffering);
        tvSleepTimer = rootView.findViewById(R.id.tv_sleep_timer);
        tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
        tvTitle = rootView.findViewById(R.id.tv_title);
        visualizer = rootView.findViewById(R.id.visualizer);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutPlayerBinding bind(View rootView) {
        // The view must be a LinearLayout; any other type fails the cast.
        return new LayoutPlayerBinding((LinearLayout) rootView);
    }
}
