package com.evveto;
import com.evveto.network.ClientPayloadHandler;
import com.evveto.network.OpenAmethystCoreMenuPayload;
import com.evveto.network.StartDeathAnimationPayload;
import com.evveto.network.SyncBrokenHeartsPayload;
import com.evveto.network.SyncDeathNotificationPayload;
import com.evveto.network.SyncLiveLocationsPayload;
import com.evveto.network.SyncLivesPayload;
import com.evveto.network.SyncPabloBossAbsorbBarPayload;
import com.evveto.network.SyncPabloBossCaptionPayload;
import com.evveto.network.SyncPabloBossHealthPayload;
import com.evveto.network.SyncPabloBossLocationPayload;
import com.evveto.network.SyncPabloBossQtePayload;
import com.evveto.network.SyncPabloBossSpawnSplashPayload;
import com.evveto.network.SyncPlayerElimPayload;
import com.evveto.network.SyncPvPPayload;
import com.evveto.network.SyncSpawnProtectionPayload;
import com.evveto.network.SyncVendingCatalogPayload;
import com.evveto.network.SyncVendingPurchaseProgressPayload;
import com.evveto.network.SyncWaypointsPayload;
import com.mojang.serialization.Codec;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("extremosinnombre")
public class EvveTo {
    // ===== ATTACHMENT: vidas =====
    public static final Supplier<AttachmentType<Integer>> LIVES = ATTACHMENT_TYPES.register(
            "lives", () -> AttachmentType.builder(() -> 5)
                    .serialize(Codec.INT)
                    .copyOnDeath()
                    .build()
    );

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(net.minecraft.core.registries.BuiltInRegistries.BLOCK, "extremosinnombre");

    /**
     * The hitbox is 1.0 wide and 1.6 high. The tracking range is counted in chunks.
     */
    public static final Supplier<EntityType<com.evveto.entity.VendingMachineEntity>>
            VENDING_MACHINE_ENTITY = ENTITY_TYPES.register("vending_machine",
            () -> EntityType.Builder.of(com.evveto.entity.VendingMachineEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.6f)
                    .clientTrackingRange(10)
                    .build("vending_machine"));

    // Momento (ms de reloj real) en que termina el cooldown del Fruto de Hogar
    public static final Supplier<AttachmentType<Long>> FRUTO_COOLDOWN_EXPIRY = ATTACHMENT_TYPES.register(
            "fruto_cooldown_expiry", () -> AttachmentType.builder(() -> 0L)
                    .serialize(Codec.LONG)
                    .build()
    );

    /**
     * Each relay keeps the ClientPayloadHandler reference inside a method body. That class is then
     * resolved only when a payload is actually handled, not when the handler is registered.
     */
    private static void relayPabloBossSpawnSplash(SyncPabloBossSpawnSplashPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossSpawnSplash(payload, context);
    }

    private static void relayPabloBossLocation(SyncPabloBossLocationPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossLocation(payload, context);
    }

    private static void relayPabloBossCaption(SyncPabloBossCaptionPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossCaption(payload, context);
    }

    private static void relayPabloBossHealth(SyncPabloBossHealthPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossHealth(payload, context);
    }

    private static void relayAmethystCoreMenu(OpenAmethystCoreMenuPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleOpenAmethystCoreMenu(payload, context);
    }

    private static void relayPabloBossQte(SyncPabloBossQtePayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossQte(payload, context);
    }

    private static void relayPabloBossAbsorbBar(SyncPabloBossAbsorbBarPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossAbsorbBar(payload, context);
    }

    private static void relayLiveLocations(SyncLiveLocationsPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncLiveLocations(payload, context);
    }

    private static void relayWaypoints(SyncWaypointsPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncWaypoints(payload, context);
    }

    private static void relayVendingProgress(SyncVendingPurchaseProgressPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncVendingProgress(payload, context);
    }

    private static void relayVendingCatalog(SyncVendingCatalogPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncVendingCatalog(payload, context);
    }

    private static void relayDeathNotification(SyncDeathNotificationPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncDeathNotification(payload, context);
    }

    private static void relayPlayerElim(SyncPlayerElimPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncPlayerElim(payload, context);
    }

    private static void relayStartDeathAnimation(StartDeathAnimationPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleStartDeathAnimation(payload, context);
    }

    private static void relaySpawnProtection(SyncSpawnProtectionPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncSpawnProtection(payload, context);
    }

    private static void relayPvP(SyncPvPPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncPvP(payload, context);
    }

    private static void relayBrokenHearts(SyncBrokenHeartsPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncBrokenHearts(payload, context);
    }

    private static void relayLives(SyncLivesPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncLives(payload, context);
    }

    private record LoginFreezeSpot(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
    }

    /**
     * The direction and the locked rotation are fixed when the dash starts. Only ticksElapsed
     * advances.
     */
    private static final class PabloBossDashState {
        final double dirX;
        final double dirZ;
        final float lockedYaw;
        final float lockedPitch;
        int ticksElapsed;

