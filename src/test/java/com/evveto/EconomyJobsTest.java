/*
 * Tests the mod's economy features: the pozo coin bank, the vending machine's placing, restocking,
 * card and coin sales, the sacos that store items inside their own stack, the saco upgrade recipe,
 * and esmerald gear. The tests drive client screens through ClientBoot clicks and typing, send raw
 * payloads with Network.toServer, and click menu slots with Host. They then check server-side
 * results: the COINS attachment, inventory counts, the machine's slots and prices, and the
 * DataComponents.CONTAINER on the saco stacks. Inventory changes go through hold, which syncs the
 * client so screens and menus see the same items the server holds.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.client.PozoScreen;
import com.evveto.client.SacoExtremoScreen;
import com.evveto.client.SacoPolvorientoExtremoScreen;
import com.evveto.client.VendingClientData;
import com.evveto.client.VendingRestockScreen;
import com.evveto.client.VendingShopScreen;
import com.evveto.entity.PozoVillagerEntity;
import com.evveto.entity.VendingMachineEntity;
import com.evveto.menu.SacoExtremoMenu;
import com.evveto.menu.SacoPolvorientoExtremoMenu;
import com.evveto.menu.VendingRestockMenu;
import com.evveto.network.DepositCoinsPayload;
import com.evveto.network.PurchaseVendingItemPayload;
import com.evveto.network.SetVendingPricesPayload;
import com.evveto.network.SyncCoinsPayload;
import com.evveto.network.SyncVendingCatalogPayload;
import com.evveto.network.SyncVendingPurchaseProgressPayload;
import com.evveto.network.WithdrawCoinsPayload;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;
import standin.Network;

/** Jobs E1–E4 and E9–E11: pozo bank, vending machine, sacos, saco upgrade recipe, esmerald gear. */
class EconomyJobsTest extends ModTest {

    private static void click(String label) {
        // Fails with the list of available labels when no button has the given label.
        assertTrue(ClientBoot.clickButton(label), "no button " + label + " in " + ClientBoot.buttonLabels());
    }

    /**
     * Sums the counts of matching stacks over every slot the player inventory reports, not just
     * the hotbar.
     */
    private static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    private static int coins(ServerPlayer p) {
        return p.getData(EvveTo.COINS.get());
    }

    /** Puts a stack in a hotbar slot and the client in step with it. */
    private static void hold(ServerPlayer p, int hotbar, ItemStack stack) {
        p.getInventory().setItem(hotbar, stack);
        // The sync right after the change keeps the client's copy of the inventory in step before
        // any screen reads it.
        ClientBoot.sync();
    }

    /**
     * Spawns a machine directly, two blocks along x from the player, with the given stock and
     * price in slot 0 and nothing in its other slots.
     */
    private VendingMachineEntity machine(ServerPlayer near, ItemStack stock, int price) {
        VendingMachineEntity m = EvveTo.VENDING_MACHINE_ENTITY.get().create(near.serverLevel());
        m.moveTo(near.getX() + 2, near.getY(), near.getZ(), 0, 0);
        m.setItem(0, stock);
        m.setPrice(0, price);
        near.serverLevel().addFreshEntity(m);
        return m;
    }

    private static <T> T last(List<T> list) {
        assertFalse(list.isEmpty(), "nothing received");
        return list.get(list.size() - 1);
    }

    // ---- E1 ----

