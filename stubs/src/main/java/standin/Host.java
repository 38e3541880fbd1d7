// Stand-in host glue: the running server and mod bus, and what the game does when a player acts
// (join, leave, chat command, use, attack, place, break, toss, pick up, craft). The start
// and the tests drive the mod through these actions.
package standin;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class Host {
    /** The running integrated server, or null before start / after stop. */
    public static MinecraftServer server;
    /** The mod event bus that the loader built for the mod. */
    public static IEventBus modBus;
    /** Called with a menu made on the client side and its title (filled by the client boot). */
    public static BiConsumer<AbstractContainerMenu, Component> onClientMenuOpened;
    /** Called when the server closes the local player's menu (filled by the client boot). */
    public static Runnable onClientMenuClosed;
    /** The local player's client inventory (filled by the client boot). */
    public static Supplier<Inventory> clientInventory;

    private Host() {
    }

    /** Loads the mod (client dist with its integrated server) and starts the server on a world folder. */
    public static MinecraftServer start(Path world) {
        Loader.load(true);
        MinecraftServer s = new MinecraftServer(world);
        s.start();
        Recipes.load();
        NaturalSpawner.load();
        return s;
    }

    /** A player joins; refused (null) when banned or not whitelisted, the reason recorded on the server. */
    @Nullable
    public static ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(PlayerList.offlineUUID(name), name);
        Component refused = server.getPlayerList().canPlayerLogin(profile);
        if (refused != null) {
            server.sendSystemMessage(Component.literal(name + " refused: ").append(refused));
            return null;
        }
        return server.getPlayerList().placeNewPlayer(profile);
    }

    public static void leave(ServerPlayer player) {
        server.getPlayerList().remove(player);
    }

    /** Runs a chat command ("/x ...") as the player. */
    public static void command(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** The game ticks: the server, then the client. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            ClientBoot.clientTick();
        }
    }

    @Nullable
    public static ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** Use the item in the main hand in the air: the local player's client side first, then the server. */
    public static InteractionResult use(ServerPlayer player) {
        Player client = clientPlayer(player);
        if (client != null) useSide(client);
        return useSide(player);
    }

    private static InteractionResult useSide(Player player) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) {
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(player, hand));
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.use(player.level(), player, hand);
        if (result.getObject() != stack || player.getItemInHand(hand) == stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** Use the item in the main hand on a block (its top face): RightClickBlock, the block, then the item. */
    public static InteractionResult useOn(ServerPlayer player, BlockPos pos) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        Level level = player.level();
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(pos);
        // Sneaking skips the block only while a hand holds something.
        if (!player.isShiftKeyDown() || stack.isEmpty() && player.getOffhandItem().isEmpty()) {
            ItemInteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult w = state.useWithoutItem(level, player, hit);
                if (w.consumesAction()) return w;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        if (stack.getItem() instanceof BlockItem) return place(player, pos.above());
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Use the item in the main hand on an entity: EntityInteract, the entity, then the item. */
    public static InteractionResult interact(ServerPlayer player, Entity target) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResult r = target.interact(player, hand);
        if (r.consumesAction()) return r;
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) return stack.interactLivingEntity(player, living, hand);
        return InteractionResult.PASS;
    }

    /** A melee hit with the player's attack damage. */
    public static boolean attack(ServerPlayer player, Entity target) {
        player.swing(InteractionHand.MAIN_HAND);
        float damage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurt(player.damageSources().playerAttack(player), damage);
    }

    /** Places the block of the held BlockItem at pos in its state for placement: set, then EntityPlaceEvent (cancelled: put back). */
    public static InteractionResult place(ServerPlayer player, BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof BlockItem blockItem)) return InteractionResult.PASS;
        Level level = player.level();
        BlockState old = level.getBlockState(pos);
        BlockState placed = blockItem.getBlock().getStateForPlacement(
                new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, stack, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        if (placed == null) return InteractionResult.FAIL;
        level.setBlock(pos, placed, 3);
        BlockEvent.EntityPlaceEvent event = NeoForge.EVENT_BUS.post(
                new BlockEvent.EntityPlaceEvent(level, pos, placed, level.getBlockState(pos.below()), player));
        if (event.isCanceled()) {
            level.setBlock(pos, old, 3);
            return InteractionResult.FAIL;
        }
        level.getBlockState(pos).getBlock().setPlacedBy(level, pos, level.getBlockState(pos), player, stack);
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Breaks the block at pos: LeftClickBlock as the hitting starts, BreakEvent (either cancelled: it stays), then the block goes. */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP)).isCanceled()) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        state.getBlock().playerWillDestroy(level, pos, state, player);
        return level.removeBlock(pos, false);
    }

    /** Tosses the whole held stack: ItemTossEvent (cancelled: the item stays out of the world and is lost). */
    @Nullable
    public static ItemEntity toss(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) return null;
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ItemEntity item = new ItemEntity(player.level(), player.getX(), player.getEyeY() - 0.3, player.getZ(), stack);
        item.setPickUpDelay(40);
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(item, player)).isCanceled()) return null;
        player.level().addFreshEntity(item);
        return item;
    }

    /** The player walks over an item on the ground. */
    public static void pickUp(ServerPlayer player, ItemEntity item) {
        item.setPickUpDelay(0);
        item.playerTouch(player);
    }

    /** The player takes a crafted stack out of a crafting grid. */
    public static ItemStack craft(ServerPlayer player, ItemStack result, Container grid) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, grid));
        if (!result.isEmpty()) player.getInventory().add(result);
        return result;
    }

    /**
     * The player takes the result of a 3x3 crafting grid: the first loaded crafting recipe that matches is assembled,
     * each filled grid slot gives up one item, then ItemCraftedEvent and the result into the inventory. Returns
     * (a copy of) what was taken; EMPTY, nothing used, when no recipe matches.
     */
    public static ItemStack craft(ServerPlayer player, Container grid) {
        java.util.List<ItemStack> items = new java.util.ArrayList<>();
        for (int i = 0; i < 9; i++) items.add(grid.getItem(i));
        net.minecraft.world.item.crafting.CraftingInput input = net.minecraft.world.item.crafting.CraftingInput.of(3, 3, items);
        for (net.minecraft.world.item.crafting.Recipe<?> r : Recipes.LOADED.values()) {
            if (r instanceof net.minecraft.world.item.crafting.CraftingRecipe recipe && recipe.matches(input, player.level())) {
                ItemStack result = recipe.assemble(input, player.level().registryAccess());
                for (int i = 0; i < 9; i++) if (!grid.getItem(i).isEmpty()) grid.removeItem(i, 1);
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, grid));
                ItemStack taken = result.copy();
                if (!result.isEmpty()) player.getInventory().add(result);
                return taken;
            }
        }
        return ItemStack.EMPTY;
    }

    /** A click on a slot of the player's open menu, as the client's click reaches the server. */
    public static void clickSlot(ServerPlayer player, int slot, int button, net.minecraft.world.inventory.ClickType type) {
        player.containerMenu.clicked(slot, button, type, player);
        player.containerMenu.broadcastChanges();
    }

    @Nullable
    private static Player clientPlayer(ServerPlayer player) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        return mc.player != null && mc.player.getUUID().equals(player.getUUID()) ? mc.player : null;
    }
}
