/*
 * Registers the operator-only /roleplayer command, whose set and remove branches both lead into
 * applyChange, passing a role string for set and null for remove. applyChange resolves the name to
 * a UUID, trying the online player first and then the server's profile cache. It then writes or
 * clears the role in RoleplayerSavedData. It applies the role's per-player effects through EvveTo
 * only when the player is online. Last, it rebroadcasts the roleplayer list.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.RoleplayerSavedData;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class RoleplayerCommand {

    /**
     * Permission level 2 gates the whole tree. Both arguments are single words, so a name or role
     * containing spaces cannot be entered.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("roleplayer")
                        .requires(src -> src.hasPermission(2))
                        // /roleplayer set <usuario> <rol>
                        .then(Commands.literal("set")
                                .then(Commands.argument("usuario", StringArgumentType.word())
                                        .then(Commands.argument("rol", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    String usuario = StringArgumentType.getString(ctx, "usuario");
                                                    String rol = StringArgumentType.getString(ctx, "rol");
                                                    return applyChange(ctx.getSource(), usuario, rol);
                                                }))))
                        // /roleplayer remove <usuario>
                        .then(Commands.literal("remove")
                                .then(Commands.argument("usuario", StringArgumentType.word())
                                        .executes(ctx -> {
                                            String usuario = StringArgumentType.getString(ctx, "usuario");
                                            return applyChange(ctx.getSource(), usuario, null);
                                        })))
        );
    }

    /**
     * Returns 1 on success and 0 when the name cannot be resolved. rol is non-null for set and
     * null for remove, and that null selects each removal branch below.
     */
    private static int applyChange(CommandSourceStack src, String usuario, String rol) {
        MinecraftServer server = src.getServer();
        // An online match is preferred because the effect calls later need the live player.
        // resolvedName takes the name from the profile, so the feedback uses that name rather than
        // the argument as typed.
        ServerPlayer online = server.getPlayerList().getPlayerByName(usuario);
        UUID uuid;
        String resolvedName;
        if (online != null) {
            uuid = online.getUUID();
            resolvedName = online.getGameProfile().getName();
        } else {
            // An offline player is looked up in the profile cache, which may itself be absent. A
            // player who is not in the cache fails here, and nothing is stored.
            Optional<GameProfile> profile = server.getProfileCache() != null
                    ? server.getProfileCache().get(usuario)
                    : Optional.empty();
            if (profile.isEmpty()) {
                src.sendFailure(Component.translatable("msg.evveto.roleplayercommand.001", usuario));
                return 0;
            }
            uuid = profile.get().getId();
            resolvedName = profile.get().getName();
        }
        // The role is keyed by UUID, so it is stored the same way whether or not the player is
        // online.
        RoleplayerSavedData data = RoleplayerSavedData.get(src.getLevel());
        if (rol == null) {
            data.removeRole(uuid);
        } else {
            data.setRole(uuid, rol);
        }
        // Effects act on the live entity, so they run only for an online target; an offline target
        // only gets the stored role. Each apply method below receives whatever role was given,
        // including null on remove.
        if (online != null) {
            EvveTo.applyRoleplayScale(online, rol);
            EvveTo.applyFranMaxHealth(online, rol);
            EvveTo.applyFranInventoryItems(online, rol);
            EvveTo.applyAndreaInventoryItems(online, rol);
            // pablo_boss: inventario + música de boss + splash en chat + Fase 2 reseteada.
            // Con cualquier otro rol (o /roleplayer remove), parar la música de boss.
            if ("pablo_boss".equals(rol)) {
                EvveTo.resetPabloBossPhase2State(online.getUUID());
                // Vaciar el inventario y dar los cuatro ataques en los slots 0-3.
                online.getInventory().clearContent();
                // clearContent runs first, so after these four calls slots 0 to 3 hold the attack
                // items and the rest of the inventory is empty.
                online.getInventory().items.set(0, new ItemStack(EvveTo.PABLO_BOSS_ATTACK_1.get()));
                online.getInventory().items.set(1, new ItemStack(EvveTo.PABLO_BOSS_ATTACK_2.get()));
                online.getInventory().items.set(2, new ItemStack(EvveTo.PABLO_BOSS_ATTACK_3.get()));
                online.getInventory().items.set(3, new ItemStack(EvveTo.PABLO_BOSS_ATTACK_4.get()));
                EvveTo.startPabloBossMusic(online, 1);
                EvveTo.broadcastPabloBossSpawnSplash(server);
            } else {
                EvveTo.stopPabloBossMusic(online);
                // Any role other than pablo_boss, including null on remove, stops the boss music.
                // Only pablo also resets the phase 2 state.
                if ("pablo".equals(rol)) {
                    EvveTo.resetPabloBossPhase2State(online.getUUID());
                }
            }
        }
        // The broadcast runs for online and offline targets alike, after the saved data has
        // changed.
        EvveTo.broadcastRoleplayers(server);
        String finalResolvedName = resolvedName;
        if (rol == null) {
            // Passing true to sendSuccess also relays the feedback to other operators. Removal
            // reports only the name, while set reports the name and the role.
            src.sendSuccess(() -> Component.translatable("msg.evveto.roleplayercommand.002", finalResolvedName), true);
        } else {
            src.sendSuccess(() -> Component.translatable("msg.evveto.roleplayercommand.003", finalResolvedName, rol), true);
        }
        return 1;
    }
}