    @Test
    void pozoVillagerScreenDepositsAndWithdrawsMinecoinsAgainstCoins() {
        ServerPlayer alice = join("Alice");
        hold(alice, 0, new ItemStack(EvveTo.MINECOIN.get(), 50));
        PozoVillagerEntity pozo = EvveTo.POZO_VILLAGER.get().create(alice.serverLevel());
        pozo.moveTo(alice.getX() + 2, alice.getY(), alice.getZ(), 0, 0);
        alice.serverLevel().addFreshEntity(pozo);

        Host.interact(alice, pozo);
        assertInstanceOf(PozoScreen.class, Minecraft.getInstance().screen);
        // Chooses deposit, types 20 into the first text field and confirms: 20 of the 50 Minecoins
        // become balance, leaving 30.
        click("msg.evveto.pozoscreen.002");
        assertTrue(ClientBoot.typeInto(0, "20"));
        click("msg.evveto.pozoscreen.005");
        assertEquals(20, coins(alice));
        assertEquals(30, count(alice, EvveTo.MINECOIN.get()));
        assertEquals(20, last(received(alice, SyncCoinsPayload.class)).coins());

        // More than the balance: the screen withdraws what there is.
        click("msg.evveto.pozoscreen.003");
        // Asking to withdraw 999 from a balance of 20 pays out the 20, so the inventory is back to
        // 50 and the balance to 0.
        assertTrue(ClientBoot.typeInto(0, "999"));
        click("msg.evveto.pozoscreen.006");
        assertEquals(0, coins(alice));
        assertEquals(50, count(alice, EvveTo.MINECOIN.get()));
        assertEquals(0, last(received(alice, SyncCoinsPayload.class)).coins());
    }

    @Test
    void pozoRefusesWithdrawingOrDepositingMoreThanThePlayerHasAndNonPositiveAmounts() {
        ServerPlayer alice = join("Alice");
        alice.setData(EvveTo.COINS.get(), 5);
        hold(alice, 0, new ItemStack(EvveTo.MINECOIN.get(), 10));
        int synced = received(alice, SyncCoinsPayload.class).size();
        // Each payload here must be refused: withdrawing 6 from 5 coins, depositing 11 of 10
        // Minecoins, a negative deposit and a zero withdrawal. Nothing changes and no coin sync is
        // sent.
        Network.toServer(alice, new WithdrawCoinsPayload(6));
        Network.toServer(alice, new DepositCoinsPayload(11));
        Network.toServer(alice, new DepositCoinsPayload(-3));
        Network.toServer(alice, new WithdrawCoinsPayload(0));
        assertEquals(5, coins(alice));
        assertEquals(10, count(alice, EvveTo.MINECOIN.get()));
        assertEquals(synced, received(alice, SyncCoinsPayload.class).size());

        // Exact amounts pass: withdrawing 5 gives 15 Minecoins and leaves 0 coins, then depositing
        // all 15 leaves 15 coins and 0 Minecoins.
        Network.toServer(alice, new WithdrawCoinsPayload(5));
        Network.toServer(alice, new DepositCoinsPayload(15));
        assertEquals(15, coins(alice));
        assertEquals(0, count(alice, EvveTo.MINECOIN.get()));
    }

    // ---- E2–E4 ----

    @Test
    void vendingMachineItemPlacesTheMachineOnTheClickedBlock() {
        ServerPlayer alice = join("Alice");
        BlockPos ground = new BlockPos(3, -60, 4);
        // Dirt is put at the clicked position so the use has a block to place on.
        alice.serverLevel().setBlock(ground, Blocks.DIRT.defaultBlockState(), 3);
        hold(alice, 0, new ItemStack(EvveTo.VENDING_MACHINE.get(), 2));
        Host.useOn(alice, ground);
        List<VendingMachineEntity> placed = alice.serverLevel().getAllEntities().stream()
                .filter(VendingMachineEntity.class::isInstance).map(VendingMachineEntity.class::cast).toList();
        assertEquals(1, placed.size());
        // The machine stands on top of the clicked block and is centred on it: 3.5, -59.0, 4.5.
        // One of the two items held is used up.
        assertEquals(3.5, placed.get(0).getX());
        assertEquals(-59.0, placed.get(0).getY());
        assertEquals(4.5, placed.get(0).getZ());
        assertEquals(1, alice.getMainHandItem().getCount());
    }

