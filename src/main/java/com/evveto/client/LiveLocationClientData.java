/*
 * Parses a newline-separated text blob into LiveLocation records and replaces the cached list as a
 * whole. The cached list then answers two queries: the teammate entries, and the first entry not
 * flagged as a teammate. Each line needs at least seven pipe-separated fields, in order: flag,
 * UUID, name, dimension, x, y, z.
 */
package com.evveto.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Cache cliente de ubicaciones en vivo.
 */
public final class LiveLocationClientData {
    private LiveLocationClientData() {}

    public record LiveLocation(
            boolean teammate,
            UUID uuid,
            String name,
            String dimension,
            double x,
            double y,
            double z) {}

    public static List<LiveLocation> locations = new ArrayList<>();

    public static void set(String blob) {
        List<LiveLocation> parsed = new ArrayList<>();
        if (blob != null && !blob.isEmpty()) {
            for (String line : blob.split("\n")) {
                // A limit of -1 keeps trailing empty fields, so a line with empty fields still
                // counts as seven fields.
                String[] f = line.split("\\|", -1);
                // Lines with fewer than seven fields are skipped, and fields past the seventh are
                // ignored.
                if (f.length < 7) continue;
                // A malformed UUID or number drops only that line, and the other lines still
                // parse.
                try {
                    // Only an exact "T" marks a teammate; any other value, including "t", does
                    // not.
                    boolean teammate = f[0].equals("T");
                    UUID uuid = UUID.fromString(f[1]);
                    String name = f[2];
                    String dim = f[3];
                    double x = Double.parseDouble(f[4]);
                    double y = Double.parseDouble(f[5]);
                    double z = Double.parseDouble(f[6]);
                    parsed.add(new LiveLocation(teammate, uuid, name, dim, x, y, z));
                } catch (Exception ignored) {}
            }
        }
        // The whole list is replaced at once, so a null or empty blob clears every cached
        // location.
        locations = parsed;
    }

    public static List<LiveLocation> getTeammates() {
        List<LiveLocation> result = new ArrayList<>();
        for (LiveLocation loc : locations)
            if (loc.teammate()) result.add(loc);
        return result;
    }

    public static LiveLocation getRevengeTarget() {
        for (LiveLocation loc : locations)
            if (!loc.teammate()) return loc;
        // Returns null when every entry is a teammate or the list is empty.
        return null;
    }
}
