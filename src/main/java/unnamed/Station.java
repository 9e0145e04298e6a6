/*
 * Wraps a station's JSON object and reads each field on demand; a missing field reads as an empty
 * string.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class Station {
    private final JSONObject json;

    public Station(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("name");
    }

    public String getTagline() {
        return json.optString("tagline");
    }

    public String getStreamUrl() {
        return json.optString("stream_url");
    }

    public String getFacebookUrl() {
        return json.optString("facebook");
    }

    public String getTwitterUrl() {
        return json.optString("twitter");
    }

    public String getWebsiteUrl() {
        return json.optString("website");
    }

    public String getInstagramUrl() {
        return json.optString("instagram");
    }

    /** A bare file name is an asset in the category's folder. */
    public String getArtwork(String categoryName) {
        String artwork = json.optString("artwork");
        if (TextUtils.isEmpty(artwork)) return null;
        // Empty artwork gives null. A value containing :// is used as is, while logo.png in
        // category Pop becomes the asset path Pop/logo.png under android_asset.
        return artwork.contains("://") ? artwork : "file:///android_asset/" + categoryName + "/" + artwork;
    }
}