    @Test
    void keyHolderWithOpRestocksAndPricesTheMachine() {
        ServerPlayer alice = joinOp("Alice");
        VendingMachineEntity m = machine(alice, ItemStack.EMPTY, 0);
        hold(alice, 0, new ItemStack(EvveTo.VENDING_MACHINE_KEY.get()));
        hold(alice, 1, new ItemStack(Items.EMERALD, 5));
        Host.interact(alice, m);
        assertInstanceOf(VendingRestockMenu.class, alice.containerMenu);
        assertInstanceOf(VendingRestockScreen.class, Minecraft.getInstance().screen);

        // The click pair moves the five emeralds held in hotbar 1 into machine slot 0, as the next
        // assertion shows.
        Host.clickSlot(alice, 37, 0, ClickType.PICKUP);
        Host.clickSlot(alice, 0, 0, ClickType.PICKUP);
        assertEquals(5, m.getItem(0).getCount());
        assertTrue(ClientBoot.typeInto(0, "7"));
        click("msg.evveto.vendingrestockscreen.002");
        assertEquals(7, m.getPrice(0));
        assertEquals("msg.evveto.serverpayloadhandler.022", lastChat(alice));
        // Catalog layout seen here: the entity id, then one line per slot of item|count|price.
        // Slot 0 reads emerald|5|7 and the empty slot after it reads ||.
        assertTrue(last(received(alice, SyncVendingCatalogPayload.class)).blob()
                .startsWith(m.getId() + "\nminecraft:emerald|5|7\n||"));
    }

    @Test
    void vendingRefusesPricesWithoutOpRestockWithoutOpAndCardPurchasesItCannotServe() {
        ServerPlayer alice = join("Alice");
        VendingMachineEntity m = machine(alice, new ItemStack(Items.EMERALD, 5), 7);
        hold(alice, 0, new ItemStack(EvveTo.VENDING_MACHINE_KEY.get()));
        Host.interact(alice, m);
        // Without op, the key does not open the restock menu, and a raw price payload leaves the
        // price at 7.
        assertFalse(alice.containerMenu instanceof VendingRestockMenu);
        Network.toServer(alice, new SetVendingPricesPayload(m.getId() + ",1,1,1,1,1,1,1,1,1"));
        assertEquals(7, m.getPrice(0));

        alice.setData(EvveTo.COINS.get(), 6);
        // 6 coins against a price of 7 is refused with 002. The purchase naming slot 1, which
        // machine() left empty, is refused with 001. Coins stay at 6 and the output slot stays
        // empty.
        Network.toServer(alice, new PurchaseVendingItemPayload(0, 0));
        assertEquals("msg.evveto.vendingshopmenu.002", lastChat(alice));
        Network.toServer(alice, new PurchaseVendingItemPayload(1, 0));
        assertEquals("msg.evveto.vendingshopmenu.001", lastChat(alice));
        assertEquals(6, coins(alice));
        assertTrue(alice.containerMenu.getSlot(1).getItem().isEmpty());
    }

