// Stand-in for the game's frame timer handed to GUI layers.
package net.minecraft.client;

public interface DeltaTracker {

    static DeltaTracker of(float partial) {
        return new DeltaTracker() {
            // Both tick deltas stay at 1 and runsNormally is ignored, unlike the game's timer,
            // which measures elapsed time.
            public float getGameTimeDeltaTicks() { return 1f; }
            public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partial; }
            public float getRealtimeDeltaTicks() { return 1f; }
        };
    }

    float getGameTimeDeltaTicks();
    float getGameTimeDeltaPartialTick(boolean runsNormally);
    float getRealtimeDeltaTicks();
}
