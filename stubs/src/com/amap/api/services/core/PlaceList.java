// Replacement of the AMap search services: the place list the searches run on, read once from the class-path file named by the setting "amap.places" (default /amap-places.tsv, tab-separated, one place a line: name, address, lat, lng, province, city, cityCode, district, adCode, type).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.Settings;

public final class PlaceList {
    private static final double EARTH_RADIUS_M = 6371008.8;
    private static List<Place> places;

    /** One line of the place list. */
    public static final class Place {
        final String name;
        final String address;
        final LatLonPoint point;
        final String city;
        final String cityCode;
        final String adCode;
        final String type;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            point = new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
            city = f[5];
            cityCode = f[6];
            adCode = f[8];
            type = f[9];
        }

        public PoiItem toPoiItem() {
            return new PoiItem(name, address, point, city, cityCode);
        }

        public LatLonPoint getPoint() {
            return point;
        }

        /** Name, address or type holds the keyword; an empty keyword matches all. */
        public boolean matchesKeyword(String keyword) {
            if (keyword == null || keyword.trim().isEmpty()) {
                return true;
            }
            String k = keyword.trim().toLowerCase(Locale.ROOT);
            return name.toLowerCase(Locale.ROOT).contains(k) || address.toLowerCase(Locale.ROOT).contains(k)
                    || type.contains(k);
        }

        /** The type holds one of the '|'-separated categories; an empty category matches all. */
        public boolean matchesCategory(String category) {
            if (category == null || category.trim().isEmpty()) {
                return true;
            }
            for (String part : category.split("\\|")) {
                if (!part.trim().isEmpty() && type.contains(part.trim())) {
                    return true;
                }
            }
            return false;
        }

        /** The city is given by city code, area code or name ("西安" or "西安市"); empty matches all. */
        public boolean inCity(String cityOrCode) {
            if (cityOrCode == null || cityOrCode.trim().isEmpty()) {
                return true;
            }
            String c = cityOrCode.trim();
            return c.equals(cityCode) || c.equals(adCode) || stripCity(c).equals(stripCity(city));
        }
    }

    private PlaceList() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            places = Collections.unmodifiableList(load());
        }
        return places;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Cities other than the asked one where places match, with their counts. */
    public static List<SuggestionCity> suggestionCities(List<Place> matches) {
        Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
        Map<String, String> codes = new LinkedHashMap<String, String>();
        for (Place p : matches) {
            if (!counts.containsKey(p.city)) {
                counts.put(p.city, new int[1]);
                codes.put(p.city, p.cityCode);
            }
            counts.get(p.city)[0]++;
        }
        List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            cities.add(new SuggestionCity(e.getKey(), codes.get(e.getKey()), e.getValue()[0]));
        }
        return cities;
    }

    private static String stripCity(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private static List<Place> load() {
        String resource = Settings.get("amap.places");
        if (resource == null) {
            resource = "/amap-places.tsv";
        }
        List<Place> list = new ArrayList<Place>();
        InputStream in = PlaceList.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("place list " + resource + " is not on the class path (setting amap.places)");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t", -1);
                if (fields.length < 10) {
                    throw new IllegalStateException("bad line in " + resource + ": " + line);
                }
                list.add(new Place(fields));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