    @Test
    void vendingShopSellsByCardAndByCoinsWithChangeAndRefundsACancelledPurchase() {
        ServerPlayer alice = join("Alice");
        VendingMachineEntity m = machine(alice, new ItemStack(Items.EMERALD, 5), 7);
        m.setItem(1, new ItemStack(Items.PAPER));
        alice.setData(EvveTo.COINS.get(), 20);
        Host.interact(alice, m);
        assertInstanceOf(VendingShopScreen.class, Minecraft.getInstance().screen);
        assertEquals(Items.EMERALD, VendingClientData.entries.get(0).stack().getItem());
        assertEquals(7, VendingClientData.entries.get(0).price());

        click("1");
        // Digit 1 picks the emerald and the 001 button asks how to pay. While that question is
        // open, the paper's id 0002 is clicked.
        click("msg.evveto.vendingshopscreen.001");
        // Clicking the other item while asked how to pay keeps the id of the one being bought.
        GuiGraphics.DrawnString paperId = ClientBoot.render().strings.stream().filter(d -> d.text().equals("0002")).findFirst().orElseThrow();
        Minecraft.getInstance().screen.mouseClicked(paperId.x(), paperId.y(), 0);
        // The keypad's id window, drawn once a frame.
        assertEquals(List.of("0001"), ClientBoot.render().strings.stream().filter(d -> d.color() == 0xFF62D97C).map(GuiGraphics.DrawnString::text).toList());
        // Paying by card takes the price from the balance: 20 - 7 = 13, and the emerald lands in
        // output slot 1.
        click("msg.evveto.vendingshopscreen.002");
        assertEquals(13, coins(alice));
        assertEquals(13, last(received(alice, SyncCoinsPayload.class)).coins());
        assertEquals(Items.EMERALD, alice.containerMenu.getSlot(1).getItem().getItem());

        hold(alice, 4, new ItemStack(EvveTo.MINECOIN.get(), 12));
        hold(alice, 5, new ItemStack(EvveTo.MINECOIN.get(), 12));
        buyWithCoins();
        // Worked number: a right-click picks up half of the 12 Minecoins, 6 go in, then the other
        // 6 follow, 12 paid against a price of 7, leaving 5 change in slot 2.
        Host.clickSlot(alice, 34, 1, ClickType.PICKUP); // half: 6 coins
        Host.clickSlot(alice, 0, 0, ClickType.PICKUP);
        assertEquals(new SyncVendingPurchaseProgressPayload(0, 1), last(received(alice, SyncVendingPurchaseProgressPayload.class)));
        Host.clickSlot(alice, 34, 0, ClickType.PICKUP);
        Host.clickSlot(alice, 0, 0, ClickType.PICKUP);
        assertEquals(5, alice.containerMenu.getSlot(2).getItem().getCount());
        // Bought again before collecting: the item and the change waiting are kept.
        buyWithCoins();
        Host.clickSlot(alice, 35, 0, ClickType.PICKUP);
        Host.clickSlot(alice, 0, 0, ClickType.PICKUP);
        // Three emeralds have been bought so far: one waits in output slot 1 and two are in the
        // inventory. The change from both coin purchases adds up to 10. Coin purchases leave the
        // balance at 13.
        assertEquals(1, alice.containerMenu.getSlot(1).getItem().getCount());
        assertEquals(2, count(alice, Items.EMERALD));
        assertEquals(10, alice.containerMenu.getSlot(2).getItem().getCount());
        assertEquals(13, coins(alice));

        buyWithCoins();
        // Half of the 10 change, 5 Minecoins, goes back in as payment. Cancelling refunds those 5
        // to the inventory, and the progress sync resets to (-1, 0).
        Host.clickSlot(alice, 2, 1, ClickType.PICKUP); // half of the change goes in again
        Host.clickSlot(alice, 0, 0, ClickType.PICKUP);
        click("C");
        assertEquals(new SyncVendingPurchaseProgressPayload(-1, 0), last(received(alice, SyncVendingPurchaseProgressPayload.class)));
        assertEquals(5, count(alice, EvveTo.MINECOIN.get()));
    }

    private static void buyWithCoins() {
        // Chooses item 1, asks how to pay, then picks coins with button 003.
        click("1");
        click("msg.evveto.vendingshopscreen.001");
        click("msg.evveto.vendingshopscreen.003");
    }

    // ---- E9–E11 ----

    private static List<ItemStack> held(ItemStack saco) {
        List<ItemStack> out = new java.util.ArrayList<>();
        // Reads the stack's CONTAINER component, using an empty container when it is absent, and
        // keeps only the non-empty stacks.
        saco.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItems().forEach(out::add);
        return out;
    }

