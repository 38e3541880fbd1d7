// Stand-in for the loader's hook that changes how much one kind of reduction takes off the damage.
package net.neoforged.neoforge.common.damagesource;

@FunctionalInterface
public interface IReductionFunction {
    float modify(DamageContainer container, float reductionIn);
}
