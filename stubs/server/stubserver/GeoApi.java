// Stand-in for the app's geo server (/index.php/mapview/...) and for the directions service
// (/maps/api/directions/json): lookups over the places, polygons and layers of stubserver/data.json.
// Points and rings are [lon, lat]; distances are great-circle kilometres.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.list;
import static stubserver.StubServer.map;
import static stubserver.StubServer.obj;

final class GeoApi {

    private static final String OUTSIDE = "The location is outside Odisha.";

    private final Map<String, Object> data;
    private final List<Object> odisha;

    GeoApi(Map<String, Object> data) {
        this.data = data;
        this.odisha = list(data.get("odisha"));
    }

    Object handle(String name, StubServer.Req req) {
        switch (name) {
            case "getDistrict": {
                List<Object> districts = new ArrayList<>();
                for (Object d : list(data.get("districts"))) districts.add(pick(map(d), "district_name", "district_code"));
                return obj("status", "1", "error_message", "", "post", obj("district_list", districts));
            }
            case "getBlock":
                return children(list(data.get("districts")), "district_code", req.query.get("district_id"), "blocks", "block",
                        "block_name", "block_code");
            case "getGram":
                return children(all("blocks"), "block_code", req.query.get("block_id"), "gps", "gram panchayat",
                        "grampanchayat_code", "grampanchayat_name");
            case "getGramVillageList":
                return children(all("gps"), "grampanchayat_code", req.query.get("gp_id"), "villages", "village",
                        "revenue_village_code", "revenue_village_name");
            case "getVillageLocation":
                for (Object v : all("villages")) {
                    Map<String, Object> village = map(v);
                    if (village.get("revenue_village_code").equals(req.query.get("village_id"))) {
                        List<Object> point = list(village.get("point"));
                        return obj("status", "1", "error_message", "", "post",
                                single(obj("geom", geom(num(point.get(0)), num(point.get(1))))));
                    }
                }
                return obj("status", "0", "error_message", "No location found for this village.");
            case "showForestRevenueInfo":
            case "showForestInfo":
            case "getOtherDetails":
                return pointLookup(name, req);
            default:
                return null;
        }
    }

    /** The point comes as form parts cordinates[0] (longitude) and cordinates[1] (latitude). */
    private Object pointLookup(String name, StubServer.Req req) {
        Map<String, String> form = req.form();
        double lon, lat;
        try {
            lon = Double.parseDouble(form.get("cordinates[0]").trim());
            lat = Double.parseDouble(form.get("cordinates[1]").trim());
        } catch (RuntimeException e) {
            return obj("status", "0", "error_message", "Please give a valid latitude and longitude.");
        }
        if (!inside(odisha, lon, lat)) return obj("status", "0", "error_message", OUTSIDE);
        Map<String, Object> post = name.equals("showForestRevenueInfo") ? revenue(lon, lat)
                : name.equals("showForestInfo") ? forest(lon, lat) : other(lon, lat);
        return obj("status", "1", "error_message", "", "post", post);
    }

    private Map<String, Object> revenue(double lon, double lat) {
        List<Object> revenue = new ArrayList<>(), police = new ArrayList<>(), ror = new ArrayList<>();
        for (Object d : list(data.get("districts"))) for (Object b : list(map(d).get("blocks")))
            for (Object g : list(map(b).get("gps"))) for (Object v : list(map(g).get("villages"))) {
                Map<String, Object> village = map(v), gp = map(g), block = map(b), district = map(d);
                if (!inside(list(village.get("polygon")), lon, lat)) continue;
                Map<String, Object> plot = new LinkedHashMap<>();
                for (Object p : list(village.get("plots"))) if (inside(list(map(p).get("polygon")), lon, lat)) plot = map(p);
                Object code = village.get("revenue_village_code"), plotNo = plot.get("plotno");
                revenue.add(obj("objectid", code, "revenue_village_name", village.get("revenue_village_name"), "revenue_village_code", code,
                        "revenue_circle_name", village.get("revenue_circle_name"), "revenue_circle_code", village.get("revenue_circle_code"),
                        "grampanchayat_name", gp.get("grampanchayat_name"), "grampanchayat_code", gp.get("grampanchayat_code"),
                        "tehsil_name", village.get("tehsil_name"), "tehsil_code", village.get("tehsil_code"),
                        "block_name", block.get("block_name"), "block_code", block.get("block_code"),
                        "district_name", district.get("district_name"), "district_code", district.get("district_code"),
                        "state_name", "Odisha", "state_code", "21", "revenue_plot", plotNo, "thanano", village.get("thanano"),
                        "khatano", plot.get("khatano"), "plotno", plotNo, "vill_code", code, "plotno_new", plotNo,
                        "uid_j", plotNo == null ? null : code + "/" + plotNo));
                for (Object s : list(data.get("police_stations"))) {
                    if (map(s).get("ps_cd").equals(village.get("ps_cd"))) police.add(obj("ps_cd", map(s).get("ps_cd"), "cctns_ps_n", map(s).get("name")));
                }
                if (plot.get("ror") != null) ror.add(plot.get("ror"));
            }
        List<Object> nearestPs = new ArrayList<>();
        Map<String, Object> station = nearestOf(list(data.get("police_stations")), lon, lat);
        if (station != null) {
            double[] at = nearest(station, lon, lat);
            nearestPs.add(obj("cctns_police_station_name", station.get("name"), "distance", km3(at[0]), "nearest_ps", geom(at[1], at[2])));
        }
        return obj("revenue", revenue, "police", police, "ror", ror, "nearest_ps", nearestPs);
    }

