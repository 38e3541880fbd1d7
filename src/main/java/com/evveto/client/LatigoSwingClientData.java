package com.evveto.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Lado cliente: datos de los swings del látigo activos actualmente.
 * Se consume por el renderer.
 */
public final class LatigoSwingClientData {
    private LatigoSwingClientData() {}

    /** Swing activo: el renderer lo dibuja durante DURATION_MS. */
    public static final class Swing {
        public final Vec3 start;
        public final Vec3 end;
        public final boolean hit;
        public final long startTimeMs;

        Swing(Vec3 start, Vec3 end, boolean hit, long startTimeMs) {
            this.start = start;
            this.end = end;
            this.hit = hit;
            this.startTimeMs = startTimeMs;
        }
    }

    /**
     * Swings are appended by add and removed by the renderer once older than DURATION_MS.
     */
    public static final List<Swing> ACTIVE = new ArrayList<>();

    /** Duración total del swing: extend + hold + retract. */
    public static final long DURATION_MS = 480L;
    public static final long EXTEND_MS = 120L;
    public static final long HOLD_MS = 110L;
    public static final long RETRACT_MS = 250L;

    public static void add(Vec3 start, Vec3 end, boolean hit) {
        // Start time uses the wall clock, which the renderer also compares against.
        ACTIVE.add(new Swing(start, end, hit, System.currentTimeMillis()));
    }
}
