/*
 * A stationary, immovable mob that acts as a timed area claim: a player buys minutes through
 * addProtectionMinutes and becomes the owner, and until the game time reaches the stored expiry
 * tick, isBreakBlocked reports breaks in a square column around the entity as blocked for anyone
 * except the owner and listed members. Owner, expiry and members live only in server-side fields;
 * every server tick copies them into synced entity data, which clients read for display getters
 * and the particle border. The entity also exposes a one-slot container that accepts only one item
 * type and opens as a menu on interaction. State is persisted through the entity's NBT save and
 * load.
 */
package com.evveto.entity;

import com.evveto.EvveTo;
import com.evveto.menu.ProteccionMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ProteccionEntity extends Mob implements Container, MenuProvider {
    /**
     * Half the side of the protected square, in blocks; both the break check and the particle
     * border use it, so changing it moves both together.
     */
    public static final int PROTECTION_RADIUS = 16;
    /**
     * 1200 ticks, at the game's 20 ticks per second.
     */
    private static final long TICKS_PER_MINUTE = 20L * 60L;

    private static final EntityDataAccessor<Boolean> DATA_PROTECTION_ACTIVE =
        SynchedEntityData.defineId(ProteccionEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<String> DATA_OWNER_NAME =
        SynchedEntityData.defineId(ProteccionEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
        SynchedEntityData.defineId(ProteccionEntity.class, EntityDataSerializers.STRING);
    /**
     * Members travel to clients as "uuid|name" entries joined by commas; getMemberDisplayMembers
     * decodes them.
     */
    private static final EntityDataAccessor<String> DATA_MEMBERS_TEXT =
        SynchedEntityData.defineId(ProteccionEntity.class, EntityDataSerializers.STRING);
    private static final String MEMBERS_TEXT_DELIMITER = ",";
    private static final String MEMBER_FIELD_DELIMITER = "|";
    /**
     * Ticks left before expiry as seen by clients; 0 whenever protection is inactive.
     */
    private static final EntityDataAccessor<Integer> DATA_REMAINING_TICKS =
        SynchedEntityData.defineId(ProteccionEntity.class, EntityDataSerializers.INT);

    /**
     * Spacing of border particles in blocks: a 32-block side gives 64 steps and 65 points per
     * edge.
     */
    private static final double BOUNDARY_STEP = 0.5;
    private static final Vector3f BORDER_COLOR = new Vector3f(0.2f, 0.55f, 1.0f);
    private static final float BORDER_PARTICLE_SIZE = 1.4f;

    /**
     * A single slot, so getContainerSize is 1 and only slot 0 is valid.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    @Nullable
    private UUID protectionOwner;
    @Nullable
    private String protectionOwnerName;
    /**
     * -1 means no expiry set; protection also needs a non-null owner, so -1 never counts as
     * active.
     */
    private long protectionExpiryTick = -1;
    /**
     * Insertion-ordered, so the synced text and the saved list keep members in the order they were
     * added.
     */
    private final Map<UUID, String> members = new LinkedHashMap<>();

    /**
     * No gravity, no physics collision and required persistence keep the entity where it was
     * placed and prevent it from despawning.
     */
    public ProteccionEntity(EntityType<? extends ProteccionEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.noPhysics = true;
        this.xpReward = 0;
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 500.0)
            .add(Attributes.MOVEMENT_SPEED, 0.0)
            .add(Attributes.FOLLOW_RANGE, 0.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    /**
     * No AI goals are registered, so the mob never acts on its own.
     */
    @Override
    protected void registerGoals() {
    }

    /**
     * Clients see these defaults (inactive, no owner, no members, 0 ticks) until the first server
     * tick writes real values.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PROTECTION_ACTIVE, false);
        builder.define(DATA_OWNER_NAME, "");
        builder.define(DATA_OWNER_UUID, "");
        builder.define(DATA_MEMBERS_TEXT, "");
        builder.define(DATA_REMAINING_TICKS, 0);
    }

    /**
     * A zero vector is always passed, so no movement input moves the entity.
     */
    @Override
    public void travel(Vec3 travelVector) {
        super.travel(Vec3.ZERO);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();

        // The client returns early because isProtectionActive is always false there; it only draws
        // the border when the synced flag says the protection is on.
        if (this.level().isClientSide()) {
            if (this.entityData.get(DATA_PROTECTION_ACTIVE)) {
                this.spawnBoundaryParticles();
            }
            return;
        }

        boolean active = this.isProtectionActive();
        // Each synced value is compared first, so only changed values are written.
        if (this.entityData.get(DATA_PROTECTION_ACTIVE) != active) {
            this.entityData.set(DATA_PROTECTION_ACTIVE, active);
        }

        // A missing owner becomes an empty string, which getOwnerDisplayMember reads as "no
        // owner".
        String ownerName = this.protectionOwnerName == null ? "" : this.protectionOwnerName;
        if (!this.entityData.get(DATA_OWNER_NAME).equals(ownerName)) {
            this.entityData.set(DATA_OWNER_NAME, ownerName);
        }

        String ownerUuid = this.protectionOwner == null ? "" : this.protectionOwner.toString();
        if (!this.entityData.get(DATA_OWNER_UUID).equals(ownerUuid)) {
            this.entityData.set(DATA_OWNER_UUID, ownerUuid);
        }

        String membersText = this.encodeMembersText();
        if (!this.entityData.get(DATA_MEMBERS_TEXT).equals(membersText)) {
            this.entityData.set(DATA_MEMBERS_TEXT, membersText);
        }

        // Example: expiry 12000 at game time 10800 gives 1200 ticks, one minute; the clamp keeps
        // it from going negative.
        int remainingTicks = active
            ? (int) Math.max(0L, this.protectionExpiryTick - this.level().getGameTime())
            : 0;
        if (this.entityData.get(DATA_REMAINING_TICKS) != remainingTicks) {
            this.entityData.set(DATA_REMAINING_TICKS, remainingTicks);
        }
    }

    public String getOwnerDisplayName() {
        return this.entityData.get(DATA_OWNER_NAME);
    }

    /**
     * Returns null when the synced name is empty, even if a UUID is present; the UUID is null when
     * its text is empty or unparsable.
     */
    public DisplayMember getOwnerDisplayMember() {
        String name = this.entityData.get(DATA_OWNER_NAME);
        String uuidText = this.entityData.get(DATA_OWNER_UUID);
        if (name.isEmpty()) {
            return null;
        }

        return new DisplayMember(parseUuid(uuidText), name);
    }

    public List<String> getMemberDisplayNames() {
        List<String> names = new ArrayList<>();
        for (DisplayMember member : this.getMemberDisplayMembers()) {
            names.add(member.name());
        }
        return names;
    }

    /**
     * Splits on commas, skips empty entries, then splits each entry at its first pipe. For
     * example, "id|Alex" yields the parsed id and "Alex", and an entry with no pipe becomes a name
     * with a null UUID.
     */
    public List<DisplayMember> getMemberDisplayMembers() {
        String text = this.entityData.get(DATA_MEMBERS_TEXT);
        if (text.isEmpty()) {
            return List.of();
        }

        ArrayList<DisplayMember> result = new ArrayList<>();
        for (String entry : text.split(MEMBERS_TEXT_DELIMITER)) {
            if (entry.isEmpty()) {
                continue;
            }

            int delimiter = entry.indexOf(MEMBER_FIELD_DELIMITER);
            if (delimiter < 0) {
                result.add(new DisplayMember(null, entry));
            } else {
                result.add(new DisplayMember(
                    parseUuid(entry.substring(0, delimiter)),
                    entry.substring(delimiter + 1)
                ));
            }
        }
        return result;
    }

    /**
     * Reads the server-side field directly, not synced data.
     */
    @Nullable
    public UUID getProtectionOwnerUuid() {
        return this.protectionOwner;
    }

    /**
     * Reads the synced flag, so unlike isProtectionActive it also gives a meaningful value on the
     * client.
     */
    public boolean isProtectionActiveSynced() {
        return this.entityData.get(DATA_PROTECTION_ACTIVE);
    }

    public int getRemainingProtectionTicks() {
        return this.entityData.get(DATA_REMAINING_TICKS);
    }

    /**
     * Returns true only for a new UUID; for an existing one the name is refreshed and false is
     * returned. Client-side calls and null UUIDs change nothing.
     */
    public boolean addMember(UUID uuid, String name) {
        if (this.level().isClientSide() || uuid == null) {
            return false;
        }

        if (this.members.containsKey(uuid)) {
            this.members.put(uuid, name);
            return false;
        }

        this.members.put(uuid, name);
        return true;
    }

    /**
     * True only when the UUID was actually present; client-side calls do nothing.
     */
    public boolean removeMember(UUID uuid) {
        if (this.level().isClientSide() || uuid == null) {
            return false;
        }

        return this.members.remove(uuid) != null;
    }

    /**
     * Drops owner, expiry and all members at once, which ends protection; clients see the change
     * after the next server tick.
     */
    public void clearProtectionOwner() {
        if (this.level().isClientSide()) {
            return;
        }

        this.protectionOwner = null;
        this.protectionOwnerName = null;
        this.protectionExpiryTick = -1;
        this.members.clear();
    }

    /**
     * Checks the server-side map, which is only filled on the server.
     */
    public boolean isMember(UUID uuid) {
        return uuid != null && this.members.containsKey(uuid);
    }

    /**
     * Builds the string that getMemberDisplayMembers parses, keeping map order.
     */
    private String encodeMembersText() {
        List<String> entries = new ArrayList<>();
        for (Map.Entry<UUID, String> entry : this.members.entrySet()) {
            entries.add(entry.getKey() + MEMBER_FIELD_DELIMITER + entry.getValue());
        }
        return String.join(MEMBERS_TEXT_DELIMITER, entries);
    }

    /**
     * Returns null instead of throwing for null, empty or malformed text.
     */
    @Nullable
    private static UUID parseUuid(String uuidText) {
        if (uuidText == null || uuidText.isEmpty()) {
            return null;
        }

        try {
            return UUID.fromString(uuidText);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * A UUID and name pair for display; the UUID may be null when it could not be recovered from
     * synced text.
     */
    public record DisplayMember(@Nullable UUID uuid, String name) {
    }

    /**
     * Traces the square's perimeter: edge 0 runs along min Z toward +X, edge 1 along max X toward
     * +Z, edge 2 along max Z toward -X, and edge 3 along min X toward -Z. Each edge has 65 points
     * and corners are drawn twice, giving 260 particles per client tick while active.
     */
    private void spawnBoundaryParticles() {
        double side = PROTECTION_RADIUS * 2.0;
        int sideSteps = Math.max(1, (int) Math.round(side / BOUNDARY_STEP));

        double minX = this.getX() - PROTECTION_RADIUS;
        double maxX = this.getX() + PROTECTION_RADIUS;
        double minZ = this.getZ() - PROTECTION_RADIUS;
        double maxZ = this.getZ() + PROTECTION_RADIUS;

        DustParticleOptions dust = new DustParticleOptions(BORDER_COLOR, BORDER_PARTICLE_SIZE);

        for (int edge = 0; edge < 4; edge++) {
            for (int i = 0; i <= sideSteps; i++) {
                double offset = i * BOUNDARY_STEP;
                double px;
                double pz;

                switch (edge) {
                    case 0 -> {
                        px = minX + offset;
                        pz = minZ;
                    }
                    case 1 -> {
                        px = maxX;
                        pz = minZ + offset;
                    }
                    case 2 -> {
                        px = maxX - offset;
                        pz = maxZ;
                    }
                    default -> {
                        px = minX;
                        pz = maxZ - offset;
                    }
                }

                // Each point takes its own height, so the border follows the terrain instead of
                // staying at the entity's level.
                double rayY = getIndividualRayY(px, pz);
                this.level().addParticle(dust, px + 0.5, rayY, pz + 0.5, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Uses the top of the motion-blocking heightmap at the column. It falls back to the entity's Y
     * when the lookup throws or the result is not strictly between the minimum and maximum build
     * heights, including a result equal to the minimum.
     */
    private double getIndividualRayY(double x, double z) {
        double computed;
        try {
            computed = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(x), Mth.floor(z));
        } catch (Exception e) {
            computed = Double.NaN;
        }

        boolean sane = !Double.isNaN(computed)
            && computed > this.level().getMinBuildHeight()
            && computed < this.level().getMaxBuildHeight();

        return sane ? computed : this.getY();
    }

    /**
     * Knockback is ignored; together with full knockback resistance and isPushable returning
     * false, the entity cannot be displaced.
     */
    @Override
    public void knockback(double strength, double x, double z) {
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Server only. An active claim is not dropped: instead, a message with the owner name (or the
     * fallback) and block coordinates is broadcast to all players. An inactive one drops its spawn
     * item.
     */
    @Override
    public void die(DamageSource damageSource) {
        if (!this.level().isClientSide()) {
            if (this.isProtectionActive()) {
                String ownerName = this.protectionOwnerName == null || this.protectionOwnerName.isEmpty()
                    ? "desconocido"
                    : this.protectionOwnerName;
                BlockPos pos = this.blockPosition();
                String coords = pos.getX() + ", " + pos.getY() + ", " + pos.getZ();

                MinecraftServer server = this.level().getServer();
                if (server != null) {
                    server.getPlayerList().broadcastSystemMessage(
                        Component.translatable("msg.evveto.proteccionentity.001", ownerName, coords),
                        false
                    );
                }
            } else {
                this.spawnAtLocation(new ItemStack(EvveTo.SPAWN_DE_PROTECCION.get()));
            }
        }
        super.die(damageSource);
    }

    @Override
    @Nullable
    protected SoundEvent getAmbientSound() {
        return null;
    }

    /**
     * The server opens the menu and writes this entity's id into the open packet so the
     * client-side menu can locate the entity; sidedSuccess reports success on the client and
     * consume on the server.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!this.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(this, buf -> buf.writeVarInt(this.getId()));
        }

        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("entity.evveto.proteccion");
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new ProteccionMenu(containerId, playerInventory, this);
    }

    @Override
    public int getContainerSize() {
        return this.items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : this.items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return this.items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return ContainerHelper.removeItem(this.items, slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(this.items, slot);
    }

    /**
     * The stack is stored before clamping, so the clamp applies to the stored stack itself.
     */
    @Override
    public void setItem(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        if (stack.getCount() > this.getMaxStackSize()) {
            stack.setCount(this.getMaxStackSize());
        }
    }

    /**
     * Nothing is done here; the slot is saved with the entity's NBT.
     */
    @Override
    public void setChanged() {
    }

    /**
     * Only the coin item may be placed; other stacks are refused.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return stack.is(EvveTo.MINECOIN.get());
    }

    /**
     * 64 is the squared distance, so the menu stays open only within 8 blocks of a living entity.
     */
    @Override
    public boolean stillValid(Player player) {
        return this.isAlive() && player.distanceToSqr(this) <= 64.0;
    }

    @Override
    public void clearContent() {
        this.items.clear();
    }

    /**
     * Only the same owner with time left extends from the current expiry; otherwise the clock
     * restarts from now and the caller becomes the owner, while members are kept. Example: now
     * 1000 and expiry 2200 for the same player plus 2 minutes gives 4600, but a different player
     * gets 1000 + 2400 = 3400. The int times long product is computed as a long.
     */
    public void addProtectionMinutes(Player player, int minutes) {
        if (minutes <= 0 || this.level().isClientSide()) {
            return;
        }

        long now = this.level().getGameTime();
        long addTicks = minutes * TICKS_PER_MINUTE;
        boolean sameOwnerStillActive = this.protectionOwner != null
            && this.protectionOwner.equals(player.getUUID())
            && this.protectionExpiryTick > now;

        long base = sameOwnerStillActive ? this.protectionExpiryTick : now;
        this.protectionOwner = player.getUUID();
        this.protectionOwnerName = player.getName().getString();
        this.protectionExpiryTick = base + addTicks;
    }

    /**
     * Always false on the client; the expiry tick itself is already inactive.
     */
    public boolean isProtectionActive() {
        return this.protectionOwner != null
            && !this.level().isClientSide()
            && this.level().getGameTime() < this.protectionExpiryTick;
    }

    /**
     * A null breaker counts as an outsider. Distance is measured from the block's center in X and
     * Z only, inclusive, with no height limit. For example, with the entity at x 100.5, block 116
     * (center 116.5, dx 16) is blocked and block 117 is not.
     */
    public boolean isBreakBlocked(BlockPos pos, @Nullable Player breaker) {
        if (!this.isProtectionActive()) {
            return false;
        }

        if (breaker != null) {
            UUID breakerId = breaker.getUUID();
            if (breakerId.equals(this.protectionOwner) || this.isMember(breakerId)) {
                return false;
            }
        }

        double dx = Math.abs((pos.getX() + 0.5) - this.getX());
        double dz = Math.abs((pos.getZ() + 0.5) - this.getZ());
        return dx <= PROTECTION_RADIUS && dz <= PROTECTION_RADIUS;
    }

    /**
     * Expiry and name are written only with an owner; the members list is always written, even
     * when empty.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ContainerHelper.saveAllItems(tag, this.items, this.level().registryAccess());
        if (this.protectionOwner != null) {
            tag.putUUID("ProtectionOwner", this.protectionOwner);
            tag.putLong("ProtectionExpiryTick", this.protectionExpiryTick);
            if (this.protectionOwnerName != null) {
                tag.putString("ProtectionOwnerName", this.protectionOwnerName);
            }
        }

        ListTag membersList = new ListTag();
        for (Map.Entry<UUID, String> entry : this.members.entrySet()) {
            CompoundTag memberTag = new CompoundTag();
            memberTag.putUUID("Uuid", entry.getKey());
            memberTag.putString("Name", entry.getValue());
            membersList.add(memberTag);
        }
        tag.put("ProtectionMembers", membersList);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Cleared first so a slot absent from the tag ends empty rather than keeping an old stack.
        this.items.clear();
        ContainerHelper.loadAllItems(tag, this.items, this.level().registryAccess());

        // Without a saved owner, the current owner fields are left as they are; a missing name
        // loads as empty, which clients show as no owner.
        if (tag.hasUUID("ProtectionOwner")) {
            this.protectionOwner = tag.getUUID("ProtectionOwner");
            this.protectionExpiryTick = tag.getLong("ProtectionExpiryTick");
            this.protectionOwnerName = tag.contains("ProtectionOwnerName")
                ? tag.getString("ProtectionOwnerName")
                : "";
        }

        // Member entries lacking a UUID are skipped; a missing name reads as an empty string.
        this.members.clear();
        if (tag.contains("ProtectionMembers")) {
            ListTag membersList = tag.getList("ProtectionMembers", Tag.TAG_COMPOUND);
            for (int i = 0; i < membersList.size(); i++) {
                CompoundTag memberTag = membersList.getCompound(i);
                if (memberTag.hasUUID("Uuid")) {
                    this.members.put(
                        memberTag.getUUID("Uuid"),
                        memberTag.getString("Name")
                    );
                }
            }
        }
    }
}
