/*
 * Registers the operator-only /quest command tree and implements its handlers, which create and
 * edit quests stored in the level's QuestSavedData. Each editing handler reads its Brigadier
 * arguments and validates or looks up the target. It then changes the saved data, marking it dirty
 * when a quest object is edited in place, reports to the sender and calls broadcastAndSync.
 * Handlers return 1 on success, or 0 after sending a red failure message. The list handler only
 * reads the data and neither marks nor broadcasts anything.
 */
package com.evveto.command;

import com.evveto.data.QuestSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public class QuestCommand {

    /**
     * Permission level 2 is checked once on the root literal, so every subcommand inherits it. In
     * create, title is a greedy string and must stay the last argument, because it takes the rest
     * of the input, spaces included, while id and type are single words. The suggestion lists for
     * type and registry ids are only hints: any word or syntactically valid id is accepted here
     * and checked by the handlers.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("quest")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("create")
                        .then(Commands.argument("day", IntegerArgumentType.integer(1))
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests((ctx, b) -> net.minecraft.commands.SharedSuggestionProvider.suggest(
                                                new String[]{"optional", "mandatory", "final"}, b))
                                        .then(Commands.argument("id", StringArgumentType.word())
                                                .then(Commands.argument("title", StringArgumentType.greedyString())
                                                        .executes(QuestCommand::create))))))
                .then(Commands.literal("description")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(QuestCommand::setDescription))))
                .then(Commands.literal("objective")
                        .then(Commands.literal("mine")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .then(Commands.argument("block", ResourceLocationArgument.id())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                        BuiltInRegistries.BLOCK.keySet(), b))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setObjective(ctx, QuestSavedData.ObjectiveType.MINE))))))
                        .then(Commands.literal("kill")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .then(Commands.argument("mob", ResourceLocationArgument.id())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                        BuiltInRegistries.ENTITY_TYPE.keySet(), b))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setObjective(ctx, QuestSavedData.ObjectiveType.KILL))))))
                        .then(Commands.literal("craft")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                        BuiltInRegistries.ITEM.keySet(), b))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setObjective(ctx, QuestSavedData.ObjectiveType.CRAFT))))))
                        .then(Commands.literal("have")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                        BuiltInRegistries.ITEM.keySet(), b))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setObjective(ctx, QuestSavedData.ObjectiveType.HAVE)))))))
                .then(Commands.literal("reward")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .then(Commands.argument("coins", IntegerArgumentType.integer(0))
                                        .executes(QuestCommand::setReward))))
                .then(Commands.literal("setday")
                        .then(Commands.argument("n", IntegerArgumentType.integer(1))
                                .executes(QuestCommand::setDay)))
                .then(Commands.literal("expire")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .executes(QuestCommand::expire)))
                .then(Commands.literal("remove")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .executes(QuestCommand::remove)))
                .then(Commands.literal("list")
                        .executes(QuestCommand::list)));
    }

    /**
     * Validates the type word before touching saved data, then lets createQuest decide whether the
     * id can be used. A false result is reported as a failure and nothing is broadcast.
     */
    private static int create(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int day = IntegerArgumentType.getInteger(ctx, "day");
        String typeStr = StringArgumentType.getString(ctx, "type");
        String id = StringArgumentType.getString(ctx, "id");
        String title = StringArgumentType.getString(ctx, "title");

        // The type argument accepts any word, so an unrecognised value such as "daily" reaches
        // this null check, while "Final" still parses because parseType lowercases first.
        QuestSavedData.Type type = parseType(typeStr);
        if (type == null) {
            src.sendFailure(Component.translatable("msg.evveto.questcommand.001", typeStr)
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        QuestSavedData data = QuestSavedData.get(src.getLevel());
        if (!data.createQuest(id, day, type, title)) {
            src.sendFailure(Component.translatable("msg.evveto.questcommand.002", id)
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        // The true flag also echoes the message to other operators. The type is shown in
        // lowercase, so MANDATORY appears as "mandatory".
        src.sendSuccess(() -> Component.translatable("msg.evveto.questcommand.003",
                id, day, type.name().toLowerCase(java.util.Locale.ROOT)).withStyle(ChatFormatting.GREEN), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    /**
     * Replaces the whole description with the rest of the command line. An unknown id has already
     * been reported by requireQuest and yields 0.
     */
    private static int setDescription(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        String text = StringArgumentType.getString(ctx, "text");
        QuestSavedData.Quest q = requireQuest(src, id);
        if (q == null) return 0;
        q.description = text;
        // The quest object was changed directly, so the data must be marked dirty here or the new
        // text would not be saved with the level.
        QuestSavedData.get(src.getLevel()).setDirty();
        src.sendSuccess(() -> Component.translatable("msg.evveto.questcommand.004", id)
                .withStyle(ChatFormatting.GREEN), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    /**
     * Shared by the four objective subcommands, which differ only in the enum passed in and in the
     * name of their target argument. CRAFT and HAVE both fall to the default branch and read
     * "item", MINE reads "block" and KILL reads "mob".
     */
    private static int setObjective(CommandContext<CommandSourceStack> ctx, QuestSavedData.ObjectiveType type) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        String argName = switch (type) {
            case MINE -> "block";
            case KILL -> "mob";
            default -> "item";
        };
        ResourceLocation target = ResourceLocationArgument.getId(ctx, argName);
        int count = IntegerArgumentType.getInteger(ctx, "count");

        // The id is checked against the registry that matches the objective before the quest is
        // looked up, so an unknown target fails even when the quest id is also wrong. For example,
        // kill with minecraft:zombie is tested against ENTITY_TYPE.
        boolean known = switch (type) {
            case MINE -> BuiltInRegistries.BLOCK.containsKey(target);
            case KILL -> BuiltInRegistries.ENTITY_TYPE.containsKey(target);
            default -> BuiltInRegistries.ITEM.containsKey(target);
        };
        if (!known) {
            src.sendFailure(Component.translatable("msg.evveto.questcommand.005", target)
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        QuestSavedData.Quest q = requireQuest(src, id);
        if (q == null) return 0;
        // Final quests refuse objectives. This check comes after requireQuest because it needs the
        // quest's type.
        if (q.type == QuestSavedData.Type.FINAL) {
            src.sendFailure(Component.translatable("msg.evveto.questcommand.014")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        // All three objective fields are replaced together, so a quest holds one objective at a
        // time. The target is stored in its string form, such as "minecraft:oak_log".
        q.objectiveType = type;
        q.objectiveTarget = target.toString();
        q.objectiveCount = count;
        QuestSavedData.get(src.getLevel()).setDirty();
        // The verb prefixes the target in the confirmation text: kill minecraft:zombie 10 produces
        // "eliminar minecraft:zombie", with 10 passed as the count argument.
        String verb = switch (type) {
            case MINE -> "minar ";
            case KILL -> "eliminar ";
            case CRAFT -> "craftear ";
            case HAVE -> "tener ";
            default -> "";
        };
        src.sendSuccess(() -> Component.translatable("msg.evveto.questcommand.006",
                id, verb + target, count).withStyle(ChatFormatting.GREEN), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    /**
     * Only optional quests accept a coin reward, and any other type fails. The argument's minimum
     * is 0, so a reward of 0 coins is accepted.
     */
    private static int setReward(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        int coins = IntegerArgumentType.getInteger(ctx, "coins");
        QuestSavedData.Quest q = requireQuest(src, id);
        if (q == null) return 0;
        if (q.type != QuestSavedData.Type.OPTIONAL) {
            src.sendFailure(Component.translatable("msg.evveto.questcommand.007")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        q.rewardCoins = coins;
        QuestSavedData.get(src.getLevel()).setDirty();
        src.sendSuccess(() -> Component.translatable("msg.evveto.questcommand.008", id, coins)
                .withStyle(ChatFormatting.GREEN), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    /**
     * Passes the day straight to setCurrentDay. The value n is at least 1 because of the argument
     * bound, and the change is broadcast like any quest edit.
     */
    private static int setDay(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int n = IntegerArgumentType.getInteger(ctx, "n");
        QuestSavedData.get(src.getLevel()).setCurrentDay(n);
        src.sendSuccess(() -> Component.translatable("msg.evveto.questcommand.009", n)
                .withStyle(ChatFormatting.GREEN), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    private static int expire(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        MinecraftServer server = src.getServer();
        QuestSavedData data = QuestSavedData.get(src.getLevel());
        // A false result from expireQuest is reported as a failure and skips the broadcast.
        if (!data.expireQuest(id)) {
            src.sendFailure(Component.translatable("msg.evveto.questcommand.010", id)
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        src.sendSuccess(() -> Component.translatable("msg.evveto.questcommand.011", id)
                .withStyle(ChatFormatting.GREEN), true);
        broadcastAndSync(server);
        return 1;
    }

    /**
     * Follows the same flow as expire, using removeQuest. Its failure text reuses key 012, the
     * same one requireQuest sends for an unknown id.
     */
    private static int remove(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "id");
        QuestSavedData data = QuestSavedData.get(src.getLevel());
        if (!data.removeQuest(id)) {
            src.sendFailure(Component.translatable("msg.evveto.questcommand.012", id)
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        src.sendSuccess(() -> Component.translatable("msg.evveto.questcommand.013", id)
                .withStyle(ChatFormatting.GREEN), true);
        broadcastAndSync(src.getServer());
        return 1;
    }

    /**
     * Builds one chat message: a header with the current day, then one line per quest in the order
     * getAllQuestsOrdered returns. With no quests, only the header is sent. The false flag keeps
     * the listing to the sender instead of echoing it to operators.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        QuestSavedData data = QuestSavedData.get(src.getLevel());
        // The translated header is used as a format string and receives the current day as its
        // argument.
        StringBuilder sb = new StringBuilder(Language.getInstance().getOrDefault("msg.evveto.questcommand.014").formatted(data.getCurrentDay()) + "\n");
        String expiredTag = Language.getInstance().getOrDefault("msg.evveto.questcommand.015");
        for (QuestSavedData.Quest q : data.getAllQuestsOrdered()) {
            // Each line uses section-sign colour codes. A mandatory quest q1 on day 3 titled Find
            // wood becomes "§e#3 §fq1 §7(mandatory) §fFind wood", and the expired tag is appended
            // in red only when q.expired is true.
            sb.append("§e#").append(q.day).append(" §f").append(q.id)
                    .append(" §7(").append(q.type.name().toLowerCase(java.util.Locale.ROOT)).append(") §f")
                    .append(q.title).append(q.expired ? " §c" + expiredTag : "").append('\n');
        }
        src.sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    }

    /**
     * Looks the quest up and sends the not-found failure itself, so callers only need to return 0
     * when they get null.
     */
    @Nullable
    private static QuestSavedData.Quest requireQuest(CommandSourceStack src, String id) {
        QuestSavedData.Quest q = QuestSavedData.get(src.getLevel()).getQuest(id);
        if (q == null) {
            src.sendFailure(Component.translatable("msg.evveto.questcommand.012", id)
                    .withStyle(ChatFormatting.RED));
        }
        return q;
    }

    /**
     * Maps the three type words without regard to case. Anything else gives null, which create
     * reports.
     */
    @Nullable
    private static QuestSavedData.Type parseType(String s) {
        return switch (s.toLowerCase(java.util.Locale.ROOT)) {
            case "optional" -> QuestSavedData.Type.OPTIONAL;
            case "mandatory" -> QuestSavedData.Type.MANDATORY;
            case "final" -> QuestSavedData.Type.FINAL;
            default -> null;
        };
    }

    /**
     * Called after each successful change and never on failure or by list, so the broadcast runs
     * only after the data has changed.
     */
    private static void broadcastAndSync(MinecraftServer server) {
        com.evveto.EvveTo.broadcastQuests(server);
    }
}
