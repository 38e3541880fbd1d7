// Stand-in for the game's entity type: factory, category and size; vanilla types registered under minecraft: ids.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", Builder.<AreaEffectCloud>of(AreaEffectCloud::new, MobCategory.MISC).sized(6.0F, 0.5F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = register("ender_pearl", Builder.<ThrownEnderpearl>of(ThrownEnderpearl::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Minecart> MINECART = register("minecart", Builder.<Minecart>of(Minecart::new, MobCategory.MISC).sized(0.98F, 0.7F));
    public static final EntityType<Creeper> CREEPER = register("creeper", Builder.<Creeper>of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Warden> WARDEN = register("warden", Builder.<Warden>of(Warden::new, MobCategory.MONSTER).sized(0.9F, 2.9F));
    public static final EntityType<Goat> GOAT = register("goat", Builder.<Goat>of(Goat::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    /**
     * These types make anonymous Monster subclasses in this stub rather than the game's own
     * zombie, skeleton, spider or wither classes, so their declared type is EntityType<Monster>.
     */
    public static final EntityType<Monster> ZOMBIE = monster("zombie", 0.6F, 1.95F);
    public static final EntityType<Monster> HUSK = monster("husk", 0.6F, 1.95F);
    public static final EntityType<Monster> SKELETON = monster("skeleton", 0.6F, 1.99F);
    public static final EntityType<Monster> SPIDER = monster("spider", 1.4F, 0.9F);
    public static final EntityType<Monster> CAVE_SPIDER = monster("cave_spider", 0.7F, 0.5F);
    public static final EntityType<Monster> WITHER = monster("wither", 0.9F, 3.5F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final boolean fireImmune;

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int clientTrackingRange, int updateInterval, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name, builder.build(name));
    }

    private static EntityType<Monster> monster(String name, float w, float h) {
        return register(name, Builder.<Monster>of((t, l) -> new Monster(t, l) { }, MobCategory.MONSTER).sized(w, h));
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    /** A new entity of this type in the level (not added to it), or null for types that cannot be made so (players). */
    @Nullable
    public T create(Level level) { return factory.create(this, level); }

    public EntityDimensions getDimensions() { return dimensions; }

    public String getDescriptionId() {
        ResourceLocation id = getKey(this);
        // Unregistered types give entity.unregistered here, and a '/' in the path is kept. The
        // game gives entity.unregistered_sadface and turns '/' into '.'.
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() { return getDescriptionId(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        /**
         * No builder method sets this, so it stays false for every type. In the game, fireImmune()
         * marks types such as the effect cloud and the wither.
         */
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> build(@Nullable String id) {
            return new EntityType<>(factory, category, dimensions, clientTrackingRange, updateInterval, fireImmune);
        }
    }
}