    /** The forest block holding the point (no distance) or else the nearest one, and the beat holding the point. */
    private Map<String, Object> forest(double lon, double lat) {
        List<Object> blocks = new ArrayList<>(), beats = new ArrayList<>();
        Map<String, Object> block = nearestOf(list(data.get("forest_blocks")), lon, lat);
        if (block != null) {
            double[] at = nearest(block, lon, lat);
            Map<String, Object> entry = beatFields(beat(block.get("beat_id")));
            entry.put("objectid", block.get("forest_block_id"));
            entry.putAll(props(block, "beat_id"));
            if (at[3] == 0) {
                entry.put("distance", km3(at[0]));
                entry.put("nearest_point", geom(at[1], at[2]));
            }
            blocks.add(entry);
        }
        for (Object b : list(data.get("forest_beats"))) {
            if (beats.isEmpty() && inside(list(map(b).get("polygon")), lon, lat)) {
                Map<String, Object> entry = beatFields(map(b));
                entry.put("objectid", map(b).get("beat_id"));
                beats.add(entry);
            }
        }
        return obj("forest_block", blocks, "forest_beat", beats);
    }

    /** Each layer of data.json by its mode; a layer with nothing to give is left out. */
    private Map<String, Object> other(double lon, double lat) {
        Map<String, Object> post = new LinkedHashMap<>();
        for (Map.Entry<String, Object> layer : map(data.get("layers")).entrySet()) {
            Map<String, Object> spec = map(layer.getValue());
            List<Object> features = list(spec.get("features")), found = new ArrayList<>();
            String mode = String.valueOf(spec.get("mode"));
            if (mode.equals("contains")) {
                for (Object f : features) if (nearest(map(f), lon, lat)[3] == 1) found.add(props(map(f)));
            } else {
                Map<String, Object> feature = nearestOf(features, lon, lat);
                if (feature == null) continue;
                double[] at = nearest(feature, lon, lat);
                Map<String, Object> entry = props(feature);
                if (at[3] == 0 && mode.equals("nearest")) entry.put("distance", km3(at[0]));
                if (at[3] == 0 && mode.equals("number")) entry.put("distance", Math.round(at[0] * 1000) / 1000.0);
                if (Boolean.TRUE.equals(spec.get("nearest_point"))) entry.put("nearest_point", geom(at[1], at[2]));
                found.add(entry);
            }
            if (!found.isEmpty()) post.put(layer.getKey(), found);
        }
        return post;
    }

