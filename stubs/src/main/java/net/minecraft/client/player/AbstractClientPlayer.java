// Stand-in for the game's client-side player: a copy of a server player that the client sees.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import standin.Host;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Starts at the origin with yaw 0; the game uses the level's shared spawn position and
        // angle.
        super(level, BlockPos.ZERO, 0f, profile);
    }

    /** The server's copy of this player, or null when it is not online. */
    @Nullable
    public ServerPlayer serverPlayer() {
        return Host.server == null ? null : Host.server.getPlayerList().getPlayer(getUUID());
    }

    /**
     * Game mode comes from the server player, not from the tab-list entry as in the game; with no
     * server player both give false.
     */
    @Override public boolean isSpectator() { ServerPlayer sp = serverPlayer(); return sp != null && sp.isSpectator(); }
    @Override public boolean isCreative() { ServerPlayer sp = serverPlayer(); return sp != null && sp.isCreative(); }

    /** Takes what the server tells a client about a player: id, place, look, sneaking, health, armour, inventory, item use. */
    public void syncFrom(ServerPlayer sp) {
        if (getId() != sp.getId()) setId(sp.getId());
        setPos(sp.getX(), sp.getY(), sp.getZ());
        setYRot(sp.getYRot());
        setXRot(sp.getXRot());
        setYHeadRot(sp.getYHeadRot());
        setShiftKeyDown(sp.isShiftKeyDown());
        setInvisible(sp.isInvisible());
        tickCount = sp.tickCount;
        copyAttribute(sp, Attributes.MAX_HEALTH);
        copyAttribute(sp, Attributes.SCALE);
        copyAttribute(sp, Attributes.ARMOR);
        setHealth(sp.getHealth());
        for (int i = 0; i < sp.getInventory().getContainerSize(); i++) {
            getInventory().setItem(i, sp.getInventory().getItem(i).copy());
        }
        getInventory().selected = sp.getInventory().selected;
        useItem = sp.isUsingItem() ? getItemInHand(sp.getUsedItemHand()) : ItemStack.EMPTY;
        useItemRemaining = sp.getUseItemRemainingTicks();
        setLivingEntityFlag(1, sp.isUsingItem());
    }

    private void copyAttribute(ServerPlayer sp, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr) {
        AttributeInstance from = sp.getAttribute(attr), to = getAttribute(attr);
        if (from == null || to == null) return;
        to.removeModifiers();
        to.setBaseValue(from.getBaseValue());
        for (AttributeModifier m : from.getModifiers()) to.addTransientModifier(m);
    }
}
