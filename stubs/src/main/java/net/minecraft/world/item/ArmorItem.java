// Stand-in for the game's armour piece: defence from its material, worn in its slot.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Holder<ArmorMaterial> getMaterial() { return material; }

    public Type getType() { return type; }

    public int getDefense() { return material.value().getDefense(type); }

    public float getToughness() { return material.value().toughness(); }

    /** Armour, toughness and knockback resistance, while worn in this piece's slot. */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        // New modifiers are built on every call; the game computes them once and reuses them.
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, getDefense(), AttributeModifier.Operation.ADD_VALUE), group)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, getToughness(), AttributeModifier.Operation.ADD_VALUE), group);
        float knockback = material.value().knockbackResistance();
        if (knockback > 0) {
            b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, knockback, AttributeModifier.Operation.ADD_VALUE), group);
        }
        return b.build();
    }

    /** Puts the piece on, swapping with what was worn in its slot. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Unlike the game, this swap plays no equip sound and treats creative players like others.
        // It also does not refuse when both stacks match or when the worn piece has Curse of
        // Binding.
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = type.getSlot();
        ItemStack worn = player.getItemBySlot(slot);
        player.setItemSlot(slot, held.copy());
        player.setItemInHand(hand, worn.isEmpty() ? ItemStack.EMPTY : worn.copy());
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"),
        BOOTS(EquipmentSlot.FEET, 13, "boots"),
        BODY(EquipmentSlot.BODY, 16, "body");

        private final EquipmentSlot slot;
        private final int durability;
        private final String name;

        Type(EquipmentSlot slot, int durability, String name) {
            this.slot = slot;
            this.durability = durability;
            this.name = name;
        }

        public int getDurability(int multiplier) { return durability * multiplier; }

        public EquipmentSlot getSlot() { return slot; }

        public String getName() { return name; }
    }
}
