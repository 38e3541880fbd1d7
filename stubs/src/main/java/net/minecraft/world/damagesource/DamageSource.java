// Stand-in for the game's damage source: type, causing entity, direct entity, position.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Lacks the game's getDirectEntity and getSourcePosition.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final ResourceKey<DamageType> key;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    /**
     * Takes a key instead of the game's type holder, and a key that DamageTypes does not list
     * throws.
     */
    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.key = key;
        this.type = DamageTypes.get(key);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(key, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity entity) { this(key, entity, entity); }

    public DamageSource(ResourceKey<DamageType> key) { this(key, null, null, null); }

    public boolean is(ResourceKey<DamageType> other) { return key.equals(other); }

    @Nullable
    public Entity getEntity() { return causingEntity; }

    public String getMsgId() { return type.value().msgId(); }

    public float getFoodExhaustion() { return type.value().exhaustion(); }

    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }

    /** Whether armour does not lower this damage. */
    public boolean bypassesArmor() { return type.value().bypassesArmor(); }

    /**
     * Ignores the direct entity and kill credit, and never picks the game's .player or .item
     * message keys.
     */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String base = "death.attack." + getMsgId();
        return causingEntity != null
                ? Component.translatable(base, victim.getDisplayName(), causingEntity.getDisplayName())
                : Component.translatable(base, victim.getDisplayName());
    }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
