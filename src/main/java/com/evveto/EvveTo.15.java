package com.evveto;

import com.evveto.block.AmethystCoreBlock;
import com.evveto.block.NucleoExtremoBlock;
import com.evveto.data.NucleoExtremoSavedData;
import com.evveto.data.WaypointSavedData;
import com.evveto.network.OpenAmethystCoreMenuPayload;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("extremosinnombre")
public class EvveTo {

    /**
     * This holds a goat's entity id and the ticks left before its owner is seated on it.
     */
    private static final class PendingGoatMount {
        final int goatEntityId;
        int ticksRemaining;

        PendingGoatMount(int goatEntityId, int ticksRemaining) {
            this.goatEntityId = goatEntityId;
            this.ticksRemaining = ticksRemaining;
        }
    }

    /**
     * Per-position dial state lives only in memory. Progress and completion are stored in
     * NucleoExtremoSavedData. tickNucleoExtremo spins only positions that have a key in the angle
     * map.
     */
    private static final Map<BlockPos, Float> NUCLEO_EXTREMO_ANGLE = new HashMap<>();
    private static final Map<BlockPos, Boolean> NUCLEO_EXTREMO_CLOCKWISE = new HashMap<>();
    private static final Map<BlockPos, Float> NUCLEO_EXTREMO_BAND_START = new HashMap<>();
    private static final Map<BlockPos, Long> NUCLEO_EXTREMO_COOLDOWN_END_MS = new HashMap<>();
    private static final Map<BlockPos, Set<UUID>> NUCLEO_EXTREMO_VIEWERS = new HashMap<>();

    private static final Map<Integer, Integer> SILLA_DE_RUEDAS_EXPLODE_TIMERS = new HashMap<>();

    private static final Map<UUID, Integer> SILLA_DE_RUEDAS_LAST_RIDDEN = new HashMap<>();

