/*
 * Keeps one shared instance and shows a dialog that stores the user's ad consent choice, then
 * tells the caller.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.ellator.iranianmusic.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void showAdsSettings(final Activity activity, final Runnable listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_setting_ads)
                .setItems(R.array.ads_choices, (dialog, which) -> {
                    // The first item stores personalized consent and every other item
                    // non-personalized; the optional listener runs only after the status is
                    // stored.
                    ConsentInformation.getInstance(activity).setConsentStatus(
                            which == 0 ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
                    if (listener != null) listener.run();
                })
                .show();
    }
}
