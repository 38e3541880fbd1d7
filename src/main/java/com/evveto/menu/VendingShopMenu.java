package com.evveto.menu;

import com.evveto.EvveTo;
import com.evveto.entity.VendingMachineEntity;
import com.evveto.network.SyncCoinsPayload;
import com.evveto.network.SyncVendingPurchaseProgressPayload;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Menú de la interfaz de la Máquina Expendedora.
 *
 * <p>El catálogo no vive aquí, sino en la entity. Lo único propio de cada
 * jugador son tres slots privados: la entrada de monedas y las dos salidas
 * (objeto comprado y vuelto).</p>
 *
 * <p>Se puede comprar insertando monedas en la entrada o con Tarjeta
 * (descontando los créditos del jugador). La comprobación de distancia es
 * por proximidad a la entity.</p>
 */
public class VendingShopMenu extends AbstractContainerMenu {

    //#region Propiedades

    // ══════════════════════════════════════════════════════════════
    // PROPIEDADES DEL MENÚ
    // ══════════════════════════════════════════════════════════════

    private static final int COIN_SLOT_INDEX = 0;
    private static final int ITEM_OUTPUT_INDEX = 1;
    private static final int CHANGE_OUTPUT_INDEX = 2;

    private final VendingMachineEntity entity;
    private final Player owner;
    // Los tres slots privados del jugador: 0 = entrada de monedas, 1 = salida del objeto, 2 = salida del vuelto.
    private final SimpleContainer coinAndOutput = new SimpleContainer(3);
    // Compra por monedas en curso (-1 ninguna): su catalogSlot determina el precio.
    private int pendingPurchaseSlot = -1;
    private int coinsCollected = 0; // aportado a la máquina; el excedente es el vuelto

    //#endregion

    //#region Constructor y Inicialización

    // ══════════════════════════════════════════════════════════════
    // CONSTRUCTOR / INICIALIZACIÓN
    // ══════════════════════════════════════════════════════════════

