package com.evveto.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Pieza de armadura Esmeralda. Se parametriza el bono de vida extra que
 * aporta la pieza (la capacidad total de corazones extra es la suma en
 * las piezas equipadas). El atributo se aporta a traves de los
 * atributos por defecto del item para que se aplique automaticamente al
 * llevar la pieza y se retire al quitarla, sin logica adicional.
 */
public class EsmeraldArmorItem extends ArmorItem {
    private final double extraHealthPerPiece;

    public EsmeraldArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties,
            double extraHealthPerPiece) {
        super(material, type, properties);
        this.extraHealthPerPiece = extraHealthPerPiece;
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        ItemAttributeModifiers base = super.getDefaultAttributeModifiers();
        // The bonus is tied to the slot this piece occupies, so it only counts while the piece is
        // worn there and goes away when it is taken off.
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(getType().getSlot());
        // The type name in the path gives each piece its own modifier id; pieces sharing one id
        // would replace each other's bonus instead of adding up.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("extremosinnombre",
                "esmerald_armor_health." + getType().getName());
        // ADD_VALUE adds flat max health: a value of 4.0 adds 4 HP, which is two hearts.
        return base.withModifierAdded(
                Attributes.MAX_HEALTH,
                new AttributeModifier(id, extraHealthPerPiece, AttributeModifier.Operation.ADD_VALUE),
                group);
    }
}
