package com.evveto;
import com.evveto.data.DangerSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.RoleplayerSavedData;
import com.evveto.item.EsmeraldArmorItem;
import com.evveto.item.LatigoItem;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@Mod("extremosinnombre")
public class EvveTo {

    public static final Supplier<Item> LATIGO = ITEMS.register("latigo",
            () -> new LatigoItem(new Item.Properties().stacksTo(1)));

    private static final ResourceLocation MOB_HEALTH_SCALE_ID = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "mob_health_scale");
    private static final ResourceLocation MOB_ATTACK_SCALE_ID = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "mob_attack_scale");

    /**
     * The bonus is base * (scale - 1), added on top of the base value. With base health 20 and
     * scale 1.5 the bonus is 10, so max health becomes 30. A scale of 1 or less adds nothing, but
     * any older bonus is still removed.
     */
    private static void scaleMobAttributes(Mob mob, int averageLevel) {
        double scale = getMobScaleFactor(averageLevel);

        var hp = mob.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            double base = hp.getBaseValue();
            // Removing by the fixed id before re-adding keeps repeated calls from stacking
            // bonuses.
            hp.removeModifier(MOB_HEALTH_SCALE_ID);
            double bonus = Math.max(0.0, base * scale - base);
            if (bonus > 0.0) {
                hp.addPermanentModifier(new AttributeModifier(MOB_HEALTH_SCALE_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
                if (mob.getHealth() > mob.getMaxHealth()) mob.setHealth(mob.getMaxHealth());
            }
        }

        var atk = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (atk != null) {
            double base = atk.getBaseValue();
            atk.removeModifier(MOB_ATTACK_SCALE_ID);
            double bonus = Math.max(0.0, base * scale - base);
            if (bonus > 0.0) {
                atk.addPermanentModifier(new AttributeModifier(MOB_ATTACK_SCALE_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    /**
     * Keyed by the swallowing player's UUID, valued by the swallowed player's UUID. These maps
     * live only in memory and are empty after a restart.
     */
    private static final Map<UUID, UUID> PABLO_SWALLOWED = new HashMap<>();

    private static final Map<UUID, Integer> PABLO_SWALLOW_HITS = new HashMap<>();

    private static final Set<UUID> PABLO_BOSS_ABSORBING = new HashSet<>();

    public static final Set<UUID> CANCEL_KNOCKBACK_NEXT_TICK = new HashSet<>();

    /**
     * Stores each distinct player who dealt positive damage to a flagged boss. The list sits in
     * persistent data, so it is saved with the entity. Type 8 is the NBT string tag id.
     */
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        var entity = event.getEntity();
        if (entity.level().isClientSide() || event.getNewDamage() <= 0) return;
        if (!entity.getPersistentData().getBoolean("evveto_spawn_boss")) return;

        var attacker = event.getSource().getEntity();
        if (!(attacker instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        ListTag list = entity.getPersistentData().getList("extremosinnombre_boss_attackers", 8);
        String uuid = sp.getUUID().toString();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(uuid)) return;
        }
        list.add(StringTag.valueOf(uuid));
        // Written back because getList returns a detached empty list when the key is absent.
        entity.getPersistentData().put("extremosinnombre_boss_attackers", list);
    }

    /**
     * Only attackers who are online when this runs get credit. Unparsable entries are skipped.
     * Quests already completed are skipped, so running this again grants no second reward.
     */
    private static void completeFinalQuestsFor(LivingEntity boss) {
        if (!(boss.level() instanceof ServerLevel serverLevel)) return;
        ListTag list = boss.getPersistentData().getList("extremosinnombre_boss_attackers", 8);
        if (list.isEmpty()) return;
        QuestSavedData data = QuestSavedData.get(serverLevel);
        for (int i = 0; i < list.size(); i++) {
            UUID uuid;
            try {
                uuid = UUID.fromString(list.getString(i));
            } catch (IllegalArgumentException e) {
                continue;
            }
            ServerPlayer player = serverLevel.getServer().getPlayerList().getPlayer(uuid);
            if (player == null) continue;
            boolean anyNew = false;
            for (QuestSavedData.Quest q : data.getVisibleQuestsOrdered()) {
                if (q.type != QuestSavedData.Type.FINAL) continue;
                if (data.isCompleted(uuid, q.id)) continue;
                data.markCompleted(uuid, q.id);
                grantQuestReward(player, q);
                anyNew = true;
            }
            // Sync only when something changed.
            if (anyNew) syncQuestsToPlayer(player);
        }
    }

    private static void explodeAndRevertPabloBoss(ServerPlayer boss) {
        ServerLevel level = boss.serverLevel();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                boss.getX(), boss.getY() + 1.0, boss.getZ(), 1, 0, 0, 0, 0);
        for (int i = 0; i < 40; i++) {
            double ox = (boss.getRandom().nextDouble() - 0.5) * 2.5;
            double oy = boss.getRandom().nextDouble() * 2.5;
            double oz = (boss.getRandom().nextDouble() - 0.5) * 2.5;
            level.sendParticles(ParticleTypes.EXPLOSION,
                    boss.getX() + ox, boss.getY() + oy, boss.getZ() + oz, 1, 0, 0, 0, 0);
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 3.0f, 0.8f);

        // Detener música del boss antes de borrar su rol.
        stopPabloBossMusic(boss);
        broadcastPabloAnimState(boss, 0);
        resetPabloBossPhase2State(boss.getUUID());

        // VACIAR EL INVENTARIO
        boss.getInventory().clearContent();

        RoleplayerSavedData.get(boss.serverLevel()).setRole(boss.getUUID(), "pablo");
        applyRoleplayScale(boss, "pablo");
        applyFranMaxHealth(boss, "pablo");
        broadcastRoleplayers(boss.server);
    }

    // --- INTERCEPTAR E IMPEDIR CURACIONES ---
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            if ("pablo_boss".equals(roleplayRole(sp))) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Checks run in order and the first that matches returns, so immunities (pending login,
     * eating, absorbing) override every later rule, including the boss death handling.
     */
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        var entity = event.getEntity();
        if (!(entity instanceof Player player) || entity.level().isClientSide()) return;

        if (isPendingLogin(player.getUUID())) {
            event.setCanceled(true);
            return;
        }

        if (isRoleplaying(player) && isEating(player.getUUID())) {
            event.setCanceled(true);
            return;
        }

        if (player instanceof ServerPlayer bossSurvivor
                && "pablo_boss".equals(roleplayRole(player))
                && PABLO_BOSS_ABSORBING.contains(bossSurvivor.getUUID())) {
            event.setCanceled(true);
            return;
        }

        // Si el daño mata al boss, cancélalo y hazlo explotar.
        if (player instanceof ServerPlayer sp && "pablo_boss".equals(roleplayRole(player))) {
            float currentHealth = player.getHealth();
            float newHealth = currentHealth - event.getAmount();
            if (newHealth <= 0.0f) {
                event.setCanceled(true);
                if (player.getHealth() > 2.0f) {
                    player.setHealth(2.0f);
                }
                explodeAndRevertPabloBoss(sp);
                return;
            }
        }

        if (isPablo(player) && player instanceof ServerPlayer pabloServer) {
            var attacker = event.getSource().getEntity();
            if (attacker instanceof ServerPlayer attackerSp &&
                    attackerSp.getUUID().equals(PABLO_SWALLOWED.get(pabloServer.getUUID()))) {
                event.setCanceled(true);
                // The count is keyed by the attacker. Hits 1 and 2 are stored and the third
                // ejects, so it takes three hits from inside.
                int hits = PABLO_SWALLOW_HITS.getOrDefault(attackerSp.getUUID(), 0) + 1;
                if (hits >= 3) {
                    ejectPabloSwallowed(pabloServer, attackerSp, false);
                } else {
                    PABLO_SWALLOW_HITS.put(attackerSp.getUUID(), hits);
                }
                return;
            }
        }

        if (isPablo(player)) {
            event.setCanceled(true);
            reflectRoleplayerDamage(player, event);
            return;
        }

        if (isFran(player)) {
            event.setCanceled(true);
            handleFranHit(player, event);
            return;
        }

        // Non-player sources skip armor entirely unless at least one piece of emerald armor is
        // worn. One piece is enough.
        var attackerEntity = event.getSource().getEntity();
        if (!(attackerEntity instanceof Player attacker)) {
            boolean hasEsmeradaArmor = false;
            for (var slotItem : player.getArmorSlots()) {
                if (slotItem.getItem() instanceof EsmeraldArmorItem) {
                    hasEsmeradaArmor = true;
                    break;
                }
            }

            if (!hasEsmeradaArmor) {
                event.addReductionModifier(DamageContainer.Reduction.ARMOR, (container, total) -> 0.0f);
            }
            return;
        }

        String attackerRole = RoleplayerSavedData.get((net.minecraft.server.level.ServerLevel) attacker.level()).getRole(attacker.getUUID());
        // Roleplayer attackers never deal normal damage. Self-inflicted damage falls through to
        // the PvP rules.
        if (attackerRole != null && attacker != player) {

            if ("fran".equals(attackerRole) && attacker instanceof ServerPlayer sp && EvveTo.isFranAngry(sp.getUUID())) {
                EvveTo.clearFranAngry(sp);

                // The hit deals 1 damage, or 0 at 1 health or less, so it can never kill.
                float dmg = player.getHealth() <= 1.0F ? 0.0F : 1.0F;
                event.setAmount(dmg);

                double dx = player.getX() - attacker.getX();
                double dz = player.getZ() - attacker.getZ();
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Players standing at the same spot get a fixed +Z direction, which also avoids
                // dividing by zero.
                if (dist < 0.01) { dx = 0; dz = 1; dist = 1; }
                double strength = 7.0;
                player.push(dx / dist * strength, 1.2, dz / dist * strength);

                if (player instanceof ServerPlayer serverPlayerVictim) {
                    // The motion packet makes the victim's client apply the push.
                    serverPlayerVictim.connection.send(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(serverPlayerVictim));
                }

            } else {
                event.setAmount(0.0F);
                if ("fran".equals(attackerRole) && player instanceof ServerPlayer sp) {
                    // Zero damage with a hurt animation, and the victim's knockback is cancelled
                    // on the next tick.
                    CANCEL_KNOCKBACK_NEXT_TICK.add(sp.getUUID());
                    player.level().broadcastEntityEvent(player, (byte) 2);
                }
            }
            return;
        }

        PvPSavedData pvpState = PvPSavedData.get((ServerLevel) player.level());
        DangerSavedData dangerState = DangerSavedData.get((ServerLevel) attacker.level());

        CompoundTag attTag = dangerState.getPlayerData(attacker.getUUID().toString());
        CompoundTag vicTag = dangerState.getPlayerData(player.getUUID().toString());
        boolean attackerHasRevenge = attTag != null && attTag.contains("revenge_target") && attTag.getString("revenge_target").equals(player.getUUID().toString());
        boolean victimHasRevenge = vicTag != null && vicTag.contains("revenge_target") && vicTag.getString("revenge_target").equals(attacker.getUUID().toString());
        boolean attackerHasLatigo = attacker instanceof Player carrier && carrier.getMainHandItem().is(LATIGO.get());

        // Protection is checked by X/Z column only. A revenge attacker ignores it.
        if (com.evveto.data.SpawnProtectionSavedData.get((ServerLevel) player.level()).contains(player.blockPosition().getX(), player.blockPosition().getZ()) && attacker != player && !attackerHasRevenge) {
            event.setCanceled(true);
            return;
        }

        // With PvP off, a hit still lands if either side holds revenge on the other or the
        // attacker holds the whip.
        if (!pvpState.isPvPActive() && !attackerHasRevenge && !victimHasRevenge && !attackerHasLatigo && attacker != player) {
            event.setCanceled(true);
        } else {
            if (attacker != player) {
                registerCombat(attacker.getUUID(), player.getUUID());
            }

            if (attackerHasRevenge) {
                int dmgPct = attTag.contains("revenge_damage") ? attTag.getInt("revenge_damage") : 0;
                // A revenge_damage of 50 gives a 1.5x multiplier, so 10 damage becomes 15.
                float multiplier = 1.0F + ((float) dmgPct / 100.0F);
                event.setAmount(event.getAmount() * multiplier);
            }
            if (victimHasRevenge) {
                int defPct = vicTag.contains("revenge_defense") ? vicTag.getInt("revenge_defense") : 0;
                // Scales the armor reduction down by the revenge_defense percentage
                event.addReductionModifier(net.neoforged.neoforge.common.damagesource.DamageContainer.Reduction.ARMOR, (c, f) -> {
                    // A defPct of 30 keeps 70% of the armor reduction. At 100 or more, armor
                    // reduces nothing.
                    float reducedMult = 1.0F - ((float) defPct / 100.0F);
                    if (reducedMult < 0.0F) reducedMult = 0.0F;
                    return f * reducedMult;
                });
            }
        }
    }

}