    /** Constructor de cliente: lee el id de la entity desde el buffer de red. */
    public VendingShopMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readVarInt());
    }

    private VendingShopMenu(int containerId, Inventory playerInventory, int entityId) {
        this(containerId, playerInventory, resolve(playerInventory, entityId));
    }

    public VendingShopMenu(int containerId, Inventory playerInventory, VendingMachineEntity entity) {
        super(EvveTo.VENDING_SHOP_MENU.get(), containerId);
        this.entity = entity;
        this.owner = playerInventory.player;

        // Entrada de monedas y las dos salidas (objeto y vuelto).
        this.addSlot(new CoinSlot(coinAndOutput, COIN_SLOT_INDEX, 230, 158));
        this.addSlot(new OutputSlot(coinAndOutput, ITEM_OUTPUT_INDEX, 16, 210));
        this.addSlot(new OutputSlot(coinAndOutput, CHANGE_OUTPUT_INDEX, 34, 210));

        // Inventario del jugador y hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 104 + col * 18, 210 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 104 + col * 18, 266));
        }

        // Cada cambio en los slots privados revisa si se insertaron monedas.
        this.coinAndOutput.addListener(container -> onSupportSlotChanged());
    }

    //#endregion

    //#region Logica de Compra

    // ══════════════════════════════════════════════════════════════
    // LÓGICA DE COMPRA
    // ══════════════════════════════════════════════════════════════

    /** La entity dueña, si sigue viva y no se está rompiendo; si no, {@code null}. */
    @Nullable
    public VendingMachineEntity getEntity() {
        return entity != null && entity.isAlive() && !entity.isBreaking() ? entity : null;
    }

    /**
     * Inicia una compra con monedas del objeto en {@code catalogSlot}.
     */
    public void beginCoinPurchase(int catalogSlot) {
        this.pendingPurchaseSlot = catalogSlot;
        this.coinsCollected = 0;
        this.sendProgress();
    }

    /**
     * Cancela la compra en curso y devuelve al jugador las monedas ya aportadas.
     */
    public void cancelCoinPurchase() {
        if (this.coinsCollected > 0 && this.owner instanceof ServerPlayer sp) {
            sp.getInventory().placeItemBackInInventory(new ItemStack(EvveTo.MINECOIN.get(), this.coinsCollected));
        }
        this.pendingPurchaseSlot = -1;
        this.coinsCollected = 0;
        this.sendProgress();
    }

    /** Envía al jugador el progreso de la compra en curso. */
    private void sendProgress() {
        if (!(this.owner instanceof ServerPlayer serverPlayer)) {
            return;
        }
        VendingMachineEntity entity = this.getEntity();
        int remaining = 0;
        int slot = this.pendingPurchaseSlot;
        if (slot >= 0 && entity != null) {
            remaining = Math.max(0, entity.getPrice(slot) - this.coinsCollected);
        }
        PacketDistributor.sendToPlayer(serverPlayer, new SyncVendingPurchaseProgressPayload(slot, remaining));
    }

    /** Compra con Tarjeta: descuenta los créditos del jugador y entrega el objeto. */
    public void purchaseWithCard(ServerPlayer player, int catalogSlot) {
        VendingMachineEntity entity = this.getEntity();
        if (entity == null) {
            return;
        }
        ItemStack item = entity.getItem(catalogSlot);
        if (item.isEmpty()) {
            player.sendSystemMessage(Component.translatable("msg.evveto.vendingshopmenu.001").withStyle(ChatFormatting.RED));
            return;
        }
        int price = entity.getPrice(catalogSlot);
        int credits = player.getData(EvveTo.COINS.get());
        if (credits < price) {
            player.sendSystemMessage(Component.translatable("msg.evveto.vendingshopmenu.002").withStyle(ChatFormatting.RED));
            return;
        }
        player.setData(EvveTo.COINS.get(), credits - price);
        PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(credits - price));
        this.deliverPurchase(entity, catalogSlot);
    }

    // Con una compra en curso, las monedas de la entrada se retiran y se suman a lo
    // aportado; al completarse el precio se entrega el objeto y el vuelto.
    private void onSupportSlotChanged() {
        if (this.pendingPurchaseSlot < 0) {
            return;
        }

        VendingMachineEntity entity = this.getEntity();
        if (entity == null) {
            this.pendingPurchaseSlot = -1;
            return;
        }

        ItemStack input = this.coinAndOutput.getItem(COIN_SLOT_INDEX);
        if (input.isEmpty() || !input.is(EvveTo.MINECOIN.get())) {
            return; // the support slot only takes the accepted payment
        }
        int inserted = input.getCount();
        this.coinAndOutput.setItem(COIN_SLOT_INDEX, ItemStack.EMPTY);
        this.coinsCollected += inserted;

        int price = entity.getPrice(this.pendingPurchaseSlot);
        int remaining = price - this.coinsCollected;
        if (remaining > 0) {
            this.sendProgress();
            return;
        }

        int change = -remaining;
        if (change > 0) {
            change += this.coinAndOutput.getItem(CHANGE_OUTPUT_INDEX).getCount();
            this.coinAndOutput.setItem(CHANGE_OUTPUT_INDEX, new ItemStack(EvveTo.MINECOIN.get(), change));
        }
        int catalogSlot = this.pendingPurchaseSlot;
        this.pendingPurchaseSlot = -1;
        this.coinsCollected = 0;
        this.deliverPurchase(entity, catalogSlot);
        this.sendProgress();
    }

    /** Pone una unidad del objeto comprado en su salida. */
    private void deliverPurchase(VendingMachineEntity entity, int catalogSlot) {
        ItemStack stack = entity.getItem(catalogSlot);
        if (stack.isEmpty()) { // el producto se agotó
            return;
        }
        ItemStack sold = stack.copyWithCount(1);
        this.owner.getInventory().placeItemBackInInventory(this.coinAndOutput.removeItemNoUpdate(ITEM_OUTPUT_INDEX));
        this.coinAndOutput.setItem(ITEM_OUTPUT_INDEX, sold);
    }

    //#endregion

    //#region Resolucion de Entidad

    // ══════════════════════════════════════════════════════════════
    // RESOLUCIÓN DE ENTIDAD
    // ══════════════════════════════════════════════════════════════

    private static Entity resolveEntityRaw(Inventory playerInventory, int entityId) {
        return playerInventory.player.level().getEntity(entityId);
    }

    private static VendingMachineEntity resolve(Inventory playerInventory, int entityId) {
        Entity entity = resolveEntityRaw(playerInventory, entityId);
        return entity instanceof VendingMachineEntity vending ? vending : null;
    }

    //#endregion

    //#region Transferencia Rapida

    // ══════════════════════════════════════════════════════════════
    // TRANSFERENCIA RÁPIDA
    // ══════════════════════════════════════════════════════════════

    /** Slot de la entrada: solo admite monedas mientras hay una compra en curso. */
    private class CoinSlot extends Slot {
        CoinSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return VendingShopMenu.this.pendingPurchaseSlot >= 0 && stack.is(EvveTo.MINECOIN.get());
        }
    }

    /** Slot de salida: solo se retira. */
    private static class OutputSlot extends Slot {
        OutputSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }

    /**
     * Shift-clic: de los slots privados al inventario, o monedas del inventario a la entrada.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);
        if (slot == null || !slot.hasItem()) {
            return result;
        }
        ItemStack stack = slot.getItem();
        result = stack.copy();
        if (slotIndex < 3) {
            // De un slot privado hacia el inventario del jugador.
            if (!this.moveItemStackTo(stack, 3, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.is(EvveTo.MINECOIN.get())) {
            // De inventario a la entrada, solo monedas.
            if (!this.moveItemStackTo(stack, COIN_SLOT_INDEX, 1, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        VendingMachineEntity entity = this.getEntity();
        return entity != null && player.distanceToSqr(entity) <= 8.0D * 8.0D;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.cancelCoinPurchase();
        this.returnUncollectedOutputs(player);
    }

    private void returnUncollectedOutputs(Player player) {
        if (player.level().isClientSide()) {
            return;
        }

        for (int slot = ITEM_OUTPUT_INDEX; slot <= CHANGE_OUTPUT_INDEX; slot++) {
            ItemStack stack = this.coinAndOutput.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
            this.coinAndOutput.setItem(slot, ItemStack.EMPTY);
        }
    }

    //#endregion
}
