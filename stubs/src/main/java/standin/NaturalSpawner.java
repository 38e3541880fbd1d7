// Stand-in for the game's natural monster spawning: every 20 ticks, while doMobSpawning is on, one try
// near each player of the overworld, from its monster list (the game's zombie and the spawns that the
// mod's add_spawns biome modifiers add), through the type's spawn rule and MobSpawnEvent.PositionCheck.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

public final class NaturalSpawner {
    /** A monster type with its weight in the overworld's list. */
    public record Spawner(EntityType<?> type, int weight) {
    }

    /** The overworld's monster list, filled when the server starts. */
    public static final List<Spawner> OVERWORLD = new ArrayList<>();
    private static final int MONSTER_CAP = 70;

    private NaturalSpawner() {
    }

    /** The game's own overworld monster, then each data/<namespace>/neoforge/biome_modifier/*.json of type add_spawns. */
    static void load() {
        OVERWORLD.clear();
        OVERWORLD.add(new Spawner(EntityType.ZOMBIE, 100));
        for (CompoundTag modifier : Recipes.readAll("neoforge/biome_modifier").values()) {
            if (!modifier.getString("type").equals("neoforge:add_spawns")) continue;
            CompoundTag spawner = modifier.getCompound("spawners");
            OVERWORLD.add(new Spawner(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(spawner.getString("type"))),
                    spawner.getInt("weight")));
        }
    }

    /** Called at the end of each level tick. */
    public static void tick(ServerLevel level) {
        if (level.getGameTime() % 20 != 0 || !level.dimension().equals(Level.OVERWORLD)
                || !level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) return;
        int monsters = 0;
        for (Entity e : level.getAllEntities()) if (e instanceof Monster) monsters++;
        RandomSource random = level.random;
        for (ServerPlayer player : new ArrayList<>(level.players())) {
            if (monsters >= MONSTER_CAP || OVERWORLD.isEmpty()) return;
            int dx = random.nextInt(97) - 48, dz = random.nextInt(97) - 48;
            if (dx * dx + dz * dz < 24 * 24) continue;
            int x = player.blockPosition().getX() + dx, z = player.blockPosition().getZ() + dz;
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, level.getMinBuildHeight() + random.nextInt(top - level.getMinBuildHeight() + 1), z);
            // On the ground: a free spot on a solid block.
            if (!level.isEmptyBlock(pos) || !level.getBlockState(pos.below()).isSolid()) continue;
            if (trySpawn(level, pick(random), pos, random)) monsters++;
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean trySpawn(ServerLevel level, EntityType<?> type, BlockPos pos, RandomSource random) {
        boolean allowed = SpawnPlacements.get(type) != null
                ? SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, random)
                : Monster.checkMonsterSpawnRules((EntityType<? extends Monster>) type, level, MobSpawnType.NATURAL, pos, random);
        if (!allowed || !(type.create(level) instanceof Mob mob)) return false;
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360, 0);
        MobSpawnEvent.PositionCheck check = NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, level, MobSpawnType.NATURAL));
        return check.getResult() != MobSpawnEvent.PositionCheck.Result.FAIL && level.addFreshEntity(mob);
    }

    private static EntityType<?> pick(RandomSource random) {
        int total = 0;
        for (Spawner s : OVERWORLD) total += s.weight();
        int roll = random.nextInt(total);
        for (Spawner s : OVERWORLD) {
            roll -= s.weight();
            if (roll < 0) return s.type();
        }
        return OVERWORLD.get(0).type();
    }
}
