/*
 * Reads two integer settings from the config object; optInt gives 0 when a key is absent or not a
 * number.
 */
package unnamed;

import org.json.JSONObject;

public class RadioConfig {
    private final int displayMode;
    private final int styleMode;

    public RadioConfig(JSONObject json) {
        displayMode = json.optInt("display_mode");
        styleMode = json.optInt("style_mode");
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getStyleMode() {
        return styleMode;
    }
}
