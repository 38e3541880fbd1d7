// Stand-in for the game's entity attachment points.
package net.minecraft.world.entity;

public enum EntityAttachment {
    PASSENGER, VEHICLE, NAME_TAG, WARDEN_CHEST
}
