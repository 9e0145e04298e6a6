/*
 * Parses one category object into its id, name and Station list, failing with JSONException when
 * id, name or stations is missing or a list entry is not an object.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class RadioCategory {
    private final int id;
    private final String name;
    final ArrayList<Station> stations = new ArrayList<>();

    public RadioCategory(JSONObject json) throws JSONException {
        id = json.getInt("id");
        name = json.getString("name");
        JSONArray list = json.getJSONArray("stations");
        for (int i = 0; i < list.length(); i++) {
            stations.add(new Station(list.getJSONObject(i)));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