        PabloBossDashState(double dirX, double dirZ, float lockedYaw, float lockedPitch) {
            this.dirX = dirX;
            this.dirZ = dirZ;
            this.lockedYaw = lockedYaw;
            this.lockedPitch = lockedPitch;
        }
    }

    /**
     * hitThisPass is a Set, so each UUID is recorded once per pass however many ticks it overlaps.
     * The direction can be changed, unlike in PabloBossDashState.
     */
    private static final class PabloBossSpinDashState {
        boolean spinning = true;
        double dirX;
        double dirZ;
        int ticksElapsed;
        int phaseTicks;
        final Set<UUID> hitThisPass = new HashSet<>();

        PabloBossSpinDashState(double dirX, double dirZ) {
            this.dirX = dirX;
            this.dirZ = dirZ;
        }
    }

    /**
     * groundY is a block-level height. The x and z coordinates keep fractional precision.
     */
    private static final class MeteorMarker {
        final double x;
        final int groundY;
        final double z;
        int ticksUntilFall;

        MeteorMarker(double x, int groundY, double z, int ticksUntilFall) {
            this.x = x;
            this.groundY = groundY;
            this.z = z;
            this.ticksUntilFall = ticksUntilFall;
        }
    }

    /**
     * The level is kept as a key, not a ServerLevel, so the record holds no reference to the level
     * object.
     */
    private record MeteorTracking(ResourceKey<Level> levelKey, BlockPos targetPos) {
    }

    /**
     * The state starts in the wind-up phase.
     */
    private static final class PabloBossMachineGunState {
        boolean windingUp = true;
        int ticksElapsed;
        float facingYaw;
        float facingPitch;
    }

    private static final class AbuelitaCookieWatch {
        UUID holderUuid;
        int ticksRemaining;

        AbuelitaCookieWatch(UUID holderUuid, int ticksRemaining) {
            this.holderUuid = holderUuid;
            this.ticksRemaining = ticksRemaining;
        }
    }

    /**
     * Player and mob positions and rotations are captured once, at the start of the session. The
     * mob is kept by entity id, not by reference.
     */
    private static class EatingSession {
        final int mobId;
        final double playerX, playerY, playerZ;
        final float playerYaw, playerPitch;
        final double mobX, mobY, mobZ;
        final float mobYaw, mobPitch;
        int ticksUntilNextBite = 20; // primer bocado tras 1 segundo
        int chewTicks = 0;           // contador para animación de chew

        EatingSession(net.minecraft.world.entity.LivingEntity mob,
                      net.minecraft.server.level.ServerPlayer player) {
            this.mobId = mob.getId();
            this.playerX = player.getX();
            this.playerY = player.getY();
            this.playerZ = player.getZ();
            this.playerYaw = player.getYRot();
            this.playerPitch = player.getXRot();
            this.mobX = mob.getX();
            this.mobY = mob.getY();
            this.mobZ = mob.getZ();
            this.mobYaw = mob.getYRot();
            this.mobPitch = mob.getXRot();
        }
    }

    /**
     * The goat is kept by entity id together with a countdown in ticks.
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
     * The ban moment is a game-time value, not wall-clock milliseconds.
     */
    private record PendingFinalBan(com.mojang.authlib.GameProfile profile, long banAtGameTime) {
    }

