package com.seltavik.ed.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions answer: routes, each with legs made of steps whose polyline is encoded.
 * Gives each route as its points in order ("lat", "lng"); the route's last point also carries the
 * sums of its legs' "distance" (metres) and "duration" (seconds).
 */
public class DirectionsParser {

    public List<List<HashMap<String, String>>> parse(JSONObject json) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = json.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            long distance = 0;
            long duration = 0;
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject leg = jLegs.getJSONObject(j);
                distance += leg.getJSONObject("distance").getLong("value");
                duration += leg.getJSONObject("duration").getLong("value");
                JSONArray jSteps = leg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String encoded = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (LatLng point : PolyUtil.decode(encoded)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("lat", Double.toString(point.latitude));
                        map.put("lng", Double.toString(point.longitude));
                        path.add(map);
                    }
                }
            }
            if (!path.isEmpty()) {
                path.get(path.size() - 1).put("distance", Long.toString(distance));
                path.get(path.size() - 1).put("duration", Long.toString(duration));
            }
            routes.add(path);
        }
        return routes;
    }
}
