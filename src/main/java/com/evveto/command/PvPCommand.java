package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.PvPSavedData;
import com.evveto.network.SyncPvPPayload;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * /pvp on|off sets global PvP and leaves random mode; /pvp random starts random mode, which flips
 * PvP each time its timer runs out (the server tick does the flipping). Every change is synced to
 * all players and announced with the pvp / pvp_off sound.
 */
public class PvPCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("pvp")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("on")
                        .executes(ctx -> setPvP(ctx.getSource(), true)))
                .then(Commands.literal("off")
                        .executes(ctx -> setPvP(ctx.getSource(), false)))
                .then(Commands.literal("random")
                        .executes(ctx -> startRandom(ctx.getSource()))));
    }

    private static int setPvP(CommandSourceStack src, boolean active) {
        MinecraftServer server = src.getServer();
        PvPSavedData data = PvPSavedData.get(server.overworld());
        data.setPvPActive(active);
        data.setAleatoryActive(false);
        data.setTicksUntilNextToggle(0);
        PacketDistributor.sendToAllPlayers(new SyncPvPPayload(active, false));
        server.getPlayerList().broadcastSystemMessage(active
                ? Component.translatable("msg.evveto.pvpcommand.001").withStyle(ChatFormatting.RED)
                : Component.translatable("msg.evveto.pvpcommand.002").withStyle(ChatFormatting.GREEN), false);
        playSoundToAll(server, active ? EvveTo.PVP_SOUND.get() : EvveTo.PVP_OFF_SOUND.get());
        return 1;
    }

    /**
     * The first period is drawn the way the tick draws the next one: 10-30 min while PvP is on,
     * 1-30 min while it is off. The current PvP state is kept until the timer runs out.
     */
    private static int startRandom(CommandSourceStack src) {
        MinecraftServer server = src.getServer();
        ServerLevel overworld = server.overworld();
        PvPSavedData data = PvPSavedData.get(overworld);
        boolean active = data.isPvPActive();
        int ticks = active
                ? overworld.getRandom().nextInt(24001) + 12000
                : overworld.getRandom().nextInt(34801) + 1200;
        data.setAleatoryActive(true);
        data.setTicksUntilNextToggle(ticks);
        PacketDistributor.sendToAllPlayers(new SyncPvPPayload(active, true));
        server.getPlayerList().broadcastSystemMessage(
                Component.translatable("msg.evveto.pvpcommand.003").withStyle(ChatFormatting.GOLD), false);
        playSoundToAll(server, active ? EvveTo.PVP_SOUND.get() : EvveTo.PVP_OFF_SOUND.get());
        return 1;
    }

    /** Each player hears the sound at their own position, at full volume. */
    private static void playSoundToAll(MinecraftServer server, SoundEvent sound) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.connection.send(new ClientboundSoundPacket(
                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), SoundSource.MASTER,
                    player.getX(), player.getY(), player.getZ(), 1.0F, 1.0F, player.getRandom().nextLong()));
        }
    }
}