    public static class RedemptionElixirItem extends Item {
        public RedemptionElixirItem(Item.Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            int maxVidas = EvveTo.getMaxLives(player);
            // Use is refused at or above the cap, so the 32-tick drink never starts. The message
            // chosen depends on whether the cap is below the default of 5.
            if (player.getData(LIVES.get()) >= maxVidas) {
                if (!world.isClientSide()) {
                    if (maxVidas < 5) {
                        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.018").withStyle(ChatFormatting.AQUA).withStyle(ChatFormatting.BOLD));
                    } else {
                        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.019").withStyle(ChatFormatting.AQUA).withStyle(ChatFormatting.BOLD));
                    }
                }
                return InteractionResultHolder.fail(stack);
            }

            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return 32;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity entity) {
            if (!world.isClientSide() && entity instanceof ServerPlayer player) {
                int vidas = player.getData(LIVES.get());
                int maxVidas = EvveTo.getMaxLives(player);
                // Lives are checked again because they can change during the 32-tick drink. Since
                // vidas < maxVidas here, the Math.min cap always yields exactly one life. For
                // example, 3 of 5 gives 4, with 1 recovered.
                if (vidas < maxVidas) {
                    int nuevasVidas = Math.min(maxVidas, vidas + 1);
                    int vidasRecuperadas = nuevasVidas - vidas;
                    player.setData(LIVES.get(), nuevasVidas);
                    syncVitalState(player);
                    player.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                            Component.translatable("msg.evveto.evveto.036", player.getScoreboardName(), vidasRecuperadas, nuevasVidas),
                            false
                    );
                    player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0F, 1.15F);
                } else {
                    player.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                            Component.translatable("msg.evveto.evveto.020", player.getScoreboardName()),
                            false
                    );
                }
            }

            // This runs on both sides and also when lives were already full at finish, so the
            // elixir is used up in that case too. Creative players keep it.
            if (entity instanceof Player playerEntity && !playerEntity.getAbilities().instabuild) {
                stack.shrink(1);
            }

            // A stack emptied by this use is replaced with a glass bottle. In creative the stack
            // never empties, so no bottle is given.
            return stack.isEmpty() ? new ItemStack(Items.GLASS_BOTTLE) : stack;
        }
    }

    public static class FrutoDeHogarItem extends Item {
        /**
         * At 20 ticks per second: 20 * 15 = 300 ticks. 20 * 60 * 30 = 36000 ticks.
         */
        public static final int USE_DURATION_TICKS = 20 * 15;   // 15 segundos de carga
        public static final int COOLDOWN_TICKS = 20 * 60 * 30;  // 30 minutos en coolDown

        public FrutoDeHogarItem(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);

            // Chequeo local inmediato (cooldown vanilla)
            if (player.getCooldowns().isOnCooldown(this)) {
                return InteractionResultHolder.fail(stack);
            }

            if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                // Cooldown server-side persistido via AttachmentType
                if (serverPlayer.getData(FRUTO_COOLDOWN_EXPIRY.get()) > System.currentTimeMillis()) {
                    return InteractionResultHolder.fail(stack);
                }
                // No se puede usar si hay un motivo de bloqueo
                String bloqueoFruto = blockedFrutoDeHogarReason(serverPlayer);
                if (bloqueoFruto != null) {
                    serverPlayer.displayClientMessage(
                            Component.translatable("msg.evveto.evveto.021", bloqueoFruto).withStyle(ChatFormatting.RED),
                            true
                    );
                    return InteractionResultHolder.fail(stack);
                }
            }

            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return USE_DURATION_TICKS;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.EAT;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity entity) {
            if (!world.isClientSide() && entity instanceof ServerPlayer player) {
                // Re-verificar condiciones (por si cambio algo durante el uso)
                String bloqueoFruto = blockedFrutoDeHogarReason(player);
                if (bloqueoFruto != null) {
                    player.displayClientMessage(
                            Component.translatable("msg.evveto.evveto.026").withStyle(ChatFormatting.RED),
                            true
                    );
                    return stack;
                }
                teleportToHomeVillage(player);
                // The vanilla cooldown is what the check at the top of use() sees immediately,
                // including on the client; the attachment below is the server-side record.
                player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
                // The expiry is wall-clock milliseconds, so it keeps counting while the player is
                // offline or the server is stopped. 36000 ticks * 50 ms = 1,800,000 ms, which is
                // 30 minutes. This is set only after a successful teleport, so a blocked finish
                // costs no cooldown.
                player.setData(FRUTO_COOLDOWN_EXPIRY.get(), System.currentTimeMillis() + COOLDOWN_TICKS * 50L);
            }
            // The fruit is never shrunk here, so a successful use leaves the stack intact and only
            // the cooldown limits reuse.
            return stack;
        }
    }

    public static class VendingMachineItem extends Item {
        public VendingMachineItem(Properties properties) {
            super(properties);
        }

        @Override
        public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
            net.minecraft.core.Direction direction = context.getClickedFace();
            // Clicking the underside of a block never places a machine.
            if (direction == net.minecraft.core.Direction.DOWN) {
                return net.minecraft.world.InteractionResult.FAIL;
            }

            var level = context.getLevel();
            var placeContext = new net.minecraft.world.item.context.BlockPlaceContext(context);
            // This is the clicked block if it can be replaced, otherwise the neighbour on the
            // clicked face. The machine stands at the bottom centre of that block.
            var blockPos = placeContext.getClickedPos();
            var itemInHand = context.getItemInHand();
            var vec3d = net.minecraft.world.phys.Vec3.atBottomCenterOf(blockPos);
            // The client returns before any entity is created, so only the server spawns the
            // machine. sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            if (!(level instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
                return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide());
            }

            // Create entity directly
            var entity = VENDING_MACHINE_ENTITY.get().create(serverLevel);
            // If creation fails, nothing is placed and the item is not consumed.
            if (entity == null) {
                return net.minecraft.world.InteractionResult.FAIL;
            }

            entity.moveTo(vec3d.x, vec3d.y, vec3d.z, context.getRotation(), 0f);
            // Guardar anchor en world-space
            entity.setAnchor(vec3d.x, vec3d.y, vec3d.z, context.getRotation());
            serverLevel.addFreshEntity(entity);

            // Play placement sound
            level.playSound(null, vec3d.x, vec3d.y, vec3d.z, SoundEvents.WOOD_PLACE, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);

            // Consume item
            if (context.getPlayer() != null && !context.getPlayer().getAbilities().instabuild) {
                itemInHand.shrink(1);
            }

            return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide());
        }
    }

}
