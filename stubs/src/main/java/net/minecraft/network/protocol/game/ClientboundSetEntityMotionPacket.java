// Stand-in for the game's entity motion packet: records the entity id and its motion when made.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(int id, double xa, double ya, double za) implements Packet<Object> {
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getId(), motion(entity).x, motion(entity).y, motion(entity).z);
    }

    private static Vec3 motion(Entity entity) { return entity.getDeltaMovement(); }

}
