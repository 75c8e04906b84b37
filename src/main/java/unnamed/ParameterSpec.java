package unnamed;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a parameter description from JSON: a required name, an optional value, a path type
 * defaulting to "absolute", and a list of path segments.
 */
public final class ParameterSpec {
	public final String name;
	public final String value;
	public final String pathType;
	public final ArrayList path;

	public ParameterSpec(JSONObject json) throws JSONException {
        // getString throws JSONException when "name" is absent.
        this.name = json.getString("name");
		// optString gives an empty string when "value" is missing.
		String tmpValue = json.optString("value");
		this.value = tmpValue;
		String tmpPathType = json.optString("path_type", "absolute");
		this.pathType = tmpPathType;
		ArrayList tmpPath = new ArrayList();
		JSONArray items = json.optJSONArray("path");
		// A missing "path" leaves an empty list; each element present must be an object, or
		// getJSONObject throws.
		if (items != null) {
			int count = items.length();
			int i = 0;
			while (i < count) {
				PathSegment segment = new PathSegment(Objects.requireNonNull(items.getJSONObject(i++)));
				tmpPath.add(segment);
			}
		}
		this.path = tmpPath;
	}

}
