package com.ixvoro.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * AMap's geocoding and POI search as the app's AMap stand-ins ask for them, answered from the
 * places of data/geo.json: {@code GET /amap/regeo?location=lng,lat&radius=m} gives the address of
 * the nearest place within the radius (null when none is); {@code GET /amap/poi?location=lng,lat
 * &radius=m&keywords=&page=&offset=} pages (from 0) through the places within the radius whose
 * name holds the keywords, nearest first. The delivery API places tasks whose address is known.
 */
public class GeoApi {
    private static final JsonNode PLACES = LocalServer.data("geo").path("places");

    static void register(LocalServer s) {
        s.route("/amap/regeo", GeoApi::regeo);
        s.route("/amap/poi", GeoApi::poi);
    }

    private static void regeo(LocalServer.Exchange ex) throws IOException {
        Map<String, String> p = ex.params();
        List<JsonNode> near = near(p.get("location"), Double.parseDouble(p.get("radius")), "");
        ex.respond(200, LocalServer.JSON.createObjectNode().put("formataddress", near.isEmpty() ? null : near.get(0).path("address").asText()));
    }

    private static void poi(LocalServer.Exchange ex) throws IOException {
        Map<String, String> p = ex.params();
        List<JsonNode> near = near(p.get("location"), Double.parseDouble(p.get("radius")), p.getOrDefault("keywords", ""));
        int size = Integer.parseInt(p.get("offset"));
        int from = Math.min(near.size(), Integer.parseInt(p.get("page")) * size);
        ObjectNode answer = LocalServer.JSON.createObjectNode().put("count", near.size());
        ArrayNode pois = answer.putArray("pois");
        for (JsonNode place : near.subList(from, Math.min(near.size(), from + size))) {
            pois.add(((ObjectNode) place.deepCopy()).put("id", "P" + place.path("lat").asText() + "," + place.path("lng").asText()));
        }
        ex.respond(200, answer);
    }

    /** Places within the radius (metres) of "lng,lat" whose name holds the keyword, nearest first. */
    private static List<JsonNode> near(String location, double radius, String keyword) {
        String[] at = location.split(",");
        final double lng = Double.parseDouble(at[0]);
        final double lat = Double.parseDouble(at[1]);
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode place : PLACES) {
            if (distance(lat, lng, place) <= radius && place.path("name").asText().contains(keyword)) {
                out.add(place);
            }
        }
        out.sort(Comparator.comparingDouble(place -> distance(lat, lng, place)));
        return out;
    }

    private static double distance(double lat, double lng, JsonNode place) {
        double dLat = Math.toRadians(place.path("lat").asDouble() - lat);
        double dLng = Math.toRadians(place.path("lng").asDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(place.path("lat").asDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Puts the position of the place at the task's address (when one is known) into the two fields. */
    static ObjectNode locate(ObjectNode task, String addressField, String latField, String lngField) {
        for (JsonNode place : PLACES) {
            if (place.path("address").asText().equals(task.path(addressField).asText())) {
                task.put(latField, place.path("lat").asDouble()).put(lngField, place.path("lng").asDouble());
            }
        }
        return task;
    }
}
