// Stand-in for the game's level: blocks in a map (air elsewhere), block entities, entities, time, and recorded sounds/particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private static ResourceKey<Level> key(String path) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path)); }

    public final boolean isClientSide;
    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, ResourceKey<Biome>> biomes = new HashMap<>();
    /** Every entity in the level by id, players included. */
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules ownRules = new GameRules();
    private long gameTime;
    private long dayTime;
    @Nullable
    private BlockPos sharedSpawnPos;

    /** What the level was asked to play or show; nothing is heard or drawn. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<ShownParticle> particles = new ArrayList<>();
    public final List<int[]> levelEvents = new ArrayList<>();
    public final List<EntityEvent> entityEvents = new ArrayList<>();

    public record PlayedSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record ShownParticle(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    }

    public record EntityEvent(Entity entity, byte event) {
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        // Seeded from the dimension's name, so every run gives the same sequence per dimension.
        // The game's level takes an unseeded source.
        this.random = RandomSource.create(dimension.location().toString().hashCode());
    }

    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    @Nullable
    public MinecraftServer getServer() { return null; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return damageSources; }

    /**
     * Always the empty registry access, where the game's level hands out the loaded registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    /**
     * Each level keeps its own rules here. In the game the rules come from the world data, so
     * every level of a server shares them.
     */
    public GameRules getGameRules() { return ownRules; }

    // ----- time -----

    public long getGameTime() { return gameTime; }

    public void setGameTime(long time) { this.gameTime = time; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long time) { this.dayTime = time; }

    /**
     * Only the day time decides, in every dimension: 12999 is day, 13000 is night, and -1 wraps to
     * 23999, which is night. The game's level counts fixed-time dimensions such as the nether as
     * never day.
     */
    public boolean isDay() { return Math.floorMod(dayTime, 24000L) < 13000L; }

    public boolean isNight() { return !isDay(); }

    /**
     * Built from game time alone: 2 at time 0, rising to a cap of 3.5 at 2,160,000. The game's
     * version also weighs world difficulty, chunk inhabited time and moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2f + Math.min(1.5f, gameTime / 1_440_000f));
    }

    // ----- blocks -----

    public int getMinBuildHeight() { return dimension.equals(OVERWORLD) ? -64 : 0; }

    public int getMaxBuildHeight() { return dimension.equals(OVERWORLD) ? 320 : 256; }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Unset positions read as air, outside the build height too, where the game's level gives
        // void air there.
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** Every non-air block set in this level (a copy). */
    public Map<BlockPos, BlockState> getAllBlocks() { return new HashMap<>(blocks); }

    /**
     * Sets a block: the old block's onRemove, then its block entity (made when the new block carries one),
     * then the new block's onPlace. Flags are accepted as the game's (1 neighbours, 2 clients); nothing else reads them.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = getBlockEntity(pos);
            if (be == null || !old.is(state.getBlock())) {
                BlockEntity made = eb.newBlockEntity(pos, state);
                if (made != null) setBlockEntity(made);
            } else {
                be.setBlockState(state);
            }
        }
        state.onPlace(this, pos, old, false);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Always leaves air and ignores isMoving. The game's removeBlock puts back the position's
     * fluid, so a waterlogged block leaves water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    /** Breaks a block (level event 2001), dropping its item when asked. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // The event data is 0 here where the game passes the broken state's id. The drop is one
        // item of the block's item form instead of its loot table, and air is left even where the
        // game would leave the block's fluid.
        levelEvent(null, 2001, pos, 0);
        if (dropBlock && !isClientSide && !state.getBlock().properties().noLootTable) {
            Item item = state.getBlock().asItem();
            if (item != Items.AIR) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
        }
        boolean done = setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (done) state.getBlock().destroy(this, pos, state);
        return done;
    }

    /** Tells clients a block changed; the client reads this same level, so nothing is sent. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** The top of a column: one above the highest block the height map counts, or the bottom of the level. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockState s = blocks.get(p.set(x, y, z));
            if (s != null && type.isOpaque().test(s)) return y + 1;
        }
        return getMinBuildHeight();
    }

    /** True when no block above the position stops the sky. */
    public boolean canSeeSky(BlockPos pos) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++) {
            BlockState s = blocks.get(p.set(pos.getX(), y, pos.getZ()));
            if (s != null && s.canOcclude()) return false;
        }
        return true;
    }

    // ----- biomes -----

    /** The biome every position has unless set: plains, nether wastes or the end. */
    public ResourceKey<Biome> getDefaultBiome() {
        return dimension.equals(NETHER) ? Biomes.NETHER_WASTES : dimension.equals(END) ? Biomes.THE_END : Biomes.PLAINS;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        ResourceKey<Biome> key = biomes.getOrDefault(pos, getDefaultBiome());
        return new Holder<>() {
            private final Biome biome = new Biome(key);

            @Override
            public Biome value() { return biome; }

            @Override
            public java.util.Optional<ResourceKey<Biome>> unwrapKey() { return java.util.Optional.of(key); }
        };
    }

    // ----- spawn -----

    /** The world spawn: where it was set, else the top of the column at 0,0. */
    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos != null ? sharedSpawnPos : new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    // ----- entities -----

    /** Adds an entity after EntityJoinLevelEvent; a cancelled event keeps it out. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Entities still in the level (not removed), players included. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    /** The block entities in the level (not removed). */
    public List<BlockEntity> getAllBlockEntities() {
        List<BlockEntity> out = new ArrayList<>();
        for (BlockEntity be : blockEntities.values()) if (!be.isRemoved()) out.add(be);
        return out;
    }

    public abstract List<? extends Player> players();

    /** The nearest non-spectator player within maxDistance (any distance when negative). */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            // Spectators are skipped whatever the filter. The game's method leaves that to the
            // filter.
            if (p.isRemoved() || p.isSpectator() || (filter != null && !filter.test(p))) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double maxDistance) { return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, null); }

    /**
     * Spectators are included here, unlike the game's getEntities and getEntitiesOfClass without a
     * filter, which leave them out.
     */
    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) { return getEntitiesOfClass(clazz, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (clazz.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = clazz.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** Records an entity event (2 = hurt flash, 3 = death, …); clients read the same entities, so nothing else happens. */
    public void broadcastEntityEvent(Entity entity, byte event) { entityEvents.add(new EntityEvent(entity, event)); }

    // ----- explosions -----

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    /**
     * Blows up: ExplosionEvent.Start (cancel stops it), the non-air blocks in the radius that resist less than
     * 4 × radius become the list, ExplosionEvent.Detonate may edit it and the entities hit, then the listed
     * blocks are removed and the entities hurt (more the closer they are).
     */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // BLOCK, MOB and TNT all destroy here. The game turns them into keep or destroy-with-decay
        // by game rules such as mob griefing.
        Explosion.BlockInteraction bi = interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP
                : interaction == ExplosionInteraction.TRIGGER ? Explosion.BlockInteraction.TRIGGER_BLOCK : Explosion.BlockInteraction.DESTROY;
        Explosion ex = new Explosion(this, source, x, y, z, radius, fire, bi);
        if (isClientSide || NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, ex)).isCanceled()) return ex;
        Vec3 c = ex.center();
        if (bi == Explosion.BlockInteraction.DESTROY) {
            // Blocks are picked by a sphere and a fixed resistance limit, not by the game's rays
            // that weaken through each block. Fire is never placed and blown blocks drop nothing.
            int r = (int) Math.ceil(radius);
            BlockPos centre = BlockPos.containing(x, y, z);
            for (BlockPos p : BlockPos.betweenClosed(centre.offset(-r, -r, -r), centre.offset(r, r, r))) {
                BlockState s = getBlockState(p);
                if (!s.isAir() && p.getCenter().distanceTo(c) <= radius && s.getBlock().getExplosionResistance() < radius * 4f) ex.getToBlow().add(p);
            }
        }
        double reach = radius * 2.0;
        List<Entity> hit = getEntities(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach),
                e -> e.position().distanceTo(c) <= reach);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, ex, hit));
        for (BlockPos p : new ArrayList<>(ex.getToBlow())) setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        DamageSource ds = ex.getDamageSource();
        for (Entity e : hit) {
            // Damage lacks the game's factor for how much of the entity the blast sees, and no
            // knockback follows. With radius 4, reach is 8; an entity 4 away has impact 0.5 and
            // takes (0.25 + 0.5) / 2 × 7 × 8 + 1 = 22.
            double impact = 1.0 - e.position().distanceTo(c) / reach;
            if (impact <= 0) continue;
            e.hurt(ds, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
        playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4f, 1f);
        return ex;
    }

    // ----- sounds, particles, events (recorded only) -----

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new ShownParticle(options, x, y, z, 1, dx, dy, dz, 0));
    }

    public void levelEvent(@Nullable Player except, int type, BlockPos pos, int data) {
        levelEvents.add(new int[] {type, pos.getX(), pos.getY(), pos.getZ(), data});
    }

}
