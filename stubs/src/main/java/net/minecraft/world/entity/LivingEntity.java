// Stand-in for the game's living entity: attributes, health and absorption, effects, equipment, the hurt/heal/death flow with its events, item use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private float absorptionAmount;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    protected boolean jumping;
    /** Movement input (sideways, forward), as the controls last set it. */
    public float xxa, zza;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public float yHeadRot;
    public float yHeadRotO;
    public float yBodyRot;
    public float yBodyRotO;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;
    private int livingFlags;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    @Nullable
    private DamageSource lastDamageSource;
    @Nullable
    private DamageContainer currentDamage;
    private float lastScale = 1.0F;
    /** Max health changed since the last tick: health is clamped to it once, as the entity next ticks. */
    private boolean maxHealthChanged;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) supplier = this instanceof Player ? Player.createAttributes().build()
                : this instanceof net.minecraft.world.entity.monster.Monster ? net.minecraft.world.entity.monster.Monster.createMonsterAttributes().build() : createLivingAttributes().build();
        this.attributes = new AttributeMap(supplier, this::onAttributeUpdated);
        this.health = getMaxHealth();
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH);
    }

    // ---- attributes ----

    /** The entity's instance of the attribute (made with its default when the type did not list it). */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    protected void onAttributeUpdated(AttributeInstance instance) {
        if (attributes == null) return;
        Attribute a = instance.getAttribute().value();
        if (a == Attributes.MAX_HEALTH.value()) {
            // The game clamps health to the new maximum as soon as the attribute changes; here it
            // waits for the next tick, so getHealth can read above getMaxHealth until then.
            maxHealthChanged = true;
        } else if (a == Attributes.MAX_ABSORPTION.value()) {
            if (getAbsorptionAmount() > getMaxAbsorption()) setAbsorptionAmount(getMaxAbsorption());
        } else if (a == Attributes.SCALE.value() && getScale() != lastScale) {
            lastScale = getScale();
            refreshDimensions();
        }
    }

    @Override
    public float getScale() { return attributes == null ? 1.0F : (float) getAttributeValue(Attributes.SCALE); }

    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    // ---- health ----

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    public float getAbsorptionAmount() { return absorptionAmount; }

    public void setAbsorptionAmount(float amount) { this.absorptionAmount = Math.max(0.0F, Math.min(amount, getMaxAbsorption())); }

    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }

    /** Heals through LivingHealEvent (cancel, amount); only a living entity heals. */
    public void heal(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        float h = getHealth();
        if (h > 0.0F && event.getAmount() > 0.0F) setHealth(h + event.getAmount());
    }

    // ---- damage ----

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source);
    }

    /**
     * The damage flow: LivingIncomingDamageEvent (cancel, amount, reductions) → armour (unless the source bypasses it),
     * resistance, absorption → health lowered → LivingDamageEvent.Post → die() at 0.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // There is no invulnerability window here, so a second hit in the same tick also lands in
        // full. The game, for half a second after a hit, counts only the damage above the last
        // hit's amount.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player p) {
            lastHurtByPlayer = p;
            lastHurtByPlayerTime = 100;
        }
        currentDamage = container;
        try {
            actuallyHurt(source, container.getNewDamage());
        } finally {
            currentDamage = null;
        }
        lastDamageSource = source;
        hurtTime = hurtDuration = 10;
        markHurt();
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        DamageContainer c = currentDamage != null ? currentDamage : new DamageContainer(source, amount);
        c.setNewDamage(amount);
        float dmg = amount;
        // Only armour, resistance and absorption reduce damage here. There is no enchantment
        // protection and no armour wear, both of which the game applies in this step.
        if (!source.bypassesArmor() && dmg > 0.0F) {
            float armor = getArmorValue();
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - dmg / (2.0F + toughness / 4.0F)));
            float reduction = c.modifyReduction(DamageContainer.Reduction.ARMOR, dmg * effective / 25.0F);
            dmg = Math.max(0.0F, dmg - reduction);
        }
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && dmg > 0.0F) {
            float reduction = c.modifyReduction(DamageContainer.Reduction.MOB_EFFECTS, dmg * Math.min(1.0F, (resistance.getAmplifier() + 1) * 0.2F));
            dmg = Math.max(0.0F, dmg - reduction);
        }
        if (dmg > 0.0F && getAbsorptionAmount() > 0.0F) {
            float absorbed = c.modifyReduction(DamageContainer.Reduction.ABSORPTION, Math.min(dmg, getAbsorptionAmount()));
            absorbed = Math.min(absorbed, getAbsorptionAmount());
            setAbsorptionAmount(getAbsorptionAmount() - absorbed);
            dmg = Math.max(0.0F, dmg - absorbed);
        }
        c.setNewDamage(dmg);
        if (dmg > 0.0F) setHealth(getHealth() - dmg);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, c));
    }

    /** Death: LivingDeathEvent (cancellable), then the loot through LivingDropsEvent and LivingExperienceDropEvent. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
            serverLevel.broadcastEntityEvent(this, (byte) 3);
        }
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        captureDrops(new ArrayList<>());
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) {
            for (ItemEntity item : drops) level.addFreshEntity(item);
        }
        if (lastHurtByPlayer != null && recentlyHit) {
            LivingExperienceDropEvent xp = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, getExperienceReward(level, source.getEntity())));
            if (!xp.isCanceled()) ExperienceOrb.award(level, position(), xp.getDroppedExperience());
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    protected void dropEquipment() {
    }

    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return 0; }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /** A fall of the given distance: LivingFallEvent (cancel, distance), then fall damage past the safe distance. */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        // Fall-immune entity types still take damage here, unlike the game, which returns 0 for
        // types in its fall-damage-immune tag.
        int damage = (int) Math.ceil((event.getDistance() - safe) * event.getDamageMultiplier() * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void knockback(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted here, unlike NeoForge's knockback, so listeners can
        // neither change nor cancel the push.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 v = getDeltaMovement();
        Vec3 d = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - d.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - d.z);
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        double dist = from.distanceTo(to);
        if (dist > 128.0) return false;
        // Samples points every quarter block and stops at any non-air block, even one without
        // collision such as tall grass. The game instead traces a ray against collision shapes.
        int steps = (int) Math.ceil(dist / 0.25);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            if (!level().getBlockState(net.minecraft.core.BlockPos.containing(p.x, p.y, p.z)).isAir()) return false;
        }
        return true;
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    @Nullable
    protected SoundEvent getDeathSound() { return null; }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        // canBeAffected is always true here, and no MobEffectEvent.Applicable or
        // MobEffectEvent.Added is posted, unlike NeoForge.
        if (!canBeAffected(instance)) return false;
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance existing = activeEffects.get(effect);
        if (existing == null) {
            activeEffects.put(effect, instance);
            onEffectAdded(instance);
            return true;
        }
        if (existing.update(instance)) {
            effect.addAttributeModifiers(attributes, existing.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean canBeAffected(MobEffectInstance instance) { return true; }

    protected void onEffectAdded(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        effect.addAttributeModifiers(attributes, instance.getAmplifier());
        effect.onEffectStarted(this, instance.getAmplifier());
        if (effect == MobEffects.INVISIBILITY.value()) setInvisible(true);
        if (effect == MobEffects.GLOWING.value()) setGlowingTag(true);
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        effect.removeAttributeModifiers(attributes);
        if (effect == MobEffects.INVISIBILITY.value()) setInvisible(false);
        if (effect == MobEffects.GLOWING.value()) setGlowingTag(false);
    }

    /**
     * No MobEffectEvent.Remove is posted here, unlike NeoForge.
     */
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    /** Counts every effect down one tick, running its tick hook; ended effects are removed. */
    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(inst.getEffect().value()) != inst) continue;
            // Ended effects are dropped without the MobEffectEvent.Expired that NeoForge posts.
            if (!inst.tick(this) && activeEffects.remove(inst.getEffect().value(), inst)) onEffectRemoved(inst);
        }
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    /**
     * The game leaves setItemSlot abstract and finds equipment changes on tick. Here every set is
     * checked at once, so LivingEquipmentChangeEvent fires straight away.
     */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        detectEquipmentUpdates();
    }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST),
                getItemBySlot(EquipmentSlot.HEAD));
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    /**
     * Compares each slot with what was last seen: a changed slot moves the item attribute modifiers over and fires
     * LivingEquipmentChangeEvent (server side).
     */
    public void detectEquipmentUpdates() {
        if (level() == null || level().isClientSide()) return;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(now, before)) continue;
            lastEquipment.put(slot, now.copy());
            if (!before.isEmpty()) before.getAttributeModifiers().forEach(slot, (a, m) -> getAttribute(a).removeModifier(m.id()));
            if (!now.isEmpty()) now.getAttributeModifiers().forEach(slot, (a, m) -> {
                AttributeInstance inst = getAttribute(a);
                inst.removeModifier(m.id());
                inst.addTransientModifier(m);
            });
            NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, now));
        }
    }

    // ---- item use ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this));
        if (NeoForge.EVENT_BUS.post(event).isCanceled() || event.getDuration() < 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usingHand = hand;
        setLivingEntityFlag(1, true);
        setLivingEntityFlag(2, hand == InteractionHand.OFF_HAND);
    }

    protected void setLivingEntityFlag(int flag, boolean on) {
        livingFlags = on ? livingFlags | flag : livingFlags & ~flag;
    }

    public boolean isUsingItem() { return !useItem.isEmpty() || (livingFlags & 1) != 0; }

    public ItemStack getUseItem() { return useItem; }

    public InteractionHand getUsedItemHand() { return usingHand; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        setLivingEntityFlag(1, false);
        setLivingEntityFlag(2, false);
    }

    /** One tick of item use: onUseTick, and after the use duration finishUsingItem plus LivingEntityUseItemEvent.Finish. */
    protected void updatingUsingItem() {
        if (useItem.isEmpty()) return;
        if (getItemInHand(usingHand) != useItem) {
            stopUsingItem();
            return;
        }
        // No LivingEntityUseItemEvent.Tick is posted here, so listeners cannot change the
        // remaining duration as NeoForge allows.
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining == 0) completeUsingItem();
    }

    protected void completeUsingItem() {
        ItemStack used = useItem;
        ItemStack before = used.copy();
        InteractionHand hand = usingHand;
        ItemStack result = used.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, before, 0, result);
        NeoForge.EVENT_BUS.post(event);
        result = event.getResultStack();
        stopUsingItem();
        if (result != getItemInHand(hand)) setItemInHand(hand, result);
    }

    // ---- actions ----

    public void swing(InteractionHand hand) { swing(hand, false); }

    /**
     * updateSelf is ignored and no swing animation is sent to clients. The swing lasts a fixed 6
     * ticks in baseTick, where the game scales it with haste and mining fatigue.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    public boolean isJumping() { return jumping; }

    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float rot) { this.yHeadRot = rot; }

    /**
     * Does nothing here, so entities never move on their own. The game's travel applies movement
     * input, gravity and friction.
     */
    public void travel(Vec3 input) {
    }

    public void aiStep() {
        travel(Vec3.ZERO);
    }

    // ---- ticking ----

    @Override
    public void baseTick() {
        // There is no drowning or in-wall suffocation damage here, unlike the game's baseTick.
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        tickEffects();
        if (!level().isClientSide() && onGround() && fallDistance > 0.0F) {
            float distance = fallDistance;
            fallDistance = 0.0F;
            causeFallDamage(distance, 1.0F, damageSources().fall());
        }
        if (isDeadOrDying()) tickDeath();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide() && !(this instanceof Player) && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        double moved = Math.sqrt((getX() - xOld) * (getX() - xOld) + (getZ() - zOld) * (getZ() - zOld));
        super.tick();
        walkAnimation.update((float) Math.min(moved * 4.0, 1.0), 0.4F);
        updatingUsingItem();
        detectEquipmentUpdates();
        if (maxHealthChanged) {
            maxHealthChanged = false;
            if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        }
        if (!isDeadOrDying()) aiStep();
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorptionAmount);
        tag.putShort("DeathTime", (short) deathTime);
        tag.put("attributes", attributes.save());
        ListTag effects = new ListTag();
        for (MobEffectInstance i : activeEffects.values()) {
            net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(i.getEffect().value());
            if (id == null) continue;
            CompoundTag e = new CompoundTag();
            e.putString("id", id.toString());
            e.putInt("duration", i.getDuration());
            e.putInt("amplifier", i.getAmplifier());
            e.putBoolean("ambient", i.isAmbient());
            e.putBoolean("show_particles", i.isVisible());
            e.putBoolean("show_icon", i.showIcon());
            effects.add(e);
        }
        if (!effects.isEmpty()) tag.put("active_effects", effects);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes")) attributes.load(tag.getCompound("attributes"));
        ListTag effects = tag.getList("active_effects", 10);
        for (int n = 0; n < effects.size(); n++) {
            CompoundTag e = effects.getCompound(n);
            MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.tryParse(e.getString("id")));
            if (effect == null) continue;
            MobEffectInstance inst = new MobEffectInstance(Holder.direct(effect), e.getInt("duration"), e.getInt("amplifier"),
                    e.getBoolean("ambient"), e.getBoolean("show_particles"), e.getBoolean("show_icon"));
            activeEffects.put(effect, inst);
            effect.addAttributeModifiers(attributes, inst.getAmplifier());
        }
        if (tag.contains("AbsorptionAmount")) absorptionAmount = Math.max(0.0F, tag.getFloat("AbsorptionAmount"));
        if (tag.contains("Health")) health = Math.max(0.0F, Math.min(tag.getFloat("Health"), getMaxHealth()));
        deathTime = tag.getShort("DeathTime");
    }
}