    @Test
    void sacosOpenTheirScreensAndKeepTheirItemsInTheItem() {
        ServerPlayer alice = join("Alice");
        ItemStack saco = new ItemStack(EvveTo.SACO_EXTREMO.get());
        hold(alice, 0, saco);
        hold(alice, 1, new ItemStack(Items.EMERALD, 3));
        Host.use(alice);
        assertInstanceOf(SacoExtremoScreen.class, Minecraft.getInstance().screen);
        Host.clickSlot(alice, 43, 0, ClickType.PICKUP);
        Host.clickSlot(alice, 4, 0, ClickType.PICKUP);
        // Closing the menu writes the saco slot contents into the saco's stack, so the three
        // emeralds are read back from the item itself.
        alice.closeContainer();
        assertEquals(3, held(saco).get(0).getCount());
        Host.use(alice);
        assertEquals(Items.EMERALD, alice.containerMenu.getSlot(4).getItem().getItem());
        // The open saco stays in its slot, so what leaves it is not kept in it as well.
        Host.clickSlot(alice, 42, 0, ClickType.PICKUP);
        Host.clickSlot(alice, 4, 0, ClickType.QUICK_MOVE);
        Host.clickSlot(alice, AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, 0, ClickType.PICKUP);
        alice.closeContainer();
        // After the emeralds are quick-moved out, all three are back in the inventory and the saco
        // stack holds nothing.
        assertEquals(3, count(alice, Items.EMERALD));
        assertTrue(held(saco).isEmpty());

        ItemStack big = new ItemStack(EvveTo.SACO_POLVORIENTO_EXTREMO.get());
        hold(alice, 0, big);
        hold(alice, 1, new ItemStack(Items.PAPER, 2));
        Host.use(alice);
        assertInstanceOf(SacoPolvorientoExtremoMenu.class, alice.containerMenu);
        assertInstanceOf(SacoPolvorientoExtremoScreen.class, Minecraft.getInstance().screen);
        // Quick-moving the two papers from hotbar 1 puts them in the big saco, and hotbar 1 is
        // left empty.
        Host.clickSlot(alice, 36 + 27 + 1, 0, ClickType.QUICK_MOVE);
        alice.closeContainer();
        assertEquals(Items.PAPER, held(big).get(0).getItem());
        assertTrue(alice.getInventory().getItem(1).isEmpty());

        // With two sacos of a kind carried, the one used (hotbar 2, after slot 0's) is the one filled.
        for (Item kind : List.of(EvveTo.SACO_EXTREMO.get(), EvveTo.SACO_POLVORIENTO_EXTREMO.get())) {
            hold(alice, 0, new ItemStack(kind));
            ItemStack second = new ItemStack(kind);
            hold(alice, 2, second);
            hold(alice, 3, new ItemStack(Items.FEATHER));
            // The used saco sits in hotbar 2, with a saco of the same kind in slot 0, to check
            // that the selected one is filled.
            alice.getInventory().selected = 2;
            Host.use(alice);
            // The index counts nine back from the end of the menu's slots and then three forward,
            // which reaches the feather in hotbar 3 when the hotbar is the menu's last nine slots.
            Host.clickSlot(alice, alice.containerMenu.slots.size() - 9 + 3, 0, ClickType.QUICK_MOVE);
            alice.closeContainer();
            assertEquals(List.of(Items.FEATHER), held(second).stream().map(ItemStack::getItem).toList());
        }
    }

    @Test
    void aSecondSacoIsDroppedAndNotPickedUpAndNoSacoGoesInsideASaco() {
        ServerPlayer alice = join("Alice");
        hold(alice, 0, new ItemStack(EvveTo.SACO_EXTREMO.get()));
        hold(alice, 1, new ItemStack(EvveTo.SACO_EXTREMO.get()));
        // Over 20 ticks the second saco of the same kind is removed from the inventory, leaving
        // one, and the player is told with key 028.
        tick(20);
        assertEquals(1, count(alice, EvveTo.SACO_EXTREMO.get()));
        assertEquals("msg.evveto.evveto.028", lastChat(alice));

        ItemEntity onGround = new ItemEntity(alice.level(), alice.getX(), alice.getY(), alice.getZ(), new ItemStack(EvveTo.SACO_EXTREMO.get()));
        alice.level().addFreshEntity(onGround);
        Host.pickUp(alice, onGround);
        // The refused pickup leaves the ground item alive and shows key 025 on the action bar.
        assertTrue(onGround.isAlive());
        assertEquals("msg.evveto.evveto.025", alice.connection.getOverlay().get(alice.connection.getOverlay().size() - 1).getString());

        hold(alice, 2, new ItemStack(EvveTo.SACO_POLVORIENTO_EXTREMO.get()));
        alice.getInventory().selected = 2;
        Host.use(alice);
        // Quick-moving the small saco while the big one is open leaves it in the inventory, so no
        // saco goes into another.
        Host.clickSlot(alice, 36 + 27, 0, ClickType.QUICK_MOVE);
        assertEquals(1, count(alice, EvveTo.SACO_EXTREMO.get()));
    }

