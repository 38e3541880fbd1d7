package com.evveto.entity;

import com.evveto.network.OpenPozoScreenPayload;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/** Vecino que regenta el Pozo. Interactuar con él abre la pantalla del Pozo. Sin IA. */
public class PozoVillagerEntity extends Villager {

    /**
     * Armorer from construction; the overrides below keep it that way.
     */
    public PozoVillagerEntity(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        // Profesión fija de armero.
        this.setVillagerData(this.getVillagerData().setProfession(VillagerProfession.ARMORER));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the server sends the packet to open the Pozo screen.
        if (!this.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, OpenPozoScreenPayload.INSTANCE);
        }
        // Never calls the Villager handler, so no trade menu opens. Success on the client, consume
        // on the server.
        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    @Override
    protected void customServerAiStep() {
        // Sin IA: no se ejecuta la lógica de servidor del aldeano.
    }

    /**
     * Still goes through super with a zero vector, so vanilla handling runs but no movement input
     * is applied.
     */
    @Override
    public void travel(Vec3 travelVector) {
        // Inmóvil: ignora el vector de movimiento.
        super.travel(Vec3.ZERO);
    }

    @Override
    public boolean isPushable() {
        // Neither players nor other entities can push it.
        return false;
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Sin retroceso.
    }

    /**
     * Void damage stays allowed so it cannot linger below the world. Creative players can kill it.
     * Any other damage is refused and returns false.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Sólo recibe daño del vacío o de un jugador en creativo.
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            return super.hurt(source, amount);
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player && player.isCreative()) {
            return super.hurt(source, amount);
        }
        return false;
    }

    // Siempre armero, aunque se le asignen otros datos.

    @Override
    public VillagerData getVillagerData() {
        // Even if stored data holds another profession, readers always see armorer.
        return super.getVillagerData().setProfession(VillagerProfession.ARMORER);
    }

    @Override
    public void setVillagerData(VillagerData data) {
        super.setVillagerData(data.setProfession(VillagerProfession.ARMORER));
    }

    // Sin sonidos propios.

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        // Null means no sound is played.
        return null;
    }

    @Override
    protected @Nullable SoundEvent getHurtSound(DamageSource damageSource) {
        return null;
    }

    @Override
    protected @Nullable SoundEvent getDeathSound() {
        return null;
    }
}
