/*
 * Stand-in data for the map library's search, reverse geocoding and the map's own location (AMap's servers
 * cannot be reached here): a small list of places, searched by keyword and city, and the address of a point.
 */
package stubs.map;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {
    /** id, title, street address, district, city, city code, province, latitude, longitude */
    private static final String[][] PLACES = {
            {"B0001", "Central Library", "1 Library Road", "Futian", "Shenzhen", "0755", "Guangdong", "22.5431", "114.0579"},
            {"B0002", "Central Station", "8 Station Square", "Futian", "Shenzhen", "0755", "Guangdong", "22.5333", "114.0556"},
            {"B0003", "Riverside Park", "20 River Road", "Nanshan", "Shenzhen", "0755", "Guangdong", "22.5329", "113.9305"},
            {"B0004", "City Hospital", "3 Health Street", "Yuexiu", "Guangzhou", "020", "Guangdong", "23.1291", "113.2644"},
            {"B0005", "Harbour Mall", "66 Harbour Avenue", "Tianhe", "Guangzhou", "020", "Guangdong", "23.1200", "113.3300"},
    };

    private Places() {
    }

    private static PoiItem item(String[] p) {
        PoiItem item = new PoiItem(p[0], new LatLonPoint(Double.parseDouble(p[7]), Double.parseDouble(p[8])), p[1], p[2]);
        item.setAdName(p[3]);
        item.setCityName(p[4]);
        item.setCityCode(p[5]);
        item.setProvinceName(p[6]);
        return item;
    }

    /** The places whose name or address holds the keyword (any case), in the city if one is given. */
    public static List<PoiItem> search(String keyword, String city) {
        String word = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<PoiItem> found = new ArrayList<>();
        for (String[] p : PLACES) {
            boolean inCity = city == null || city.isEmpty() || p[4].equalsIgnoreCase(city) || p[5].equals(city);
            if (inCity && (p[1].toLowerCase(Locale.ROOT).contains(word) || p[2].toLowerCase(Locale.ROOT).contains(word))) {
                found.add(item(p));
            }
        }
        return found;
    }

    /**
     * A point's address: the location settings' (mc.location.address) within 200 m of their point
     * (mc.location.latitude / longitude), else the nearest place's within 500 m; null if none.
     */
    public static String addressOf(double latitude, double longitude) {
        String lat = System.getProperty("mc.location.latitude"), lng = System.getProperty("mc.location.longitude");
        String address = System.getProperty("mc.location.address");
        if (lat != null && lng != null && address != null && !address.isEmpty()
                && distance(latitude, longitude, Double.parseDouble(lat), Double.parseDouble(lng)) <= 200) {
            return address;
        }
        return addressNear(latitude, longitude, 500);
    }

    /** The address of the place nearest the point within the given metres, or null. */
    public static String addressNear(double latitude, double longitude, double metres) {
        String address = null;
        double best = metres;
        for (String[] p : PLACES) {
            double d = distance(latitude, longitude, Double.parseDouble(p[7]), Double.parseDouble(p[8]));
            if (d <= best) {
                best = d;
                address = p[6] + p[4] + p[3] + p[2];
            }
        }
        return address;
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
