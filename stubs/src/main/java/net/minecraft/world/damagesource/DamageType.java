// Stand-in for the game's damage type: message id, hunger cost and whether armour is bypassed.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion, boolean bypassesArmor) {
}
