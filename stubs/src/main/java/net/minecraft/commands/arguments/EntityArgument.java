// Stand-in for the game's entity/player command argument (a name, a UUID, @s, @p, @a or @e).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument player() { return new EntityArgument(true, true); }

    /** What was typed: a selector kind ('s', 'p', 'a', 'e', 'r') or a name/UUID (kind 0). */
    public record Selector(char kind, String name, boolean single, boolean playersOnly) {
        public List<Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
            List<Entity> found = new ArrayList<>();
            List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
            Vec3 at = source.getPosition();
            switch (kind) {
                case 's':
                    if (source.getEntity() != null && (!playersOnly || source.getEntity() instanceof ServerPlayer)) found.add(source.getEntity());
                    break;
                case 'p':
                    online.stream().filter(Entity::isAlive)
                            .min(Comparator.comparingDouble(p -> p.distanceToSqr(at.x, at.y, at.z)))
                            .ifPresent(found::add);
                    break;
                case 'r':
                    if (!online.isEmpty()) found.add(online.get(source.getLevel().getRandom().nextInt(online.size())));
                    break;
                case 'a':
                    found.addAll(online);
                    break;
                case 'e':
                    if (playersOnly) { found.addAll(online); break; }
                    for (ServerLevel level : source.getServer().getAllLevels()) {
                        for (Entity e : level.getAllEntities()) found.add(e);
                    }
                    break;
                default: {
                    ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(name);
                    if (p == null) {
                        try {
                            UUID id = UUID.fromString(name);
                            p = source.getServer().getPlayerList().getPlayer(id);
                            if (p == null && !playersOnly) {
                                for (ServerLevel level : source.getServer().getAllLevels()) {
                                    Entity e = level.getEntity(id);
                                    if (e != null) { found.add(e); break; }
                                }
                            }
                        } catch (IllegalArgumentException notUuid) {
                            // a plain name of nobody online
                        }
                    }
                    if (p != null) found.add(p);
                }
            }
            if (found.isEmpty()) throw new CommandSyntaxException(playersOnly ? "No player was found" : "No entity was found");
            if (single && found.size() > 1) {
                throw new CommandSyntaxException(playersOnly ? "Only one player is allowed, but the provided selector allows more than one"
                        : "Only one entity is allowed, but the provided selector allows more than one");
            }
            return found;
        }
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            // Accepts only a bare @s, @p, @a, @r or @e. The game also reads bracketed selector
            // arguments such as @e[type=pig]; this stub reports those as an unknown selector type.
            if ("spare".indexOf(kind) < 0 || (reader.canRead() && reader.peek() != ' ')) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '" + reader.readToken() + "'");
            }
            if (single && (kind == 'a' || kind == 'e')) {
                reader.setCursor(start);
                throw reader.error(playersOnly ? "Only one player is allowed, but the provided selector allows more than one"
                        : "Only one entity is allowed, but the provided selector allows more than one");
            }
            // For a players-only argument, the game rejects @e with an error saying only players
            // may be affected. This stub quietly reads it as @a instead.
            if (playersOnly && kind == 'e') kind = 'a';
            return new Selector(kind, "", single, playersOnly);
        }
        String name = reader.readToken();
        if (name.isEmpty()) throw reader.error("Expected a player name or selector");
        return new Selector((char) 0, name, single, playersOnly);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return (ServerPlayer) context.getArgument(name, Selector.class).findEntities(context.getSource()).get(0);
    }

}
