/*
 * Registers the operator commands that set a player's danger level and its expiry, the revenge
 * commands that link an owner to a target in the world's saved data, and a public /info guide.
 * Danger level and expiry live in per-player data attachments. They are pushed to the player's
 * client with SyncDangerPayload and then to players tracking them through syncVitalsToTracking.
 * Revenge state is a group of six revenge_* keys in the owner's CompoundTag inside
 * DangerSavedData, written back with setPlayerData and announced with sendRevengeState. The three
 * test handlers share dangerPercents for the damage and defense numbers and resolveTestTarget to
 * pick a target that may be offline.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.data.DangerSavedData;
import com.evveto.network.SyncDangerPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class DangerCommand {

    // Duração padrão do nível de perigo: 24 horas em milissegundos
    private static final long DANGER_LEVEL_DURATION_MS = 24L * 60 * 60 * 1000;
    /**
     * Revenge lasts 40 minutes, which is 40 × 60 × 1000 = 2,400,000 ms, added to the current clock
     * each time a revenge entry is written.
     */
    private static final long REVENGE_DURATION_MS = 40L * 60 * 1000;
    /**
     * Fixed target UUID used by the test handlers when no username is given; it is paired with
     * TEST_NAME, which /info also passes into two of its guide lines.
     */
    private static final UUID TEST_UUID = UUID.fromString("00000000-0000-0000-0000-000000000001");
    private static final String TEST_NAME = "TestPlayer";

    /**
     * Builds two roots. Under /danger, the whole tree needs permission level 2 because the check
     * sits on the root. Under /revenge, the level-2 check is on the revenge, hunting and delete
     * children, and the add and remove branches carry no requires call of their own. /info is
     * registered separately with no requirement.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> danger = Commands.literal("danger")
                .requires(src -> src.hasPermission(2));

        // /danger level <player> <0-3>
        LiteralArgumentBuilder<CommandSourceStack> levelCmd = Commands.literal("level")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("level", IntegerArgumentType.integer(0, 3))
                                .executes(ctx -> {
                                    // The argument type limits level to 0–3, so no other value
                                    // reaches this handler.
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    int level = IntegerArgumentType.getInteger(ctx, "level");
                                    CommandSourceStack source = ctx.getSource();

                                    target.setData(EvveTo.DANGER_LEVEL.get(), level);
                                    // A positive level starts a fresh 24-hour window from now
                                    // whatever the old expiry was. Level 0 sets the expiry to 0,
                                    // so lowering to 0 also ends any running timer.
                                    long newExpiry = level > 0 ? System.currentTimeMillis() + DANGER_LEVEL_DURATION_MS : 0L;
                                    target.setData(EvveTo.DANGER_EXPIRY.get(), newExpiry);

                                    // Remaining whole seconds for the client, floored by integer
                                    // division. A fresh 24-hour expiry gives 86400, or 86399 if a
                                    // millisecond passes between the two clock reads; level 0
                                    // gives 0.
                                    int durationSeconds = newExpiry > System.currentTimeMillis()
                                            ? (int)((newExpiry - System.currentTimeMillis()) / 1000L)
                                            : 0;
                                    PacketDistributor.sendToPlayer(target, new SyncDangerPayload(level, durationSeconds));

                                    // Sync vitals to players tracking the target
                                    EvveTo.syncVitalsToTracking(target);

                                    source.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.001"), true);
                                    return 1;
                                })));

        // /danger time <player> <add|remove|set> <seconds>
        LiteralArgumentBuilder<CommandSourceStack> timeCmd = Commands.literal("time")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("action", StringArgumentType.string())
                                .then(Commands.argument("seconds", IntegerArgumentType.integer())
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                            // action is a free string; anything other than add,
                                            // set or remove is rejected below with no state
                                            // change.
                                            String action = StringArgumentType.getString(ctx, "action");
                                            // seconds has no bounds, so a negative value makes add
                                            // shorten the timer and remove lengthen it.
                                            int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
                                            CommandSourceStack source = ctx.getSource();

                                            // The stored expiry is an absolute epoch time in
                                            // milliseconds, not a remaining duration.
                                            long currentExpiry = target.getData(EvveTo.DANGER_EXPIRY.get());
                                            long newExpiry;

                                            if (action.equals("add")) {
                                                // add extends from the stored expiry, not from now.
                                                // If the stored expiry is 0, adding 600 gives
                                                // 600,000 ms after the epoch, which is already past,
                                                // so the synced duration stays 0. seconds * 1000L is
                                                // computed as a long, so large values do not
                                                // overflow int.
                                                newExpiry = currentExpiry + (seconds * 1000L);
                                            } else if (action.equals("set")) {
                                                // set ignores the old expiry: 3600 gives now +
                                                // 3,600,000 ms, which syncs as about 3600 seconds.
                                                newExpiry = System.currentTimeMillis() + (seconds * 1000L);
                                            } else if (action.equals("remove")) {
                                                // remove clamps at 0 so the expiry never goes
                                                // negative. Removing more than is left gives an
                                                // expiry already in the past rather than an error.
                                                newExpiry = Math.max(0, currentExpiry - (seconds * 1000L));
                                            } else {
                                                source.sendFailure(Component.translatable("msg.evveto.dangercommand.002"));
                                                return 0;
                                            }

                                            // Only the expiry moves; the danger level is read back
                                            // unchanged for the payload.
                                            target.setData(EvveTo.DANGER_EXPIRY.get(), newExpiry);

                                            int durationSeconds = newExpiry > System.currentTimeMillis()
                                                    ? (int)((newExpiry - System.currentTimeMillis()) / 1000L)
                                                    : 0;
                                            PacketDistributor.sendToPlayer(target, new SyncDangerPayload(target.getData(EvveTo.DANGER_LEVEL.get()), durationSeconds));

                                            EvveTo.syncVitalsToTracking(target);

                                            source.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.003"), true);
                                            return 1;
                                        }))));

        danger.then(levelCmd);
        danger.then(timeCmd);

        // /revenge add <player1> <player2>
        // /revenge remove <player1> <player2>
        LiteralArgumentBuilder<CommandSourceStack> revengeCmd = Commands.literal("revenge")
                .then(Commands.literal("add")
                        .then(Commands.argument("player1", EntityArgument.player())
                                .then(Commands.argument("player2", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer p1 = EntityArgument.getPlayer(ctx, "player1");
                                            ServerPlayer p2 = EntityArgument.getPlayer(ctx, "player2");
                                            CommandSourceStack src = ctx.getSource();

                                            // Revenge entries live in the saved data of p1's
                                            // level, keyed by the UUID string.
                                            DangerSavedData data = DangerSavedData.get((ServerLevel) p1.level());
                                            CompoundTag p1Data = data.getPlayerData(p1.getUUID().toString());

                                            // The owner's own danger level picks the numbers,
                                            // using the same table as dangerPercents: 1 gives
                                            // 40/40, 2 gives 20/20, 3 gives 0/0, and 0 or any
                                            // other value gives 60/60.
                                            int dangerLevel = p1.getData(EvveTo.DANGER_LEVEL.get());
                                            int damage = 60;
                                            int defense = 60;
                                            if (dangerLevel == 1) { damage = 40; defense = 40; }
                                            else if (dangerLevel == 2) { damage = 20; defense = 20; }
                                            else if (dangerLevel == 3) { damage = 0; defense = 0; }

                                            // p1 holds a single revenge entry, so these puts
                                            // overwrite any earlier target and restart the
                                            // 40-minute expiry.
                                            p1Data.putString("revenge_target", p2.getUUID().toString());
                                            p1Data.putString("revenge_target_name", p2.getScoreboardName());
                                            p1Data.putString("revenge_owner_name", p1.getScoreboardName());
                                            p1Data.putInt("revenge_damage", damage);
                                            p1Data.putInt("revenge_defense", defense);
                                            p1Data.putLong("revenge_expiry", System.currentTimeMillis() + REVENGE_DURATION_MS);

                                            // The edited tag is written back through setPlayerData
                                            // before either player is notified.
                                            data.setPlayerData(p1.getUUID().toString(), p1Data);

                                            // Both sides are refreshed: p1 as the owner and p2 as
                                            // the one being hunted.
                                            EvveTo.sendRevengeState(p1);
                                            EvveTo.sendRevengeState(p2);

                                            src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.004"), true);
                                            return 1;
                                        }))))
                .then(Commands.literal("remove")
                        .then(Commands.argument("player1", EntityArgument.player())
                                .then(Commands.argument("player2", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer p1 = EntityArgument.getPlayer(ctx, "player1");
                                            ServerPlayer p2 = EntityArgument.getPlayer(ctx, "player2");
                                            CommandSourceStack src = ctx.getSource();

                                            DangerSavedData data = DangerSavedData.get((ServerLevel) p1.level());
                                            CompoundTag p1Data = data.getPlayerData(p1.getUUID().toString());

                                            // Removal only happens when p1's stored target is
                                            // exactly p2. A missing entry or a different target
                                            // fails with no change. All six revenge keys are
                                            // removed together so no partial entry is left.
                                            if (p1Data.contains("revenge_target") && p1Data.getString("revenge_target").equals(p2.getUUID().toString())) {
                                                p1Data.remove("revenge_target");
                                                p1Data.remove("revenge_target_name");
                                                p1Data.remove("revenge_owner_name");
                                                p1Data.remove("revenge_damage");
                                                p1Data.remove("revenge_defense");
                                                p1Data.remove("revenge_expiry");
                                                data.setPlayerData(p1.getUUID().toString(), p1Data);

                                                EvveTo.sendRevengeState(p1);
                                                EvveTo.sendRevengeState(p2);

                                                src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.006"), true);
                                                return 1;
                                            } else {
                                                src.sendFailure(Component.translatable("msg.evveto.dangercommand.005"));
                                                return 0;
                                            }
                                        }))));

        // /revenge revenge [username]
        LiteralArgumentBuilder<CommandSourceStack> revengeSelf = Commands.literal("revenge")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    // A null username tells the handler to use the fixed test target.
                    return applyRevengeTest(src, null);
                })
                .then(Commands.argument("username", StringArgumentType.word())
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            String username = StringArgumentType.getString(ctx, "username");
                            return applyRevengeTest(src, username);
                        }));

        // /revenge hunting [username]
        LiteralArgumentBuilder<CommandSourceStack> huntingSelf = Commands.literal("hunting")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    return applyHuntingTest(src, null);
                })
                .then(Commands.argument("username", StringArgumentType.word())
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            String username = StringArgumentType.getString(ctx, "username");
                            return applyHuntingTest(src, username);
                        }));

        // /revenge delete [username]
        LiteralArgumentBuilder<CommandSourceStack> deleteSelf = Commands.literal("delete")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    return applyDeleteTest(src, null);
                })
                .then(Commands.argument("username", StringArgumentType.word())
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            String username = StringArgumentType.getString(ctx, "username");
                            return applyDeleteTest(src, username);
                        }));

        // These are attached under /revenge, so the first one is invoked as /revenge revenge.
        revengeCmd.then(revengeSelf);
        revengeCmd.then(huntingSelf);
        revengeCmd.then(deleteSelf);

        dispatcher.register(danger);
        dispatcher.register(revengeCmd);

        // /info — exibe o guia de perigo no chat
        dispatcher.register(Commands.literal("info")
                .executes(ctx -> {
                    // Sends the guide as fifteen lines in a fixed order. The false flag keeps them
                    // out of the operator broadcast and the log, unlike the other commands, which
                    // pass true.
                    CommandSourceStack src = ctx.getSource();
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.007")
                            .withStyle(ChatFormatting.GOLD), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.008"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.009"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.010"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.011"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.012"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.013"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.014"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.015"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.016"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.017"), false);
                    // TEST_NAME is the format argument for these two lines only.
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.018", TEST_NAME), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.019", TEST_NAME), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.020"), false);
                    src.sendSuccess(() -> Component.translatable("msg.evveto.dangercommand.021"), false);
                    return 1;
                }));
    }

    /**
     * Makes the calling player the owner hunting the resolved target. getPlayerOrException throws
     * a CommandSyntaxException when the source is not a player, so console use fails before any
     * data is touched. Only the caller gets sendRevengeState here; an online target is not
     * refreshed, unlike in applyHuntingTest.
     */
    private static int applyRevengeTest(CommandSourceStack src, String username) throws CommandSyntaxException {
        ServerPlayer self = src.getPlayerOrException();
        DangerSavedData data = DangerSavedData.get((ServerLevel) self.level());
        RevengeTarget target = resolveTestTarget(src, username);
        int[] percents = dangerPercents(self.getData(EvveTo.DANGER_LEVEL.get()));
        CompoundTag selfData = data.getPlayerData(self.getUUID().toString());
        // The keys match those written by /revenge add, so /revenge remove and /revenge delete
        // clear entries made here too.
        selfData.putString("revenge_target", target.uuid().toString());
        selfData.putString("revenge_target_name", target.name());
        selfData.putString("revenge_owner_name", self.getScoreboardName());
        selfData.putInt("revenge_damage", percents[0]);
        selfData.putInt("revenge_defense", percents[1]);
        selfData.putLong("revenge_expiry", System.currentTimeMillis() + REVENGE_DURATION_MS);
        data.setPlayerData(self.getUUID().toString(), selfData);
        EvveTo.sendRevengeState(self);
        src.sendSuccess(() -> Component.translatable(
                "msg.evveto.dangercommand.022",
                self.getScoreboardName(), target.name(), percents[0], percents[1]
        ).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Mirror of applyRevengeTest: the entry is written under the target's UUID with the caller as
     * its revenge_target, so the target hunts the caller. The percents still come from the
     * caller's danger level, not the target's.
     */
    private static int applyHuntingTest(CommandSourceStack src, String username) throws CommandSyntaxException {
        ServerPlayer self = src.getPlayerOrException();
        DangerSavedData data = DangerSavedData.get((ServerLevel) self.level());
        RevengeTarget target = resolveTestTarget(src, username);
        int[] percents = dangerPercents(self.getData(EvveTo.DANGER_LEVEL.get()));
        // For a name that is not online, this creates or edits an entry under the derived UUID
        // from resolveTestTarget.
        CompoundTag otherData = data.getPlayerData(target.uuid().toString());
        otherData.putString("revenge_target", self.getUUID().toString());
        otherData.putString("revenge_target_name", self.getScoreboardName());
        otherData.putString("revenge_owner_name", target.name());
        otherData.putInt("revenge_damage", percents[0]);
        otherData.putInt("revenge_defense", percents[1]);
        otherData.putLong("revenge_expiry", System.currentTimeMillis() + REVENGE_DURATION_MS);
        data.setPlayerData(target.uuid().toString(), otherData);
        EvveTo.sendRevengeState(self);
        // The target is looked up by UUID and notified only when online; the caller is always
        // notified.
        ServerPlayer onlineTarget = src.getServer().getPlayerList().getPlayer(target.uuid());
        if (onlineTarget != null) {
            EvveTo.sendRevengeState(onlineTarget);
        }
        src.sendSuccess(() -> Component.translatable(
                "msg.evveto.dangercommand.023",
                self.getScoreboardName(), target.name(), percents[0], percents[1]
        ).withStyle(ChatFormatting.RED), true);
        return 1;
    }

    /**
     * Clears revenge state in both directions for the caller or a named online player. It clears
     * the target's own entry first, then every entry whose revenge_target is the target. Unlike
     * resolveTestTarget, an unknown or offline username fails with message 024 instead of falling
     * back.
     */
    private static int applyDeleteTest(CommandSourceStack src, String username) throws CommandSyntaxException {
        ServerPlayer self = src.getPlayerOrException();
        ServerPlayer target = self;
        if (username != null && !username.isEmpty()) {
            ServerPlayer online = src.getServer().getPlayerList().getPlayerByName(username);
            if (online == null) {
                src.sendFailure(Component.translatable("msg.evveto.dangercommand.024", username));
                return 0;
            }
            target = online;
        }

        DangerSavedData data = DangerSavedData.get((ServerLevel) target.level());
        String targetUuid = target.getUUID().toString();

        CompoundTag ownData = data.getPlayerData(targetUuid);
        ownData.remove("revenge_target");
        ownData.remove("revenge_target_name");
        ownData.remove("revenge_owner_name");
        ownData.remove("revenge_damage");
        ownData.remove("revenge_defense");
        ownData.remove("revenge_expiry");
        data.setPlayerData(targetUuid, ownData);

        // Iterates over a copy of getAllData so that the setPlayerData calls inside the loop do
        // not change the map being walked.
        Map<String, CompoundTag> allData = new HashMap<>(data.getAllData());
        for (Map.Entry<String, CompoundTag> entry : allData.entrySet()) {
            CompoundTag other = entry.getValue();
            // Null tags and entries with no revenge target are skipped.
            if (other == null || !other.contains("revenge_target")) continue;
            if (!other.getString("revenge_target").equals(targetUuid)) continue;
            other.remove("revenge_target");
            other.remove("revenge_target_name");
            other.remove("revenge_owner_name");
            other.remove("revenge_damage");
            other.remove("revenge_defense");
            other.remove("revenge_expiry");
            data.setPlayerData(entry.getKey(), other);
        }

        // Only the target is notified. Players whose entries pointing at it were cleared in the
        // loop get no sendRevengeState here.
        EvveTo.sendRevengeState(target);
        // Copied into an effectively final local because target is reassigned above and the lambda
        // cannot capture it.
        ServerPlayer finalTarget = target;
        src.sendSuccess(() -> Component.translatable(
                "msg.evveto.dangercommand.025",
                finalTarget.getScoreboardName()
        ).withStyle(ChatFormatting.YELLOW), true);
        return 1;
    }

    /**
     * Maps a danger level to {damage, defense}: 1 → {40, 40}, 2 → {20, 20}, 3 → {0, 0}, and 0 or
     * any other value → {60, 60}.
     */
    private static int[] dangerPercents(int dangerLevel) {
        int damage = 60;
        int defense = 60;
        if (dangerLevel == 1) { damage = 40; defense = 40; }
        else if (dangerLevel == 2) { damage = 20; defense = 20; }
        else if (dangerLevel == 3) { damage = 0; defense = 0; }
        return new int[]{damage, defense};
    }

    /**
     * Picks the test target in three steps. An online player found by name gives their real UUID
     * and scoreboard name. A name with no online player gives a derived UUID and the name as
     * typed. A null or empty name gives TEST_UUID and TEST_NAME.
     */
    private static RevengeTarget resolveTestTarget(CommandSourceStack src, String username) {
        if (username != null && !username.isEmpty()) {
            ServerPlayer online = src.getServer().getPlayerList().getPlayerByName(username);
            if (online != null) {
                return new RevengeTarget(online.getUUID(), online.getScoreboardName());
            }
            // nameUUIDFromBytes builds a name-based UUID from an MD5 hash, so the same username
            // always maps to the same UUID. Lowercasing with Locale.ROOT makes Steve and steve
            // share one UUID, while the stored name keeps the typed case.
            UUID fakeUuid = UUID.nameUUIDFromBytes(("evveto-test:" + username.toLowerCase(Locale.ROOT))
                    .getBytes(StandardCharsets.UTF_8));
            return new RevengeTarget(fakeUuid, username);
        }
        return new RevengeTarget(TEST_UUID, TEST_NAME);
    }

    /**
     * Pairs the UUID used as the saved-data key with the name shown in messages and stored as
     * revenge_target_name.
     */
    private record RevengeTarget(UUID uuid, String name) {}
}
