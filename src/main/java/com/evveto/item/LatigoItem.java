package com.evveto.item;

import com.evveto.EvveTo;
import com.evveto.network.SyncLatigoSwingPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Latigo: ataque a distancia (10 bloques) en la direccion de la
 * mirada. Da 5 corazones de dano a los mobs y ademas empuja a la
 * victima alejandola del lanzador. Los jugadores no reciben dano (solo
 * el efecto visual del flash rojo de dano), pero si el empuje. El
 * cooldown es de 25 segundos y el golpe sale 1 bloque por debajo de
 * los ojos.
 */
public class LatigoItem extends Item {
    /** Alcance maximo en bloques. */
    private static final double RANGE = 10.0;
    /** Dano en puntos de vida (5 corazones = 10 HP). */
    private static final float DAMAGE = 10.0f;
    /** Magnitud horizontal del empuje aplicado a la victima. */
    private static final double KNOCKBACK_STRENGTH = 1.2;
    /** Cooldown: 25 segundos = 500 ticks. */
    private static final int COOLDOWN_TICKS = 500;
    /** Caida aplicada a la altura de inicio del golpe (en bloques). */
    private static final double START_HEIGHT_DROP = 1.0;
    /** Radio en bloques que recibe el paquete visual del golpe. */
    private static final double VISUAL_BROADCAST_RADIUS = 32.0;

    public LatigoItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        // The cooldown is set on both sides before the client returns, so both sides refuse a
        // second use within 500 ticks.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        if (level.isClientSide()) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        Vec3 startPos = player.getEyePosition().subtract(0, START_HEIGHT_DROP, 0);
        Vec3 maxReach = startPos.add(player.getLookAngle().scale(RANGE));
        // The player's box is swept along the look vector and padded by 1 block so it covers every
        // entity whose hitbox can cross the ray.
        AABB searchBox = player.getBoundingBox()
                .expandTowards(player.getLookAngle().scale(RANGE))
                .inflate(1.0);
        // Permite pegar a cualquier entidad viva (incluyendo jugadores); a
        // los jugadores solo se les envia el efecto visual de dano.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                level, player, startPos, maxReach, searchBox,
                e -> e instanceof LivingEntity && e != player && e.isAlive() && !e.isSpectator());
        level.playSound(null, player.getX(), player.getY(), player.getZ(), EvveTo.LATIGO_SOUND.get(),
                SoundSource.PLAYERS, 1.0f, 1.0f);
        boolean hitSomething = false;
        Vec3 visualEnd = maxReach;
        // On this path the level is always a ServerLevel, because the client returned above; the
        // cast further down relies on this.
        if (hit != null && hit.getEntity() instanceof LivingEntity target && level instanceof ServerLevel) {
            if (!(target instanceof Player)) {
                // Mobs no jugadores: dano real.
                target.hurt(player.damageSources().playerAttack(player), DAMAGE);
            } else {
                // Para jugadores aplicamos solo el patron visual de dano
                // (flash rojo) sin quitarles vida.
                target.level().broadcastEntityEvent(target, (byte) 2);
            }
            // Knockback is horizontal, away from the thrower, with a fixed upward 0.35. A target 3
            // blocks along x and 4 along z is 5 away, so it gets a push of (0.72, 0.35, 0.96).
            Vec3 knockDir = target.position().subtract(player.position());
            double dist = knockDir.horizontalDistance();
            // The push is skipped when both stand at nearly the same spot, to avoid dividing by
            // almost zero.
            if (dist > 0.01) {
                target.push(knockDir.x / dist * KNOCKBACK_STRENGTH,
                            0.35,
                            knockDir.z / dist * KNOCKBACK_STRENGTH);
                target.hurtMarked = true;
            }
            hitSomething = true;
            // On a hit the visual ends at the target's eyes; on a miss it ends at full reach.
            visualEnd = target.getEyePosition();
        }
        broadcastSwingVisual((ServerLevel) level, player, startPos, visualEnd, hitSomething);
        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    private static void broadcastSwingVisual(ServerLevel level, Player thrower,
            Vec3 start, Vec3 end, boolean hit) {
        SyncLatigoSwingPayload payload = new SyncLatigoSwingPayload(start, end, hit);
        // This compares squared distances (32² = 1024) to avoid a square root. The thrower is
        // within range of itself, so it also gets the packet.
        for (ServerPlayer nearby : level.getPlayers(
                p -> p.distanceToSqr(thrower) <= VISUAL_BROADCAST_RADIUS * VISUAL_BROADCAST_RADIUS)) {
            PacketDistributor.sendToPlayer(nearby, payload);
        }
    }
}
