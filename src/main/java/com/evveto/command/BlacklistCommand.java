/*
 * Defines an operator-only command tree for adding, removing and listing item, block and mob
 * identifiers in a blacklist kept in BlacklistSavedData. Each subcommand fetches that data for the
 * source's level and calls the matching add or remove method. It turns the boolean result into a
 * red failure or a green success message, returning 0 or 1. Adding checks the identifier against
 * the matching built-in registry first, while removing does not. Listing builds one colour-coded
 * text block from the three stored collections.
 */
package com.evveto.command;

import com.evveto.data.BlacklistSavedData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class BlacklistCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(build("blacklist"));
    }

    /**
     * The root literal is a parameter, so the same tree could be registered under another name;
     * register uses it once as "blacklist". The permission level 2 requirement is set on the root,
     * so it covers every branch below it.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> build(String rootName) {
        return Commands.literal(rootName)
            .requires(src -> src.hasPermission(2))
            .then(Commands.literal("add")
                .then(Commands.literal("item")
                    .then(Commands.argument("id", ResourceLocationArgument.id())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ITEM.keySet(), builder))
                        .executes(BlacklistCommand::addItem)))
                .then(Commands.literal("block")
                    .then(Commands.argument("id", ResourceLocationArgument.id())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.BLOCK.keySet(), builder))
                        .executes(BlacklistCommand::addBlock)))
                .then(Commands.literal("mob")
                    .then(Commands.argument("id", ResourceLocationArgument.id())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ENTITY_TYPE.keySet(), builder))
                        .executes(BlacklistCommand::addMob))))
            .then(Commands.literal("remove")
                .then(Commands.literal("item")
                    .then(Commands.argument("id", ResourceLocationArgument.id())
                        .executes(BlacklistCommand::removeItem)))
                .then(Commands.literal("block")
                    .then(Commands.argument("id", ResourceLocationArgument.id())
                        .executes(BlacklistCommand::removeBlock)))
                .then(Commands.literal("mob")
                    .then(Commands.argument("id", ResourceLocationArgument.id())
                        .executes(BlacklistCommand::removeMob))))
            .then(Commands.literal("list")
                .executes(BlacklistCommand::list));
    }

    private static int addItem(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        // An id absent from the item registry is rejected before the saved data is touched, so a
        // typo such as minecraft:dimond never reaches the blacklist.
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.001", id).withStyle(ChatFormatting.RED));
            return 0;
        }
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        // A false return from addItem ends with a failure message and result 0, and no success
        // message is sent.
        if (!data.addItem(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.015").withStyle(ChatFormatting.RED));
            return 0;
        }
        // The success text takes the id as its argument, and the true flag also shows it to other
        // operators.
        ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.blacklistcommand.002", id).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int addBlock(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        // This is the same registry check as addItem, made against the block registry.
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.003", id).withStyle(ChatFormatting.RED));
            return 0;
        }
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.addBlock(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.016").withStyle(ChatFormatting.RED));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.blacklistcommand.004", id).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int addMob(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        // Mobs are checked against the entity type registry, so any registered entity type id
        // passes this check.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.005", id).withStyle(ChatFormatting.RED));
            return 0;
        }
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.addMob(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.017").withStyle(ChatFormatting.RED));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.blacklistcommand.006", id).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int removeItem(CommandContext<CommandSourceStack> ctx) {
        // Removal skips the registry check, so an id can be removed even when it is not
        // registered; only the saved data's boolean decides the outcome.
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        if (!data.removeItem(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.018").withStyle(ChatFormatting.RED));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.blacklistcommand.007", id).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int removeBlock(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        // As with items, a false result from the saved data becomes a failure with code 0.
        if (!data.removeBlock(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.019").withStyle(ChatFormatting.RED));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.blacklistcommand.008", id).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int removeMob(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        // A false result here likewise becomes a failure with code 0.
        if (!data.removeMob(id)) {
            ctx.getSource().sendFailure(Component.translatable("msg.evveto.blacklistcommand.020").withStyle(ChatFormatting.RED));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("msg.evveto.blacklistcommand.009", id).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        BlacklistSavedData data = BlacklistSavedData.get(ctx.getSource().getLevel());
        // Los textos se resuelven aquí con la Language del servidor
        Language lang = Language.getInstance();
        // getOrDefault with one argument returns the key itself when the language has no entry, so
        // a missing translation shows the raw key instead of failing.
        String none = lang.getOrDefault("msg.evveto.blacklistcommand.014");

        StringBuilder message = new StringBuilder();
        // The § codes colour the plain text: a gold heading first, then a yellow label on each
        // line followed by white content.
        message.append("§6").append(lang.getOrDefault("msg.evveto.blacklistcommand.010")).append("\n");
        // An empty collection prints the one shared placeholder; otherwise the entries are
        // comma-joined, so two items give "minecraft:tnt, minecraft:lava_bucket".
        message.append("§e").append(lang.getOrDefault("msg.evveto.blacklistcommand.011")).append(" §f").append(data.getItems().isEmpty() ? none : String.join(", ", data.getItems())).append('\n');
        message.append("§e").append(lang.getOrDefault("msg.evveto.blacklistcommand.012")).append(" §f").append(data.getBlocks().isEmpty() ? none : String.join(", ", data.getBlocks())).append('\n');
        // The last line gets no trailing newline, so the message does not end with a blank line.
        message.append("§e").append(lang.getOrDefault("msg.evveto.blacklistcommand.013")).append(" §f").append(data.getMobs().isEmpty() ? none : String.join(", ", data.getMobs()));

        // The false flag means only the sender sees the list, and because the text is already
        // resolved it is sent as a literal rather than a translatable component.
        ctx.getSource().sendSuccess(() -> Component.literal(message.toString()), false);
        return 1;
    }
}
