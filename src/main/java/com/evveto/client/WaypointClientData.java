package com.evveto.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache cliente de los waypoints visibles: el hogar (aldea o spawn) primero y luego los propios.
 */
public final class WaypointClientData {
    private WaypointClientData() {}

    /** Colour of the home entry, which carries none. */
    private static final int HOME_COLOR = 0xFFFFFFFF;

    public record Waypoint(String name, int x, int y, int z, String icon, int color) {}

    public static List<Waypoint> waypoints = new ArrayList<>();

    /**
     * One waypoint per line, fields split on '|'. The first line is the home, name|x|y|z, with no
     * icon and the home colour; the others are name|x|y|z|icon|hex, the colour as unsigned hex.
     * Bad lines are skipped; the list is replaced only once the blob is parsed.
     */
    public static void set(String blob) {
        List<Waypoint> parsed = new ArrayList<>();
        String[] lines = blob.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] f = lines[i].split("\\|", -1);
            try {
                if (i == 0 && f.length >= 4) {
                    parsed.add(new Waypoint(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                            Integer.parseInt(f[3]), "", HOME_COLOR));
                } else if (f.length >= 6) {
                    parsed.add(new Waypoint(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                            Integer.parseInt(f[3]), f[4], Integer.parseUnsignedInt(f[5], 16)));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        waypoints = parsed;
    }
}
