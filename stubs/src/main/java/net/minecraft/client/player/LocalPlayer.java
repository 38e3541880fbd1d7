// Stand-in for the game's local player: the client's copy of the first player who joined, with its own attachments.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import standin.ClientBoot;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** Shown on the client only: recorded as a chat line (or the action bar). */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) ClientBoot.actionBar = message;
        else ClientBoot.CHAT.add(message);
    }

    /** Played on the client only: recorded. */
    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) { ClientBoot.SOUNDS.add(sound); }

    /** Closes the open menu on the server (which closes the client's screen) and here. */
    @Override
    public void closeContainer() {
        ServerPlayer sp = serverPlayer();
        if (sp != null) sp.closeContainer();
        containerMenu = inventoryMenu;
    }
}
