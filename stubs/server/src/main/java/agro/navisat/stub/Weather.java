// Stand-in for the weather forecast server (not available here): the forecast Launcher shows
// (getWeatherToday, data/2.5/forecast on weather_url).
package agro.navisat.stub;

import java.time.LocalDate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Answers for the nearest place in data.json's "weather_places" ({name, country, lat, lon,
 * temp}): one list entry a day, starting today, each the place's base temperature plus a
 * variation that depends on the date only, in the shape Launcher.setUpWeatherView reads
 * ({@code city.name}, {@code city.country}, {@code list[i].main.temp}). A wrong appid is refused by
 * the core; a missing one here, with the same reply.
 */
final class Weather {
    private Weather() {
    }

    static void register(StubServer s) {
        s.get("weather", "data/2.5/forecast", r -> {
            if (!r.has("appid")) {
                JsonObject refusal = new JsonObject();
                refusal.addProperty("cod", 401);
                refusal.addProperty("message", "Invalid API key");
                return Reply.json(401, refusal);
            }
            double lat;
            double lon;
            try {
                lat = Double.parseDouble(r.param("lat"));
                lon = Double.parseDouble(r.param("lon"));
            } catch (NullPointerException | NumberFormatException e) {
                JsonObject bad = new JsonObject();
                bad.addProperty("cod", "400");
                bad.addProperty("message", "Nothing to geocode");
                return Reply.json(400, bad);
            }
            JsonObject place = null;
            double best = Double.MAX_VALUE;
            for (JsonObject p : s.store.all("weather_places")) {
                double d = distanceKm(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble());
                if (d < best) {
                    best = d;
                    place = p;
                }
            }
            int cnt = Math.max(1, Math.min(40, Integer.parseInt(r.param("cnt", "7"))));
            double base = place.get("temp").getAsDouble();
            LocalDate today = LocalDate.now();
            JsonArray list = new JsonArray();
            for (int i = 0; i < cnt; i++) {
                LocalDate day = today.plusDays(i);
                // The same date gives the same temperature: base +/- up to 3 degrees.
                double temp = base + 3 * Math.sin(day.toEpochDay() * 1.3);
                JsonObject main = new JsonObject();
                main.addProperty("temp", Math.round(temp * 100) / 100.0);
                JsonObject entry = new JsonObject();
                entry.add("main", main);
                entry.addProperty("dt_txt", day + " 12:00:00");
                list.add(entry);
            }
            JsonObject city = new JsonObject();
            city.addProperty("name", Store.str(place, "name"));
            city.addProperty("country", Store.str(place, "country"));
            JsonObject reply = new JsonObject();
            reply.addProperty("cod", "200");
            reply.addProperty("cnt", cnt);
            reply.add("list", list);
            reply.add("city", city);
            return reply;
        });
    }

    /** Great-circle distance between two positions, in km. */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
