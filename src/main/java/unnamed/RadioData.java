/*
 * Reads the whole radio.json asset once in the constructor into a config and a list of categories,
 * then answers lookups from memory.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/** The station data shipped in assets/radio.json. */
public class RadioData {
    private RadioConfig config;
    private final ArrayList<RadioCategory> categories = new ArrayList<>();

    public RadioData(Context context) {
        try (InputStream in = context.getAssets().open("radio.json")) {
            // The \A delimiter makes the whole stream one token. Any failure, including an empty
            // file, is printed and leaves config null and only the categories parsed so far.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            config = new RadioConfig(json.getJSONObject("config"));
            JSONArray list = json.getJSONArray("categories");
            for (int i = 0; i < list.length(); i++) {
                categories.add(new RadioCategory(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RadioConfig getConfig() {
        return config;
    }

    public RadioCategory getCurrentCategory() {
        // The current category is always the first one, and its first station is the selected one;
        // both are null when there is none.
        return categories.isEmpty() ? null : categories.get(0);
    }

    public Station getSelectedStation() {
        RadioCategory category = getCurrentCategory();
        return category == null || category.stations.isEmpty() ? null : category.stations.get(0);
    }

    public ArrayList<Station> getListStations(int categoryId) {
        for (RadioCategory category : categories) {
            // Returns the category's own list, not a copy, or null for an unknown id.
            if (category.getId() == categoryId) return category.stations;
        }
        return null;
    }
}
