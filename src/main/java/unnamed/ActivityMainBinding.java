/*
 * Holds direct references to the main screen's views, each looked up once by id from the root when
 * the binding is made, with the embedded player panel wrapped in its own LayoutPlayerBinding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

import com.ellator.iranianmusic.R;

/** As the Android build generates it. */
public final class ActivityMainBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ListView drawerList;
    public final ImageView imgBackground;
    public final FrameLayout layoutBackground;
    public final LayoutPlayerBinding layoutPlayer;
    public final Toolbar toolbar;

    private ActivityMainBinding(FrameLayout rootView) {
        this.rootView = rootView;
        drawerList = rootView.findViewById(R.id.drawer_list);
        imgBackground = rootView.findViewById(R.id.img_background);
        layoutBackground = rootView.findViewById(R.id.layout_background);
        // The included panel is found by its id layout_player and its own views are reached
        // through layoutPlayer.
        layoutPlayer = LayoutPlayerBinding.bind(rootView.findViewById(R.id.layout_player));
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        // The root must be a FrameLayout; any other view fails the cast.
        return new ActivityMainBinding((FrameLayout) rootView);
    }
}
