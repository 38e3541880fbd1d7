// Stand-in for the loader's damage container: the source, original and current damage, and reduction hooks by kind.
package net.neoforged.neoforge.common.damagesource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    private final DamageSource source;
    private final float originalDamage;
    private float newDamage;
    private final Map<Reduction, List<IReductionFunction>> modifiers = new EnumMap<>(Reduction.class);
    private final Map<Reduction, Float> reductions = new EnumMap<>(Reduction.class);

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.originalDamage = originalDamage;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() { return source; }

    public float getNewDamage() { return newDamage; }

    public void setNewDamage(float damage) { this.newDamage = damage; }

    public void addModifier(Reduction type, IReductionFunction function) {
        modifiers.computeIfAbsent(type, t -> new ArrayList<>()).add(function);
    }

    /** Runs the reduction of this kind through the added hooks; the result is recorded and returned. */
    public float modifyReduction(Reduction type, float reduction) {
        for (IReductionFunction f : modifiers.getOrDefault(type, List.of())) reduction = f.modify(this, reduction);
        reductions.put(type, reduction);
        return reduction;
    }

    public enum Reduction {
        MOB_EFFECTS, ARMOR, ABSORPTION
    }
}
