/*
 * Registers two commands: an operator broadcast and a per-player command that shows the English
 * part in chat. The broadcast splits a raw message into Spanish and English parts and sends both
 * to every online player as one payload, together with a sound. It also records each recipient's
 * English text in a shared UUID map. The translate command only reads that map, so it has
 * something to show only after a broadcast has reached that player.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.network.AnnouncementPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;

public class AnnouncementCommand {
    // Map personal: cada jugador recibe el mensaje inglés para traducir
    private static final Map<UUID, String> LAST_ENGLISH_MESSAGE = new HashMap<>();
    private static final String TRANSLATE_SEPARATOR = "------------------------------";
    /**
     * Group 1 is lazy and group 2 is greedy, so the split happens at the first '[' and runs to the
     * last ']', which may be followed only by whitespace: "Hola [Hello]" gives "Hola" and "Hello",
     * while "a [b] c [d]" gives "a" and "b] c [d".
     */
    private static final Pattern BRACKET_PATTERN = Pattern.compile("^(.*?)\\[(.*)\\]\\s*$", Pattern.DOTALL);

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("announcement")
            .requires(src -> src.hasPermission(2))
            .then(Commands.argument("titulo", StringArgumentType.string())
            .then(Commands.argument("mensaje", StringArgumentType.greedyString())
            .executes(ctx -> {
                String titulo = StringArgumentType.getString(ctx, "titulo");
                String mensajeCrudo = StringArgumentType.getString(ctx, "mensaje");
                CommandSourceStack src = ctx.getSource();
                MinecraftServer server = src.getServer();

                String mensajeEs;
                String mensajeEn;

                // Without a trailing bracketed part, both languages get the same trimmed text.
                Matcher matcher = BRACKET_PATTERN.matcher(mensajeCrudo);
                if (matcher.matches()) {
                    mensajeEs = matcher.group(1).trim();
                    mensajeEn = matcher.group(2).trim();
                } else {
                    mensajeEs = mensajeCrudo.trim();
                    mensajeEn = mensajeCrudo.trim();
                }

                // The payload is built once and reused for every player in the loop.
                AnnouncementPayload payload = new AnnouncementPayload(titulo, mensajeEs, mensajeEn);
                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    // Each online player's entry is overwritten by the newest announcement, and
                    // players who join afterwards get no entry.
                    LAST_ENGLISH_MESSAGE.put(player.getUUID(), mensajeEn);
                    PacketDistributor.sendToPlayer(player, payload);

                    // Sonido personalizado
                    player.connection.send(new ClientboundSoundPacket(
                        BuiltInRegistries.SOUND_EVENT.wrapAsHolder(EvveTo.ANNOUNCEMENT_SOUND.get()),
                        SoundSource.MASTER,
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        1.0f,
                        1.0f,
                        player.getRandom().nextLong()
                    ));
                }
                // With the true flag, success is also shown to other operators, and the result is
                // 1 even when no players are online.
                src.sendSuccess(() -> Component.translatable("msg.evveto.announcementcommand.001"), true);
                return 1;
            }))));
        // Comando para que cada jugador vea la traducción (no broadcast)
        dispatcher.register(Commands.literal("announcement_translate")
            .executes(ctx -> {
                CommandSourceStack src = ctx.getSource();
                // This command has no permission check, but a source that is not a player makes
                // this call throw, so only players can run it.
                ServerPlayer player = src.getPlayerOrException();
                String english = LAST_ENGLISH_MESSAGE.get(player.getUUID());
                // Returning 0 without any chat output means this player has not received an
                // announcement since the map was filled.
                if (english == null) return 0;
                player.sendSystemMessage(Component.literal(TRANSLATE_SEPARATOR).withStyle(ChatFormatting.DARK_GRAY));
                player.sendSystemMessage(Component.literal(english).withStyle(ChatFormatting.GOLD));
                return 1;
            })
        );
    }
}
