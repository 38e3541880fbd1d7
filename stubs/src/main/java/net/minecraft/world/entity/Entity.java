// Stand-in for the game's entity: id, UUID, level, position, rotation, motion, box, tags, persistent data, riding, removal, flags, synced data, attachments.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class Entity extends AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected String stringUUID;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private EntityDimensions dimensions;
    private AABB bb;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    private boolean onGround;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    protected boolean firstTick = true;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new LinkedHashSet<>();
    @Nullable
    private CompoundTag persistentData;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private RemovalReason removalReason;
    private boolean invisible;
    private boolean glowing;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    @Nullable
    private Collection<ItemEntity> capturedDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.stringUUID = uuid.toString();
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this::onSyncedDataUpdated);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    // ---- identity ----

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
        this.stringUUID = uuid.toString();
    }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    @Nullable
    public MinecraftServer getServer() { return level.getServer(); }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public RandomSource getRandom() { return random; }

    // ---- names ----

    public Component getName() { return customName != null ? customName : getTypeName(); }

    protected Component getTypeName() { return type.getDescription(); }

    public Component getDisplayName() { return getName(); }

    public String getScoreboardName() { return stringUUID; }

    public void sendSystemMessage(Component message) {
    }

    // ---- position, rotation, size ----

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public double getX(double widthScale) { return position.x + getBbWidth() * widthScale; }

    public double getY(double heightScale) { return position.y + getBbHeight() * heightScale; }

    public double getZ(double widthScale) { return position.z + getBbWidth() * widthScale; }

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public BlockPos blockPosition() { return blockPosition; }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void setOldPosAndRot() {
        xo = xOld = position.x;
        yo = yOld = position.y;
        zo = zOld = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }

    public void moveTo(BlockPos pos, float yRot, float xRot) { moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }

    /** Moves the entity (and what rides it) within its level. */
    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
        for (Entity p : getPassengers()) positionRider(p);
    }

    /**
     * Moves the entity to a position in a level (coordinates/rotations marked relative are added to the current ones).
     * Another level: a player goes through ServerPlayer's own teleport; any other entity is re-made there from its saved state.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        if (relative.contains(RelativeMovement.X)) x += getX();
        if (relative.contains(RelativeMovement.Y)) y += getY();
        if (relative.contains(RelativeMovement.Z)) z += getZ();
        if (relative.contains(RelativeMovement.Y_ROT)) yRot += getYRot();
        if (relative.contains(RelativeMovement.X_ROT)) xRot += getXRot();
        if (this instanceof ServerPlayer sp) {
            sp.teleportTo(target, x, y, z, yRot, xRot);
            return true;
        }
        if (target == level) {
            moveTo(x, y, z, yRot, xRot);
            for (Entity p : getPassengers()) positionRider(p);
            return true;
        }
        Entity copy = type.create(target);
        if (copy == null) return false;
        copy.load(saveWithoutId(new CompoundTag()));
        copy.moveTo(x, y, z, yRot, xRot);
        stopRiding();
        ejectPassengers();
        setRemoved(RemovalReason.CHANGED_DIMENSION);
        target.addFreshEntity(copy);
        return true;
    }

    public float getYRot() { return yRot; }

    /**
     * A NaN or infinite yaw becomes 0 in this stub, whereas the game logs it and keeps the old
     * yaw. setXRot treats pitch the same way, and both clamp pitch to ±90.
     */
    public void setYRot(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : 0.0F; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = Float.isFinite(xRot) ? Math.max(-90.0F, Math.min(90.0F, xRot)) : 0.0F; }

    /**
     * Head yaw follows body yaw here and setYHeadRot does nothing. The game's base Entity returns
     * 0 here, and only living entities keep their own head yaw.
     */
    public float getYHeadRot() { return yRot; }

    public void setYHeadRot(float rot) {
    }

    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick; }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cy = Math.cos(yaw), sy = Math.sin(yaw), cp = Math.cos(pitch), sp = Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }

    public EntityDimensions getDimensions() { return dimensions; }

    /** Recomputes the size from the type (and scale), letting EntityEvent.Size change it. */
    public void refreshDimensions() {
        EntityDimensions old = dimensions;
        EntityDimensions fresh = type.getDimensions().scale(getScale());
        EntityEvent.Size event = new EntityEvent.Size(this, old, fresh);
        NeoForge.EVENT_BUS.post(event);
        this.dimensions = event.getNewSize();
        this.bb = dimensions.makeBoundingBox(position);
    }

    public float getScale() { return 1.0F; }

    public float getBbWidth() { return dimensions.width(); }

    public float getBbHeight() { return dimensions.height(); }

    public AABB getBoundingBox() { return bb; }

    public EntityAttachments getAttachments() { return new EntityAttachments(getBbWidth(), getBbHeight()); }

    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        double x = xo + (getX() - xo) * partialTick, y = yo + (getY() - yo) * partialTick, z = zo + (getZ() - zo) * partialTick;
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    // ---- motion ----

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public void push(Vec3 v) { push(v.x, v.y, v.z); }

    public void markHurt() { hurtMarked = true; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public void resetFallDistance() { fallDistance = 0.0F; }

    public boolean isPushable() { return false; }

    public boolean isPickable() { return false; }

    // ---- flags ----

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean hasGlowingTag() { return glowing; }

    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public boolean isSilent() { return silent; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /**
     * Reads the shift flag in this stub, whereas the game checks for the crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    public boolean isSpectator() { return false; }

    // ---- tags and persistent data ----

    /** Data that mods keep on the entity; saved with it. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity e = vehicle; e != null; e = e.vehicle) if (e == this) return false;
        if (!force && (isShiftKeyDown() || vehicle.isRemoved())) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() { removeVehicle(); }

    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    /** Puts a rider on top of this entity. */
    public void positionRider(Entity passenger) {
        passenger.setPos(getX(), getY() + getBbHeight(), getZ());
    }

    @Nullable
    public Entity getVehicle() { return vehicle; }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    @Nullable
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }

    public boolean isPassenger() { return vehicle != null; }

    // ---- removal ----

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) {
            stopRiding();
            ejectPassengers();
        }
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill() { remove(RemovalReason.KILLED); }

    public boolean isRemoved() { return removalReason != null; }

    public boolean isAlive() { return !isRemoved(); }

    // ---- damage and interaction ----

    public boolean isInvulnerableTo(DamageSource source) {
        // Only these two damage types pierce invulnerability here. The game uses its
        // bypasses-invulnerability damage tag, and it also makes fire-immune types ignore fire
        // damage and fall-immune types ignore fall damage.
        return isRemoved() || invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL)
                && !source.isCreativePlayer();
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- sounds and drops ----

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public void playSound(SoundEvent sound) { playSound(sound, 1.0F, 1.0F); }

    /** Drops collected here instead of being added to the level while a collection is set (death loot). */
    @Nullable
    public Collection<ItemEntity> captureDrops() { return capturedDrops; }

    @Nullable
    public Collection<ItemEntity> captureDrops(@Nullable Collection<ItemEntity> value) {
        Collection<ItemEntity> old = capturedDrops;
        capturedDrops = value;
        return old;
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(new ItemStack(item), 0.0F); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        if (capturedDrops != null) capturedDrops.add(item);
        else level.addFreshEntity(item);
        return item;
    }

    // ---- ticking ----

    public void tick() { baseTick(); }

    /**
     * Fire ticks only count down here. The game's base tick also deals burning damage and checks
     * fluids, portals and falling out of the world.
     */
    public void baseTick() {
        if (firstTick) refreshDimensions();
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        xOld = xo = getX();
        yOld = yo = getY();
        zOld = zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (vehicle != null) vehicle.positionRider(this);
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (invulnerableTime > 0) invulnerableTime--;
        firstTick = false;
    }

    // ---- saving ----

    /** Writes the type id and the entity's state; false when the entity should not be saved. */
    public boolean save(CompoundTag tag) {
        // A passenger is not refused here. The game's save returns false for riders and writes
        // them inside their vehicle's Passengers list instead.
        if (removalReason != null && !removalReason.shouldSave()) return false;
        tag.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(net.minecraft.nbt.DoubleTag.valueOf(getX()));
        pos.add(net.minecraft.nbt.DoubleTag.valueOf(getY()));
        pos.add(net.minecraft.nbt.DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(net.minecraft.nbt.DoubleTag.valueOf(deltaMovement.x));
        motion.add(net.minecraft.nbt.DoubleTag.valueOf(deltaMovement.y));
        motion.add(net.minecraft.nbt.DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        // Rotation is stored under Yaw and Pitch here, whereas the game writes one Rotation list
        // of two floats and stores CustomName as JSON text, not a plain string. No Passengers list
        // is written, so riders are not saved with their vehicle.
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowing) tag.putBoolean("Glowing", true);
        if (invisible) tag.putBoolean("Invisible", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag attachments = serializeAttachments();
        if (attachments != null) tag.put("neoforge:attachments", attachments);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag motion = tag.getList("Motion", 6);
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        // Reads the same Yaw and Pitch keys that save writes, so data in the game's Rotation form
        // loads with zero rotation. A JSON CustomName from the game would show as its raw text.
        setYRot(tag.getFloat("Yaw"));
        setXRot(tag.getFloat("Pitch"));
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) setUUID(tag.getUUID("UUID"));
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        glowing = tag.getBoolean("Glowing");
        invisible = tag.getBoolean("Invisible");
        tags.clear();
        ListTag list = tag.getList("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        if (tag.contains("neoforge:attachments")) deserializeAttachments(tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean equals(Object o) { return o instanceof Entity e && e.id == id; }

    @Override
    public int hashCode() { return id; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        /**
         * UNLOADED_TO_CHUNK is absent, and it is the game's only reason that keeps an entity
         * saveable. As a result, save returns false for every removed entity here.
         */
        KILLED(true, false), DISCARDED(true, false), UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }

        public boolean shouldSave() { return save; }
    }
}
