/*
 * Registers the operator-only /spawnboss command, which maps a short name to an entity type id
 * from a fixed table and spawns that mob at the command source's position. Type ids are looked up
 * in the entity registry at run time, so an entry whose mod is not loaded fails with a message
 * when used. After the spawn, every online player receives an announcement payload in Spanish and
 * English and a waypoint payload carrying the boss's entity id. Each player also hears an
 * announcement sound played at their own position.
 */
package com.evveto.command;

import com.evveto.EvveTo;
import com.evveto.network.AnnouncementPayload;
import com.evveto.network.SyncBossWaypointPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class SpawnBossCommand {

    /**
     * Stored as a boolean in the boss's persistent data, so other code can pick out bosses spawned
     * by this command.
     */
    public static final String BOSS_TAG = "evveto_spawn_boss";

    /**
     * Keys are the words the command accepts and suggests, kept in insertion order by the
     * LinkedHashMap. Values are registry ids. Lookups always use the key, and the key does not
     * have to match the id's path.
     */
    private static final Map<String, ResourceLocation> BOSSES = new LinkedHashMap<>();

    static {
        // Bosses de Minecraft
        BOSSES.put("wither", ResourceLocation.fromNamespaceAndPath("minecraft", "wither"));

        // Bosses de Cataclysm
        BOSSES.put("ignis", ResourceLocation.fromNamespaceAndPath("cataclysm", "ignis"));
        BOSSES.put("maledictus", ResourceLocation.fromNamespaceAndPath("cataclysm", "maledictus"));
        BOSSES.put("the_harbinger", ResourceLocation.fromNamespaceAndPath("cataclysm", "the_harbinger"));
        BOSSES.put("the_leviathan", ResourceLocation.fromNamespaceAndPath("cataclysm", "the_leviathan"));
        BOSSES.put("netherite_monstrosity", ResourceLocation.fromNamespaceAndPath("cataclysm", "netherite_monstrosity"));
        BOSSES.put("ender_guardian", ResourceLocation.fromNamespaceAndPath("cataclysm", "ender_guardian"));
        BOSSES.put("scylla", ResourceLocation.fromNamespaceAndPath("cataclysm", "scylla"));
        BOSSES.put("ancient_remnant", ResourceLocation.fromNamespaceAndPath("cataclysm", "ancient_remnant"));

        // Bosses de Legendary Monsters
        BOSSES.put("the_obliterator", ResourceLocation.fromNamespaceAndPath("legendary_monsters", "the_obliterator"));
        BOSSES.put("clowd_golem", ResourceLocation.fromNamespaceAndPath("legendary_monsters", "cloud_golem"));
        BOSSES.put("dune_sentinel", ResourceLocation.fromNamespaceAndPath("legendary_monsters", "dune_sentinel"));
        BOSSES.put("posessed_paladin", ResourceLocation.fromNamespaceAndPath("legendary_monsters", "posessed_paladin"));
        BOSSES.put("shulker_mimic", ResourceLocation.fromNamespaceAndPath("legendary_monsters", "shulker_mimic"));
        BOSSES.put("skeletosaurus", ResourceLocation.fromNamespaceAndPath("legendary_monsters", "skeletosaurus"));
        BOSSES.put("annihilation_pursuer", ResourceLocation.fromNamespaceAndPath("legendary_monsters", "annihilation_pursuer"));

        // Bosses de fdbosses
        BOSSES.put("geburah", ResourceLocation.fromNamespaceAndPath("fdbosses", "geburah"));
        BOSSES.put("malkuth", ResourceLocation.fromNamespaceAndPath("fdbosses", "malkuth"));
        BOSSES.put("chesed", ResourceLocation.fromNamespaceAndPath("fdbosses", "chesed"));
    }

    /**
     * Suggestions read the same key set, so one new entry in BOSSES is both accepted and
     * suggested.
     */
    private static final SuggestionProvider<CommandSourceStack> BOSS_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(BOSSES.keySet(), builder);

    /**
     * Takes a single word argument. A word not in BOSSES is rejected inside spawnBoss, not by the
     * parser.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("spawnboss")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("boss", StringArgumentType.word())
                                .suggests(BOSS_SUGGESTIONS)
                                .executes(context -> spawnBoss(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "boss")
                                ))
                        )
        );
    }

    /**
     * Three checks each return 0 with a message: an unknown name, an id missing from the registry,
     * and a created entity that is not a Mob. Nothing is spawned or sent until all three pass.
     */
    private static int spawnBoss(CommandSourceStack source, String bossName) {
        ResourceLocation typeId = BOSSES.get(bossName);
        if (typeId == null) {
            source.sendFailure(Component.translatable("msg.evveto.spawnbosscommand.001", bossName));
            return 0;
        }

        Optional<EntityType<?>> typeOpt = BuiltInRegistries.ENTITY_TYPE.getOptional(typeId);
        if (typeOpt.isEmpty()) {
            source.sendFailure(Component.translatable("msg.evveto.spawnbosscommand.002", typeId.toString()));
            return 0;
        }

        ServerLevel level = source.getLevel();
        Vec3 pos = source.getPosition();
        // BlockPos.containing floors each coordinate. A source at (10.7, 64.0, -3.2) gives block
        // (10, 64, -4), and that block position is also what the announcement prints.
        BlockPos blockPos = BlockPos.containing(pos);

        // create can yield null or a non-mob entity, and the instanceof check rejects both, since
        // the calls below need a Mob.
        Entity entity = typeOpt.get().create(level);
        if (!(entity instanceof Mob boss)) {
            source.sendFailure(Component.translatable("msg.evveto.spawnbosscommand.003", typeId.toString()));
            return 0;
        }

        // The boss takes the source's yaw with pitch 0. Position and tag are set before
        // finalizeSpawn and addFreshEntity, so they are already in place when the entity joins the
        // level.
        boss.moveTo(pos.x, pos.y, pos.z, source.getRotation().y, 0f);
        boss.getPersistentData().putBoolean(BOSS_TAG, true);
        // Uses the COMMAND spawn type with null spawn group data and the local difficulty at the
        // spawn block.
        boss.finalizeSpawn(level, level.getCurrentDifficultyAt(blockPos), MobSpawnType.COMMAND, null);
        level.addFreshEntity(boss);

        String coords = blockPos.getX() + ", " + blockPos.getY() + ", " + blockPos.getZ();
        AnnouncementPayload payload = new AnnouncementPayload(
                "BOSS",
                "Un boss ha spawneado en las coordenadas " + coords,
                "A boss has spawned at coordinates " + coords
        );
        // The waypoint carries the runtime entity id from getId, not the UUID. That id only
        // identifies the entity while it is loaded in this server session.
        SyncBossWaypointPayload waypoint = new SyncBossWaypointPayload(boss.getId());
        // Every player on the server list receives all three packets, whatever their dimension or
        // distance from the boss.
        for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
            PacketDistributor.sendToPlayer(p, waypoint);
            // The sound is placed at each recipient's own position in the MASTER category, at
            // volume 1 and pitch 1, so each player hears it as if it were nearby. The seed comes
            // from that player's random.
            p.connection.send(new ClientboundSoundPacket(
                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(EvveTo.ANNOUNCEMENT_SOUND.get()),
                    SoundSource.MASTER,
                    p.getX(), p.getY(), p.getZ(),
                    1.0f, 1.0f, p.getRandom().nextLong()
            ));
        }

        // Passing true also relays this feedback to other operators.
        source.sendSuccess(() -> Component.translatable("msg.evveto.spawnbosscommand.004", bossName, coords), true);
        return 1;
    }
}
