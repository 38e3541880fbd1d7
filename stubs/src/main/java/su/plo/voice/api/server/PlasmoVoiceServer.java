// Stand-in for the voice chat server API: its addon loader injects itself into an addon and starts it.
package su.plo.voice.api.server;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import su.plo.voice.api.addon.AddonInitializer;
import su.plo.voice.api.addon.InjectPlasmoVoice;

public class PlasmoVoiceServer {
    public static final PlasmoVoiceServer INSTANCE = new PlasmoVoiceServer();
    private static final AddonsLoader LOADER = new AddonsLoader();

    public static AddonsLoader getAddonsLoader() { return LOADER; }

    public static final class AddonsLoader {
        /** The addons loaded so far. */
        public final List<Object> loaded = new ArrayList<>();

        /** Sets each @InjectPlasmoVoice field of the addon to the server API, then calls onAddonInitialize. */
        public void load(Object addon) {
            for (Class<?> c = addon.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(InjectPlasmoVoice.class) && f.getType().isInstance(INSTANCE)) {
                        try {
                            f.setAccessible(true);
                            f.set(addon, INSTANCE);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            loaded.add(addon);
            if (addon instanceof AddonInitializer init) init.onAddonInitialize();
        }
    }
}
