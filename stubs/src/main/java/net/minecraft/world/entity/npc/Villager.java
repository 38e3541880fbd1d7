// Stand-in for the game's villager (its profession data kept and saved; no trading AI).
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Extends Mob directly and saves only the bare profession name and level; the game's villager
 * trades and also saves its villager type.
 */
public class Villager extends Mob {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5); }

    public VillagerData getVillagerData() { return villagerData; }

    public void setVillagerData(VillagerData data) { this.villagerData = data; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        CompoundTag d = new CompoundTag();
        d.putString("profession", getVillagerData().getProfession().name());
        d.putInt("level", getVillagerData().getLevel());
        tag.put("VillagerData", d);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("VillagerData")) {
            CompoundTag d = tag.getCompound("VillagerData");
            setVillagerData(new VillagerData(VillagerProfession.byName(d.getString("profession")), d.getInt("level")));
        }
    }
}
