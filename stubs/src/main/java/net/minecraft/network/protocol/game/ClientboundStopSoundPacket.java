// Stand-in for the game's stop-sound packet: which sound (or all, when null) on which channel to stop.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public record ClientboundStopSoundPacket(@Nullable ResourceLocation name, @Nullable SoundSource source) implements Packet<Object> {
    @Nullable
    public ResourceLocation getName() { return name; }

}