    private static SimpleContainer upgradeGrid(ItemStack centre) {
        SimpleContainer grid = new SimpleContainer(9);
        // A 3x3 grid with the given item in the centre (index 4) and two Polvora Extrema in each
        // of the other eight cells.
        for (int i = 0; i < 9; i++) grid.setItem(i, i == 4 ? centre : new ItemStack(EvveTo.POLVORA_EXTREMA.get(), 2));
        return grid;
    }

    @Test
    void sacoUpgradeCraftCarriesTheSmallSacosContentsIntoTheBigOne() {
        ServerPlayer alice = join("Alice");
        ItemStack saco = new ItemStack(EvveTo.SACO_EXTREMO.get());
        saco.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(
                List.of(ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(Items.EMERALD, 4))));
        SimpleContainer grid = upgradeGrid(saco);
        ItemStack result = Host.craft(alice, grid);
        assertEquals(EvveTo.SACO_POLVORIENTO_EXTREMO.get(), result.getItem());
        ItemContainerContents carried = result.get(DataComponents.CONTAINER);
        // The emeralds keep their container slot, index 2, in the crafted big saco.
        assertEquals(4, carried.getStackInSlot(2).getCount());
        assertTrue(grid.getItem(4).isEmpty());
        // One craft takes the centre saco and one Polvora from each ring cell, 2 to 1, and the
        // result goes into the inventory.
        assertEquals(1, grid.getItem(0).getCount());
        assertEquals(1, count(alice, EvveTo.SACO_POLVORIENTO_EXTREMO.get()));
    }

    @Test
    void sacoUpgradeRecipeMatchesOnlyTheFullPatternWithTheSmallSaco() {
        ServerPlayer alice = join("Alice");
        assertTrue(Host.craft(alice, upgradeGrid(new ItemStack(Items.EMERALD))).isEmpty());
        assertTrue(Host.craft(alice, upgradeGrid(new ItemStack(EvveTo.SACO_POLVORIENTO_EXTREMO.get()))).isEmpty());
        SimpleContainer missing = upgradeGrid(new ItemStack(EvveTo.SACO_EXTREMO.get()));
        // Clearing a corner cell breaks the pattern. No craft happens, the ring cells keep both
        // items and no big saco is added.
        missing.setItem(8, ItemStack.EMPTY);
        assertTrue(Host.craft(alice, missing).isEmpty());
        assertEquals(2, missing.getItem(0).getCount());
        assertEquals(0, count(alice, EvveTo.SACO_POLVORIENTO_EXTREMO.get()));
    }

    @Test
    void esmeraldArmourAddsHealthPerPieceAndTheSwordHitsOnItsTier() {
        ServerPlayer alice = join("Alice");
        for (var piece : List.of(EvveTo.ESMERALD_HELMET, EvveTo.ESMERALD_CHESTPLATE, EvveTo.ESMERALD_LEGGINGS, EvveTo.ESMERALD_BOOTS)) {
            hold(alice, 0, new ItemStack(piece.get()));
            Host.use(alice);
        }
        hold(alice, 0, new ItemStack(EvveTo.ESMERALD_SWORD.get()));
        tick(1);
        // The four pieces raise the maximum health from the base 20 to 30. One tick passes so the
        // equipment change is applied before the value is read.
        assertEquals(30.0f, alice.getMaxHealth());

        LivingEntity zombie = EntityType.ZOMBIE.create(alice.level());
        zombie.moveTo(alice.getX() + 1, alice.getY(), alice.getZ(), 0, 0);
        alice.level().addFreshEntity(zombie);
        float before = zombie.getHealth();
        Host.attack(alice, zombie);
        // The zombie must lose exactly 6.5 health from the sword hit, within 1e-4.
        assertEquals(1.0f + 3 + 2.5f, before - zombie.getHealth(), 1e-4);
    }
}
