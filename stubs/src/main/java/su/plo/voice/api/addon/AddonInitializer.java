// Stand-in for the voice chat API's addon life-cycle callbacks.
package su.plo.voice.api.addon;

public interface AddonInitializer {
    void onAddonInitialize();

    default void onAddonShutdown() {
    }
}