    public static void handleNucleoExtremoStopPress(ServerPlayer player, BlockPos pos) {
        Set<UUID> viewers = NUCLEO_EXTREMO_VIEWERS.getOrDefault(pos, Collections.emptySet());
        // Only players registered as viewers of this position may press. A position with no entry
        // has no viewers.
        if (!viewers.contains(player.getUUID())) {
            return;
        }
        long now = System.currentTimeMillis();
        // After a miss, presses are ignored until the 5000 ms cooldown ends.
        if (NUCLEO_EXTREMO_COOLDOWN_END_MS.getOrDefault(pos, 0L) > now) {
            return;
        }
        ServerLevel level = player.serverLevel();
        NucleoExtremoSavedData data = NucleoExtremoSavedData.get(level);
        NucleoExtremoSavedData.State saved = data.getState(pos);
        if (saved.completed()) {
            return;
        }
        float angle = NUCLEO_EXTREMO_ANGLE.getOrDefault(pos, 0.0f);
        float bandStart = NUCLEO_EXTREMO_BAND_START.getOrDefault(pos, 0.0f);
        boolean hit = false;
        boolean clockwise = NUCLEO_EXTREMO_CLOCKWISE.getOrDefault(pos, true);
        // Look back a few ticks so a slightly late press still counts
        for (int i = 0; i <= 8; i++) {
            // Each tick turns the dial 10 degrees (see tickNucleoExtremo), so step i is where the
            // dial was i ticks ago. Steps 0 to 8 cover the last 80 degrees, in the direction
            // opposite to the current spin.
            float past = angle - (clockwise ? 1 : -1) * 10.0f * i;
            // This is how far the past angle lies past bandStart, kept in [0, 360) because Java's
            // % can return a negative result. Example: past 5 and bandStart 350 give -345 % 360 =
            // -345, then +360 = 15, so it is a hit. The band counts forward from bandStart
            // whatever the spin direction.
            float dist = ((past - bandStart) % 360.0f + 360.0f) % 360.0f;
            if (dist <= 16.0f) {
                hit = true;
                break;
            }
        }
        if (hit) {
            // Progress is capped at 50, and the 50th hit completes the core.
            int newProgress = Math.min(50, saved.progress() + 1);
            boolean completed = newProgress >= 50;
            NucleoExtremoSavedData.get(level).setState(pos, newProgress, completed);
            level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.0f, 1.2f);
            if (completed) {
                setNucleoExtremoActivated(level, pos, true);
                refreshDungeonNucleoList(level.getServer());
                sendNucleoExtremoSync(level, pos, true);
                // Clearing every per-position map stops the dial from spinning and blocks further
                // presses on this core.
                NUCLEO_EXTREMO_VIEWERS.remove(pos);
                NUCLEO_EXTREMO_ANGLE.remove(pos);
                NUCLEO_EXTREMO_CLOCKWISE.remove(pos);
                NUCLEO_EXTREMO_BAND_START.remove(pos);
                NUCLEO_EXTREMO_COOLDOWN_END_MS.remove(pos);
            } else {
                RandomSource random = player.getRandom();
                // Each hit flips the spin direction and moves the band to a random start in [0,
                // 360).
                NUCLEO_EXTREMO_CLOCKWISE.put(pos, !NUCLEO_EXTREMO_CLOCKWISE.getOrDefault(pos, true));
                NUCLEO_EXTREMO_BAND_START.put(pos, random.nextFloat() * 360.0f);
                sendNucleoExtremoSync(level, pos, true);
            }
        } else {
            // A miss leaves progress as it is. It only starts the 5000 ms cooldown.
            NUCLEO_EXTREMO_COOLDOWN_END_MS.put(pos, now + 5000L);
            level.playSound(null, pos, SoundEvents.ITEM_BREAK, SoundSource.BLOCKS, 0.6f, 0.7f);
            sendNucleoExtremoSync(level, pos, false);
        }
    }

    /**
     * Both the block at pos and the one above it are updated, but each only if it is still a
     * NucleoExtremoBlock. Flag 3 updates neighbours and sends the change to clients.
     */
    private static void setNucleoExtremoActivated(ServerLevel level, BlockPos pos, boolean activated) {
        BlockState lowerState = level.getBlockState(pos);
        if (lowerState.getBlock() instanceof NucleoExtremoBlock) {
            level.setBlock(pos, lowerState.setValue(NucleoExtremoBlock.ACTIVATED, activated), 3);
        }
        BlockState upperState = level.getBlockState(pos.above());
        if (upperState.getBlock() instanceof NucleoExtremoBlock) {
            level.setBlock(pos.above(), upperState.setValue(NucleoExtremoBlock.ACTIVATED, activated), 3);
        }
    }

    private static void tickNucleoExtremo(MinecraftServer server) {
        if (NUCLEO_EXTREMO_ANGLE.isEmpty()) {
            return;
        }
        // This iterates a copy of the keys because the loop writes back into the map.
        for (BlockPos pos : new ArrayList<>(NUCLEO_EXTREMO_ANGLE.keySet())) {
            boolean cw = NUCLEO_EXTREMO_CLOCKWISE.getOrDefault(pos, true);
            float angle = NUCLEO_EXTREMO_ANGLE.getOrDefault(pos, 0.0f);
            angle = (angle + (cw ? 10.0f : -10.0f));
            // This wraps the angle into [0, 360). Example: 355 + 10 becomes 5, and 5 - 10 becomes
            // 355.
            angle = (angle % 360.0f + 360.0f) % 360.0f;
            NUCLEO_EXTREMO_ANGLE.put(pos, angle);
        }
    }

    /**
     * If the player has no waypoint at this position, the menu opens with an empty name, a star
     * icon and a default colour.
     */
    public static void openAmethystCoreMenu(ServerPlayer player, BlockPos lowerPos) {
        WaypointSavedData data = WaypointSavedData.get(player.serverLevel());
        WaypointSavedData.Waypoint existing = data.findAt(player.getUUID(), lowerPos.getX(), lowerPos.getY(), lowerPos.getZ());
        String name = existing != null ? existing.name() : "";
        String icon = existing != null ? existing.icon() : "★";
        int color = existing != null ? existing.color() : 0xFFFF5555;
        PacketDistributor.sendToPlayer(player, new OpenAmethystCoreMenuPayload(lowerPos, name, icon, color));
    }

    public static void handleClaimAmethystCore(ServerPlayer player, BlockPos pos, String name, String icon, int color) {
        // Blank names are rejected. The block at pos must still be an AmethystCoreBlock, so a menu
        // left open after the block breaks cannot claim it.
        if (name.isBlank()) {
            return;
        }
        if (!(player.serverLevel().getBlockState(pos).getBlock() instanceof AmethystCoreBlock)) {
            return;
        }
        WaypointSavedData data = WaypointSavedData.get(player.serverLevel());
        // Removing before the upsert leaves this player at most one waypoint at this position.
        // Names longer than 24 characters are cut to 24.
        data.removeAt(player.getUUID(), pos.getX(), pos.getY(), pos.getZ());
        data.upsert(player.getUUID(), name.length() > 24 ? name.substring(0, 24) : name, pos.getX(), pos.getY(), pos.getZ(), icon, color);
        sendWaypointsTo(player);
    }

    public static void onAmethystCoreBroken(ServerLevel level, BlockPos lowerPos) {
        WaypointSavedData data = WaypointSavedData.get(level);
        // Every player's waypoint at the broken core is removed. Only players who are online get a
        // resend.
        for (UUID ownerUuid : data.findOwnersAt(lowerPos.getX(), lowerPos.getY(), lowerPos.getZ())) {
            data.removeAt(ownerUuid, lowerPos.getX(), lowerPos.getY(), lowerPos.getZ());
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerUuid);
            if (owner != null) {
                sendWaypointsTo(owner);
            }
        }
    }

    private static void tickSillaDeRuedasControl(MinecraftServer server) {
        for (ServerPlayer rider : server.getPlayerList().getPlayers()) {
            if (!(rider.getVehicle() instanceof Minecart cart)) {
                continue;
            }
            // Only the player whose UUID is stored on the cart as its owner can steer it. Anyone
            // else riding it is skipped.
            if (!cart.getPersistentData().hasUUID("evveto_silla_de_ruedas_owner")
                    || !cart.getPersistentData().getUUID("evveto_silla_de_ruedas_owner").equals(rider.getUUID())) {
                continue;
            }
            ServerLevel level = rider.serverLevel();

            // Particle trail behind the cart
            float yaw = cart.getYRot();
            float yawRad = (float) Math.toRadians(yaw);
            // A yaw's forward vector is (-sin, cos), so (+sin, -cos) times 0.6 places the
            // particles 0.6 blocks behind the cart.
            double behindX = cart.getX() + Math.sin(yawRad) * 0.6;
            double behindZ = cart.getZ() - Math.cos(yawRad) * 0.6;
            level.sendParticles(ParticleTypes.FIREWORK, behindX, cart.getY() + 0.3, behindZ, 3, 0.1, 0.05, 0.1, 0.01);

            float forward = rider.zza;
            float strafe = rider.xxa;
            // Particles are sent even with no input. Steering, hopping and ramming happen only
            // while a movement key is held.
            if (forward == 0.0f && strafe == 0.0f) {
                continue;
            }

            cart.setYRot(rider.getYRot());
            yaw = cart.getYRot();
            yawRad = (float) Math.toRadians(yaw);
            double speed = 0.1 * 15.0;
            // Only forward input sets speed, at 1.5 blocks per tick. With strafe input alone,
            // horizontal motion is set to zero.
            double dx = -Math.sin(yawRad) * forward * speed;
            double dz = Math.cos(yawRad) * forward * speed;
            Vec3 motion = cart.getDeltaMovement();
            cart.setDeltaMovement(dx, motion.y, dz);
            // hasImpulse marks the new motion to be sent to clients.
            cart.hasImpulse = true;

            if (cart.onGround()) {
                BlockPos feet = cart.blockPosition();
                // "Ahead" is the rider's yaw snapped to the nearest horizontal direction, not the
                // cart's exact heading.
                BlockPos ahead = feet.relative(Direction.fromYRot(rider.getYRot()));
                boolean wallAhead = !level.getBlockState(ahead).getCollisionShape(level, ahead).isEmpty();
                boolean headroom = level.getBlockState(ahead.above()).getCollisionShape(level, ahead.above()).isEmpty()
                        && level.getBlockState(ahead.above(2)).getCollisionShape(level, ahead.above(2)).isEmpty();

                // Hop over a one-block wall when there is room above it
                if (wallAhead && headroom) {
                    Vec3 m = cart.getDeltaMovement();
                    cart.setDeltaMovement(m.x * 1.3, 0.9, m.z * 1.3);
                    cart.hasImpulse = true;
                }
            }

            // Every non-player living entity touching the slightly enlarged box takes 12 damage on
            // each tick it overlaps while the rider is moving.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, cart.getBoundingBox().inflate(0.3), ent -> ent != rider && !(ent instanceof Player))) {
                e.hurt(level.damageSources().generic(), 12.0f);
                double kdx = e.getX() - cart.getX();
                double kdz = e.getZ() - cart.getZ();
                double len = Math.sqrt(kdx * kdx + kdz * kdz);
                // When the target sits on the cart's centre, it is pushed along the travel
                // direction. The 0.01 floor prevents a division by zero. If that motion is also
                // zero, the push is vertical only.
                if (len < 0.01) {
                    kdx = dx;
                    kdz = dz;
                    len = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
                }
                double kb = 2.0;
                e.push((kdx / len) * kb, 0.4, (kdz / len) * kb);
            }
        }

        if (!SILLA_DE_RUEDAS_EXPLODE_TIMERS.isEmpty()) {
            Iterator<Map.Entry<Integer, Integer>> it = SILLA_DE_RUEDAS_EXPLODE_TIMERS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Integer> entry = it.next();
                Minecart cart = null;
                ServerLevel cartLevel = null;
                // Timers are keyed by entity id, so every level is searched. An entry is dropped
                // once its cart no longer exists or is dead.
                for (ServerLevel level : server.getAllLevels()) {
                    Entity entity = level.getEntity(entry.getKey());
                    if (entity instanceof Minecart c) {
                        cart = c;
                        cartLevel = level;
                        break;
                    }
                }
                if (cart == null || !cart.isAlive()) {
                    it.remove();
                    continue;
                }
                // The value is decremented before the check, so a timer set to 100 explodes on the
                // 100th tick on which it is processed.
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    // This is a power 3 explosion using TNT block-breaking rules, with no source
                    // entity.
                    cartLevel.explode(null, cart.getX(), cart.getY(), cart.getZ(), 3.0f, Level.ExplosionInteraction.TNT);
                    cart.discard();
                    it.remove();
                } else {
                    entry.setValue(remaining);
                }
            }
        }

        // A cart left by its owner starts its explosion countdown
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Integer trackedCartId = SILLA_DE_RUEDAS_LAST_RIDDEN.get(player.getUUID());
            boolean stillRidingOwnCart = player.getVehicle() instanceof Minecart currentCart
                    && currentCart.getPersistentData().hasUUID("evveto_silla_de_ruedas_owner")
                    && currentCart.getPersistentData().getUUID("evveto_silla_de_ruedas_owner").equals(player.getUUID());
            if (stillRidingOwnCart) {
                // The id of the owned cart is refreshed on every tick the owner rides it.
                SILLA_DE_RUEDAS_LAST_RIDDEN.put(player.getUUID(), player.getVehicle().getId());
            } else if (trackedCartId != null) {
                SILLA_DE_RUEDAS_LAST_RIDDEN.remove(player.getUUID());
                // Leaving the cart starts a 100-tick countdown. Getting back on does not cancel a
                // countdown that has already started. The timer loop above has already run this
                // tick, so the first decrement happens on the next tick.
                SILLA_DE_RUEDAS_EXPLODE_TIMERS.put(trackedCartId, 100);
            }
        }
    }

    private static final Set<Integer> FRAN_GOAT_IDS = new HashSet<>();
    private static final Map<Integer, Integer> FRAN_GOAT_DESPAWN_TIMERS = new HashMap<>();

    private static final Map<UUID, PendingGoatMount> PENDING_GOAT_MOUNT = new HashMap<>();

    private static final Field LIVING_ENTITY_JUMPING_FIELD;
    private static final Method LIVING_ENTITY_SET_FLAG_METHOD;

    private static void forceUsingItemVisual(LivingEntity entity, boolean using) {
        // When the reflective method is unavailable, or the call fails, this does nothing.
        if (LIVING_ENTITY_SET_FLAG_METHOD == null) {
            return;
        }
        try {
            LIVING_ENTITY_SET_FLAG_METHOD.invoke(entity, 1, using);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * This returns the first Goat with this id found in any level, or null.
     */
    private static Goat findTrackedGoat(MinecraftServer server, int entityId) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.getEntity(entityId);
            if (e instanceof Goat goat) {
                return goat;
            }
        }
        return null;
    }

    private static void tickPendingGoatMounts(MinecraftServer server) {
        if (PENDING_GOAT_MOUNT.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, PendingGoatMount>> it = PENDING_GOAT_MOUNT.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingGoatMount> entry = it.next();
            PendingGoatMount pending = entry.getValue();
            // The entry is dropped when its count reaches zero, whether or not the mount succeeds.
            // The mount needs the player online, the goat alive and the player not riding
            // anything.
            pending.ticksRemaining--;
            if (pending.ticksRemaining > 0) {
                continue;
            }
            it.remove();
            ServerPlayer fran = server.getPlayerList().getPlayer(entry.getKey());
            Goat goat = findTrackedGoat(server, pending.goatEntityId);
            if (fran != null && goat != null && goat.isAlive() && fran.getVehicle() == null) {
                fran.startRiding(goat, true);
            }
        }
    }

    private static void tickFranGoatDespawns(MinecraftServer server) {
        if (FRAN_GOAT_IDS.isEmpty()) {
            return;
        }
        Iterator<Integer> idIt = FRAN_GOAT_IDS.iterator();
        while (idIt.hasNext()) {
            int goatId = idIt.next();
            Goat goat = findTrackedGoat(server, goatId);
            if (goat == null || !goat.isAlive()) {
                idIt.remove();
                FRAN_GOAT_DESPAWN_TIMERS.remove(goatId);
                continue;
            }
            boolean ridden = goat.getFirstPassenger() != null;
            // A goat still waiting on a pending mount is kept alive, so the mount does not find it
            // removed.
            boolean pendingMountForThisGoat = PENDING_GOAT_MOUNT.values().stream()
                    .anyMatch(p -> p.goatEntityId == goatId);
            if (ridden || pendingMountForThisGoat) {
                FRAN_GOAT_DESPAWN_TIMERS.remove(goatId);
                continue;
            }
            // An unridden goat disappears after 100 ticks. Riding it or a pending mount resets
            // that count.
            int remaining = FRAN_GOAT_DESPAWN_TIMERS.getOrDefault(goatId, 100) - 1;
            if (remaining <= 0) {
                idIt.remove();
                FRAN_GOAT_DESPAWN_TIMERS.remove(goatId);
                if (goat.level() instanceof ServerLevel level) {
                    level.sendParticles(ParticleTypes.POOF, goat.getX(), goat.getY() + goat.getBbHeight() * 0.5, goat.getZ(), 20, 0.3, 0.3, 0.3, 0.05);
                    level.playSound(null, goat.getX(), goat.getY(), goat.getZ(), SoundEvents.ITEM_BREAK, SoundSource.NEUTRAL, 1.0f, 1.2f);
                }
                goat.discard();
            } else {
                FRAN_GOAT_DESPAWN_TIMERS.put(goatId, remaining);
            }
        }
    }

    private static boolean isJumping(LivingEntity entity) {
        // Without the reflective field the rider never counts as jumping, so the goat cannot be
        // made to jump.
        if (LIVING_ENTITY_JUMPING_FIELD == null) {
            return false;
        }
        try {
            return LIVING_ENTITY_JUMPING_FIELD.getBoolean(entity);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static void tickFranGoatControl(MinecraftServer server) {
        for (ServerPlayer rider : server.getPlayerList().getPlayers()) {
            if (!(rider.getVehicle() instanceof Goat goat)) {
                continue;
            }
            if (!goat.getPersistentData().hasUUID("evveto_fran_goat_owner")
                    || !goat.getPersistentData().getUUID("evveto_fran_goat_owner").equals(rider.getUUID())) {
                continue;
            }

            ServerLevel level = rider.serverLevel();

            if (goat.onGround() && isJumping(rider)) {
                Vec3 m = goat.getDeltaMovement();
                goat.setDeltaMovement(m.x, 0.7, m.z);
                goat.hasImpulse = true;
            }

            float forward = rider.zza;
            float strafe = rider.xxa;
            if (forward == 0.0f && strafe == 0.0f) {
                continue;
            }

            goat.setYRot(rider.getYRot());
            // Pitch follows the rider at half strength. Setting yRotO as well removes the turn
            // interpolation between ticks.
            goat.setXRot(rider.getXRot() * 0.5f);
            goat.yRotO = goat.getYRot();

            float yaw = goat.getYRot();
            float yawRad = (float) Math.toRadians(yaw);
            double baseSpeed = 0.15;
            // Forward speed is 0.15 × 4 = 0.6 blocks per tick.
            double speed = baseSpeed * 4.0;
            double dx = -Math.sin(yawRad) * forward * speed;
            double dz = Math.cos(yawRad) * forward * speed;
            Vec3 motion = goat.getDeltaMovement();
            goat.setDeltaMovement(dx, motion.y, dz);

            List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, goat.getBoundingBox().inflate(0.3),
                    e -> e != goat && e != rider && !(e instanceof Player));
            for (LivingEntity e : entities) {
                double kdx = e.getX() - goat.getX();
                double kdz = e.getZ() - goat.getZ();
                double len = Math.sqrt(kdx * kdx + kdz * kdz);
                if (len < 0.01) {
                    kdx = dx;
                    kdz = dz;
                    len = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
                }
                double kb = 1.6;
                e.push((kdx / len) * kb, 0.4, (kdz / len) * kb);
                if (e instanceof ServerPlayer sp) {
                    sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                }
            }
        }
    }

    public static void onFranEntitySize(EntityEvent.Size event) {
        // This caps the height at 0.6 and keeps the width unchanged.
        if (event.getEntity() instanceof Player player && isFran(player)) {
            EntityDimensions current = event.getNewSize();
            event.setNewSize(EntityDimensions.scalable(current.width(), Math.min(current.height(), 0.6f)));
        }
    }
}
