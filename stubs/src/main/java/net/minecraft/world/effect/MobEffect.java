// Stand-in for the game's status effect: category, colour, attribute modifiers and the start/tick hooks.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Lacks the game's getCategory and its onMobHurt and onMobRemoved hooks.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public int getColor() { return color; }

    /** Called once when the effect is applied. */
    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }

    /** Called on ticks where shouldApplyEffectTickThisTick is true; false removes the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(id, amount, operation));
        return this;
    }

    /** Adds this effect's modifiers, scaled by level (amplifier + 1), to the entity's attributes. */
    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        modifiers.forEach((attribute, mod) -> {
            // The game skips attributes the entity lacks, but here a missing one throws.
            AttributeInstance inst = map.getInstance(attribute);
            inst.removeModifier(mod.id());
            // Added as transient here, while the game adds the scaled modifier as permanent.
            inst.addTransientModifier(new AttributeModifier(mod.id(), mod.amount() * (amplifier + 1), mod.operation()));
        });
    }

    public void removeAttributeModifiers(AttributeMap map) {
        modifiers.forEach((attribute, mod) -> map.getInstance(attribute).removeModifier(mod.id()));
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        // For an unregistered effect the game falls back to effect.unregistered_sadface instead.
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }
}
