// Stand-in for the game's lingering effect cloud: applies its effects to living entities inside it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private ParticleOptions particle = ParticleTypes.ENTITY_EFFECT;
    private float radius = 3.0F;
    private int duration = 600;
    private int waitTime = 20;
    private int reapplicationDelay = 20;
    private float radiusPerTick;
    private float radiusOnUse;
    private int durationOnUse;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void addEffect(MobEffectInstance effect) { effects.add(effect); }
    public void setParticle(ParticleOptions particle) { this.particle = particle; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getRadius() { return radius; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getDuration() { return duration; }
    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }
    public void setRadiusPerTick(float perTick) { this.radiusPerTick = perTick; }

    /** Grows or shrinks; after the wait, every 5 ticks gives its effects to living entities inside (each again after the reapplication delay). */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        if (tickCount < waitTime) return;
        radius += radiusPerTick;
        if (radius < 0.5F) {
            discard();
            return;
        }
        if (tickCount % 5 != 0) return;
        victims.entrySet().removeIf(e -> tickCount >= e.getValue());
        for (LivingEntity le : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 0.5, radius))) {
            if (victims.containsKey(le)) continue;
            double dx = le.getX() - getX(), dz = le.getZ() - getZ();
            if (dx * dx + dz * dz > radius * radius) continue;
            victims.put(le, tickCount + reapplicationDelay);
            for (MobEffectInstance eff : effects) le.addEffect(new MobEffectInstance(eff), this);
            // radiusOnUse and durationOnUse have no setters in this stub, so both stay 0 and use
            // never changes the cloud. In the game, potions set a negative radiusOnUse, and a use
            // that shrinks the radius to 0.5 or less removes the cloud.
            if (radiusOnUse != 0) radius += radiusOnUse;
            if (durationOnUse != 0) duration += durationOnUse;
        }
    }
}
