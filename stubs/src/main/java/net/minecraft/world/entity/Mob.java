// Stand-in for the game's mob: target, persistence, spawn setup, interaction hook (goals are not run).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Unlike the game's mob, this one runs no goals, navigation or equipment logic; aiStep only calls
 * customServerAiStep on the server when NoAI is unset.
 */
public class Mob extends LivingEntity {
    protected int xpReward;
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    @Nullable
    private MobSpawnType spawnType;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    /** Goal registration hook; goals are not run by the stand-in. */
    protected void registerGoals() {
    }

    @Nullable
    public LivingEntity getTarget() { return target; }

    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public void setPersistenceRequired() { this.persistenceRequired = true; }

    @Nullable
    public MobSpawnType getSpawnType() { return spawnType; }

    /** Spawn setup; records how the mob was spawned. */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        // Only the spawn type is recorded, unlike the game, which also adds a random permanent
        // follow-range bonus and may make the mob left-handed.
        this.spawnType = spawnType;
        return data;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Nullable
    protected SoundEvent getAmbientSound() { return null; }

    @Override
    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return xpReward; }

    @Override
    public boolean isPushable() { return true; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    /** Server-side per-tick hook of the mob's own logic. */
    protected void customServerAiStep() {
    }

    @Override
    public void aiStep() {
        if (!noAi && !level().isClientSide()) customServerAiStep();
        super.aiStep();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) tag.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
    }
}
