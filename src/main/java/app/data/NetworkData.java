/*
 * Parses the network in three passes in a fixed order. Services come first, to map each service id
 * to its array position. Lines come next and look up their service in that map. Stations come last
 * and look up their lines in the line map built by the second pass. Afterwards, lookups are by
 * station id or by service code.
 */
package app.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The network read from network.json: services, lines (each naming its service by id) and
 * stations (each naming its lines by id). A station is its own cluster.
 */
public final class NetworkData {
    public final String id;
    public final String name;
    public final Service[] services;
    public final Line[] lines;
    private final HashMap<String, StationInfo> stations = new HashMap<>();

    public NetworkData(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        JSONArray array = json.optJSONArray("services");
        services = new Service[array.length()];
        HashMap<String, Integer> serviceIndexes = new HashMap<>();
        for (int i = 0; i < services.length; i++) {
            // Example: services [{"id":"s1"},{"id":"s2"}] map s2 to 1, so a line with
            // "service":"s2" gets serviceIndex 1; a repeated id keeps its last position.
            services[i] = new Service(array.optJSONObject(i));
            serviceIndexes.put(services[i].id, i);
        }
        array = json.optJSONArray("lines");
        lines = new Line[array.length()];
        HashMap<String, Integer> lineIndexes = new HashMap<>();
        for (int i = 0; i < lines.length; i++) {
            JSONObject line = array.optJSONObject(i);
            lines[i] = new Line(line.optString("id"), serviceIndexes.get(line.optString("service")));
            lineIndexes.put(lines[i].id, i);
        }
        array = json.optJSONArray("stations");
        for (int i = 0; i < array.length(); i++) {
            JSONObject station = array.optJSONObject(i);
            JSONArray ids = station.optJSONArray("lines");
            int[] indexes = new int[ids.length()];
            for (int j = 0; j < indexes.length; j++) {
                indexes[j] = lineIndexes.get(ids.optString(j));
            }
            String stationId = station.optString("id");
            // A repeated station id replaces the earlier station.
            stations.put(stationId, new StationInfo(stationId, station.optString("name"), indexes));
        }
    }

    public StationInfo getStationById(String id) {
        return stations.get(id);
    }

    /**
     * Returns the same object as getStationById, typed as Object.
     */
    public Object getCluster(String id) {
        return stations.get(id);
    }

    public Service getServiceByCode(String code) {
        // Scans in array order and returns the first service with the code, or null if none has
        // it.
        for (Service service : services) {
            if (service.getCode().equals(code)) {
                return service;
            }
        }
        return null;
    }
}
