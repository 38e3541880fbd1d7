// Stand-in for the game's vanilla sound events, registered under their minecraft: ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * This stub registers only a small selection of the game's sounds.
     */
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final SoundEvent BREEZE_SHOOT = register("breeze_shoot");
    public static final SoundEvent CREEPER_PRIMED = register("creeper_primed");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_FLAP = register("ender_dragon_flap");
    public static final SoundEvent EVOKER_PREPARE_ATTACK = register("evoker_prepare_attack");
    public static final SoundEvent GENERIC_EAT = register("generic_eat");
    public static final SoundEvent ITEM_BREAK = register("item_break");
    public static final SoundEvent LLAMA_SPIT = register("llama_spit");
    public static final SoundEvent PLAYER_BURP = register("player_burp");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent RAVAGER_ROAR = register("ravager_roar");
    public static final SoundEvent WARDEN_ROAR = register("warden_roar");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");
    public static final SoundEvent WOOD_PLACE = register("wood_place");
    public static final SoundEvent WOOD_BREAK = register("wood_break");
    public static final SoundEvent STONE_BREAK = register("stone_break");
    public static final SoundEvent WOODEN_DOOR_OPEN = register("wooden_door_open");
    public static final SoundEvent WOODEN_DOOR_CLOSE = register("wooden_door_close");
    public static final SoundEvent IRON_DOOR_OPEN = register("iron_door_open");
    public static final SoundEvent IRON_DOOR_CLOSE = register("iron_door_close");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    /**
     * Holder.direct wraps the event without its registry key, whereas the game's holders for these
     * sounds are registry references that carry the key.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(register("generic_explode"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_DIAMOND = Holder.direct(register("armor_equip_diamond"));

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
