/*
 * Plasmo Voice addon that exposes its injected voice-server handle through a static accessor.
 */
package com.evveto.voice;

import su.plo.voice.api.addon.AddonInitializer;
import su.plo.voice.api.addon.InjectPlasmoVoice;
import su.plo.voice.api.addon.annotation.Addon;
import su.plo.voice.api.server.PlasmoVoiceServer;

@Addon(
    id      = "pv-addon-evveto-boss-voice",
    name    = "EvveTo Boss Voice",
    version = "1.0.0",
    authors = "sample-author"
)
public final class PabloBossVoiceAddon implements AddonInitializer {

    @InjectPlasmoVoice
    private PlasmoVoiceServer voiceServer;

    private static PabloBossVoiceAddon INSTANCE;

    /**
     * Returns null if no instance has been constructed, and also while the injected field is still
     * unset.
     */
    public static PlasmoVoiceServer getVoiceServer() {
        return INSTANCE != null ? INSTANCE.voiceServer : null;
    }

    /**
     * Each construction replaces the static instance, so the accessor reads the most recently
     * built object.
     */
    public PabloBossVoiceAddon() {
        INSTANCE = this;
    }

    @Override
    public void onAddonInitialize() {
    }

    @Override
    public void onAddonShutdown() {
    }
}