    /** GET origin=LAT,LNG&destination=LAT,LNG: road distance as great-circle distance * 1.3, driven at 40 km/h. */
    Object directions(StubServer.Req req) {
        double[] from = latLng(req.query.get("origin")), to = latLng(req.query.get("destination"));
        if (from == null || to == null) return obj("status", "ZERO_RESULTS", "routes", new ArrayList<Object>());
        // Unlike the Directions API, this stub consults no road network. Two points with no road
        // between them still get an OK route here, where the real service would find none.
        double road = km(from[1], from[0], to[1], to[0]) * 1.3;
        long metres = Math.round(road * 1000), seconds = Math.round(road / 40 * 3600);
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String distance = metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", road);
        String duration = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes / 60 == 1 ? " hour" : " hours") + (minutes % 60 == 0 ? "" : " " + minutes % 60 + (minutes % 60 == 1 ? " min" : " mins"));
        Map<String, Object> leg = obj("distance", obj("text", distance, "value", metres), "duration", obj("text", duration, "value", seconds));
        // Each answer holds exactly one route with one leg that has only distance and duration.
        // Directions API legs also carry steps, addresses and coordinates, and its routes carry an
        // overview polyline, so code reading those fields gets nothing here.
        return obj("status", "OK", "routes", single(obj("legs", single(leg))));
    }

    private static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- the district > block > GP > village tree

    private Object children(List<Object> parents, String key, String id, String childKey, String what, String... keys) {
        for (Object p : parents) {
            if (map(p).get(key).equals(id)) {
                List<Object> post = new ArrayList<>();
                for (Object c : list(map(p).get(childKey))) post.add(pick(map(c), keys));
                if (!post.isEmpty()) return obj("status", "1", "error_message", "", "post", post);
            }
        }
        return obj("status", "0", "error_message", "No " + what + " found.");
    }

    /** Every node of one level of the tree: "blocks", "gps" or "villages". */
    private List<Object> all(String level) {
        List<Object> nodes = list(data.get("districts"));
        for (String step : new String[]{"blocks", "gps", "villages"}) {
            List<Object> next = new ArrayList<>();
            for (Object n : nodes) next.addAll(list(map(n).get(step)));
            nodes = next;
            if (step.equals(level)) break;
        }
        return nodes;
    }

    private Map<String, Object> beat(Object id) {
        for (Object b : list(data.get("forest_beats"))) if (map(b).get("beat_id").equals(id)) return map(b);
        return new LinkedHashMap<>();
    }

    private static Map<String, Object> beatFields(Map<String, Object> beat) {
        Map<String, Object> entry = new LinkedHashMap<>();
        for (String key : new String[]{"division_name", "division_id", "range_name", "range_id", "section_name", "section_id",
                "beat_name", "beat_id", "circle_name", "circle_id"}) entry.put(key, beat.get(key));
        return entry;
    }

    private static Map<String, Object> pick(Map<String, Object> node, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) out.put(key, node.get(key));
        return out;
    }

    /** A feature's names and values without its geometry and without the given keys. */
    private static Map<String, Object> props(Map<String, Object> feature, String... without) {
        Map<String, Object> out = new LinkedHashMap<>(feature);
        out.keySet().removeAll(Arrays.asList("point", "polygon", "line"));
        out.keySet().removeAll(Arrays.asList(without));
        return out;
    }

    // ---- geometry

    private static Map<String, Object> nearestOf(List<Object> features, double lon, double lat) {
        Map<String, Object> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Object f : features) {
            double km = nearest(map(f), lon, lat)[0];
            if (km < bestKm) {
                bestKm = km;
                best = map(f);
            }
        }
        return best;
    }

    /** {km, lon, lat, 1 if inside else 0} of the feature's nearest point to (lon, lat). */
    static double[] nearest(Map<String, Object> feature, double lon, double lat) {
        if (feature.get("point") != null) {
            List<Object> p = list(feature.get("point"));
            return new double[]{km(lon, lat, num(p.get(0)), num(p.get(1))), num(p.get(0)), num(p.get(1)), 0};
        }
        boolean polygon = feature.get("polygon") != null;
        List<Object> ring = list(polygon ? feature.get("polygon") : feature.get("line"));
        if (polygon && inside(ring, lon, lat)) return new double[]{0, lon, lat, 1};
        double scale = Math.cos(Math.toRadians(lat));
        double[] best = {Double.MAX_VALUE, lon, lat, 0};
        int edges = polygon ? ring.size() : ring.size() - 1;
        for (int i = 0; i < edges; i++) {
            List<Object> a = list(ring.get(i)), b = list(ring.get((i + 1) % ring.size()));
            double ax = num(a.get(0)) * scale, ay = num(a.get(1)), bx = num(b.get(0)) * scale, by = num(b.get(1));
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((lon * scale - ax) * dx + (lat - ay) * dy) / len));
            double x = (ax + t * dx) / scale, y = ay + t * dy, km = km(lon, lat, x, y);
            if (km < best[0]) best = new double[]{km, x, y, 0};
        }
        return best;
    }

    static boolean inside(List<Object> ring, double lon, double lat) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double xi = num(list(ring.get(i)).get(0)), yi = num(list(ring.get(i)).get(1));
            double xj = num(list(ring.get(j)).get(0)), yj = num(list(ring.get(j)).get(1));
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    static double km(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double num(Object value) {
        return ((Number) value).doubleValue();
    }

    private static String km3(double km) {
        return String.format(Locale.ROOT, "%.3f", km);
    }

    /** A point as GeoJSON text, which the app splits as "...[lon,lat]...". */
    private static String geom(double lon, double lat) {
        return String.format(Locale.ROOT, "{\"type\":\"Point\",\"coordinates\":[%.6f,%.6f]}", lon, lat);
    }

    private static List<Object> single(Object item) {
        List<Object> one = new ArrayList<>();
        one.add(item);
        return one;
    }
}
