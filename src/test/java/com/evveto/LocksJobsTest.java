/*
 * Drives the chest and door lock feature through simulated player actions. Using a chest or door
 * opens a keypad screen, the typed digits are submitted, and each test then checks the saved lock
 * data, chat lines, payloads and client lock state. Every test starts on a fresh world from
 * ModTest, places its blocks directly with flag 3, and reads locks back from ChestLocksSavedData
 * for the overworld. Order matters inside a test: a lock must exist before a code can open it, and
 * the keypad helper needs the screen to be open right after the use.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.client.ChestKeypadScreen;
import com.evveto.client.ChestLockClientData;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.entity.CreeperExtremoEntity;
import com.evveto.menu.LockedChestMenu;
import com.evveto.network.OpenChestKeypadPayload;
import com.evveto.network.SubmitChestCodePayload;
import com.evveto.network.SyncChestLockPayload;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;
import standin.Network;

/** Jobs Z10–Z12: chest and door locks through the keypad, the locked chest menu, the guards. */
class LocksJobsTest extends ModTest {
    /**
     * Returns the newest element and fails the test when nothing arrived. Payload lists are oldest
     * first, so the last entry is the latest server decision.
     */
    private static <T> T last(List<T> list) {
        assertFalse(list.isEmpty(), "nothing received");
        return list.get(list.size() - 1);
    }

    /**
     * Every position in these tests is in the overworld, which matches the Level.OVERWORLD key
     * passed to the saved data.
     */
    private ServerLevel level() {
        return server.overworld();
    }

    /** The local player uses the block with what they hold and types the code into the keypad that opens. */
    private void keypad(ServerPlayer p, BlockPos clicked, String code) {
        // The keypad screen must open on the client, so a guard that refuses the use stops the
        // test here. Each digit is then pressed by its button label, and the click on the submit
        // button, found by its message id, is asserted to succeed.
        Host.useOn(p, clicked);
        assertInstanceOf(ChestKeypadScreen.class, Minecraft.getInstance().screen);
        for (char c : code.toCharArray()) ClientBoot.clickButton(String.valueOf(c));
        assertTrue(ClientBoot.clickButton("msg.evveto.chestkeypadscreen.002"));
    }

    private void hold(ServerPlayer p, ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    @Test
    void z10_chestLockedWithAKeyOpensOnlyWithTheRightCode() {
        ServerPlayer alice = join("Alice");
        BlockPos chest = new BlockPos(2, -64, 0);
        level().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // A stack of two keys shows that locking uses up exactly one of them.
        hold(alice, new ItemStack(EvveTo.LLAVE_DE_COFRE.get(), 2));
        keypad(alice, chest, "1234");
        // The second field is 0 when the key was held. Further down, an empty hand gives 2.
        assertEquals(new OpenChestKeypadPayload(chest.asLong(), 0), last(received(alice, OpenChestKeypadPayload.class)));
        assertEquals("msg.evveto.serverpayloadhandler.010", lastChat(alice));
        assertEquals(1, alice.getMainHandItem().getCount());
        assertEquals(1234, ChestLocksSavedData.get(level()).getCode(Level.OVERWORLD, chest));
        // The sync payload lists locked positions as their asLong values in text. With one lock,
        // the blob is just that single number.
        assertEquals(String.valueOf(chest.asLong()), last(received(alice, SyncChestLockPayload.class)).positionsBlob());
        // This is checked right after the submit with no tick in between, so the sync must reach
        // the client copy within the same action.
        assertTrue(ChestLockClientData.isLocked(chest));

        // With an empty hand the keypad opens for entering a code instead of locking again.
        hold(alice, ItemStack.EMPTY);
        keypad(alice, chest, "9999");
        assertEquals(new OpenChestKeypadPayload(chest.asLong(), 2), last(received(alice, OpenChestKeypadPayload.class)));
        assertEquals("msg.evveto.serverpayloadhandler.028", lastChat(alice));
        // A wrong code leaves the player outside the locked chest menu, and the right code then
        // opens it.
        assertFalse(alice.containerMenu instanceof LockedChestMenu);
        keypad(alice, chest, "1234");
        assertInstanceOf(LockedChestMenu.class, alice.containerMenu);
    }

    @Test
    void z10_doorLockedWithAKeyOpensForTheCodeClosesAndSneakingTakesTheKeyBack() {
        ServerPlayer alice = join("Alice");
        BlockPos door = new BlockPos(2, -64, 0);
        level().setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
        // Both door halves are set by hand, the upper one with HALF=UPPER, so the lock can be
        // applied from either half.
        level().setBlock(door.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        hold(alice, new ItemStack(EvveTo.LLAVE_DE_COFRE.get()));
        // Clicking the upper half still converts both halves, as the two block checks below show.
        keypad(alice, door.above(), "4321");
        assertEquals("msg.evveto.serverpayloadhandler.008", lastChat(alice));
        assertEquals(EvveTo.LOCKED_DOOR_BLOCK.get(), level().getBlockState(door).getBlock());
        assertEquals(EvveTo.LOCKED_DOOR_BLOCK.get(), level().getBlockState(door.above()).getBlock());

        // The code entered at the lower half opens the door, and 101 ticks later it has closed
        // again without any action.
        keypad(alice, door, "4321");
        assertTrue(level().getBlockState(door).getValue(DoorBlock.OPEN));
        tick(101);
        assertFalse(level().getBlockState(door).getValue(DoorBlock.OPEN));

        // The door is opened again before the sneak-use. Taking the key back then restores the oak
        // door, removes the lock record and returns one key to the inventory.
        keypad(alice, door, "4321");
        alice.setShiftKeyDown(true);
        Host.useOn(alice, door);
        assertEquals("msg.evveto.evveto.012", lastChat(alice));
        assertEquals(Blocks.OAK_DOOR, level().getBlockState(door).getBlock());
        assertFalse(ChestLocksSavedData.get(level()).isLocked(Level.OVERWORLD, door));
        assertTrue(alice.getInventory().contains(new ItemStack(EvveTo.LLAVE_DE_COFRE.get())));
    }

    @Test
    void z11_takingTheKeyOutOfTheLockedChestMenuUnlocksTheChest() {
        ServerPlayer alice = join("Alice");
        BlockPos chest = new BlockPos(2, -64, 0);
        level().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // The chest is locked directly in the saved data with code 77, so no key is used up. The
        // matching code is then sent in mode 2 over the network, which skips the keypad screen.
        ChestLocksSavedData.get(level()).lock(Level.OVERWORLD, chest, 77);
        Network.toServer(alice, new SubmitChestCodePayload(chest.asLong(), 2, 77));
        LockedChestMenu menu = assertInstanceOf(LockedChestMenu.class, alice.containerMenu);
        // Quick-moving the menu's last slot clears the lock and puts a key in the inventory. It
        // also sends an empty positions blob because no lock remains.
        menu.quickMoveStack(alice, menu.slots.size() - 1);
        assertFalse(ChestLocksSavedData.get(level()).isLocked(Level.OVERWORLD, chest));
        assertTrue(alice.getInventory().contains(new ItemStack(EvveTo.LLAVE_DE_COFRE.get())));
        assertEquals("", last(received(alice, SyncChestLockPayload.class)).positionsBlob());
        // The menu is only flagged to close, not closed at once.
        assertTrue(menu.isPendingClose());
    }

    @Test
    void z12_guardsRefuseBreakingLockedBlocksAndWhilePendingLoginAndTheCreeperExtremoBlastsAHeart() {
        // An operator is needed for the /setlogin command further down.
        ServerPlayer alice = joinOp("Alice");
        BlockPos chest = new BlockPos(101, -60, 100);
        level().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        ChestLocksSavedData.get(level()).lock(Level.OVERWORLD, chest, 1);
        // Breaking a locked chest is refused even for an operator.
        assertFalse(Host.breakBlock(alice, chest));
        assertEquals("msg.evveto.evveto.002", lastChat(alice));

        // With login turned on, a player who joins afterwards is pending and cannot break even an
        // unlocked stone block.
        cmd(alice, "/setlogin on");
        ServerPlayer bob = join("Bob");
        BlockPos stone = new BlockPos(-50, -64, 0);
        level().setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        assertFalse(Host.breakBlock(bob, stone));

        // The stone at the centre is cleared, while the stone two blocks off on both x and z
        // stays. The locked chest one block east of the centre is spared as well.
        BlockPos centre = new BlockPos(100, -60, 100);
        BlockPos offHeart = new BlockPos(98, -60, 98);
        level().setBlock(centre, Blocks.STONE.defaultBlockState(), 3);
        level().setBlock(offHeart, Blocks.STONE.defaultBlockState(), 3);
        CreeperExtremoEntity creeper = EvveTo.CREEPER_EXTREMO.get().create(level());
        creeper.setPos(100, -60, 100);
        level().addFreshEntity(creeper);
        // Ignition plus 40 ticks is enough for the fuse to run out and the creeper to be removed.
        creeper.ignite();
        tick(40);
        assertTrue(creeper.isRemoved());
        assertTrue(level().getBlockState(centre).isAir());
        assertEquals(Blocks.STONE, level().getBlockState(offHeart).getBlock());
        assertEquals(Blocks.CHEST, level().getBlockState(chest).getBlock());
        // Exactly one area effect cloud is left within three blocks of the centre.
        assertEquals(1, level().getEntitiesOfClass(AreaEffectCloud.class, new AABB(centre).inflate(3)).size());
    }
    @Test
    void keypadRefusesALockedTargetALockWithoutAKeyAFarPlayerAndAClosedDoorUnlock() {
        ServerPlayer alice = join("Alice");
        BlockPos chest = new BlockPos(2, -64, 0);
        BlockPos free = new BlockPos(3, -64, 3);
        BlockPos door = new BlockPos(-2, -64, 0);
        level().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        level().setBlock(free, Blocks.CHEST.defaultBlockState(), 3);
        level().setBlock(door, EvveTo.LOCKED_DOOR_BLOCK.get().defaultBlockState(), 3);
        ChestLocksSavedData locks = ChestLocksSavedData.get(level());
        locks.lock(Level.OVERWORLD, chest, 5);
        locks.lock(Level.OVERWORLD, door, 6);
        hold(alice, new ItemStack(EvveTo.LLAVE_DE_COFRE.get()));
        // While holding the key, using an already locked chest or the locked door gives a refusal
        // chat line instead of opening a keypad.
        Host.useOn(alice, chest);
        assertEquals("msg.evveto.evveto.031", lastChat(alice));
        Host.useOn(alice, door);
        assertEquals("msg.evveto.evveto.029", lastChat(alice));
        // A mode 0 request with code 1 on the chest locked with 5 is refused, and the stored code
        // stays 5.
        Network.toServer(alice, new SubmitChestCodePayload(chest.asLong(), 0, 1));
        assertEquals("msg.evveto.serverpayloadhandler.026", lastChat(alice));
        assertEquals(5, locks.getCode(Level.OVERWORLD, chest));

        // With an empty hand, a lock request on the free chest is refused. Sneak-using the still
        // closed locked door gives a refusal and leaves its lock in place.
        hold(alice, ItemStack.EMPTY);
        Network.toServer(alice, new SubmitChestCodePayload(free.asLong(), 0, 1));
        assertEquals("msg.evveto.serverpayloadhandler.027", lastChat(alice));
        alice.setShiftKeyDown(true);
        Host.useOn(alice, door);
        assertEquals("msg.evveto.evveto.011", lastChat(alice));
        assertTrue(locks.isLocked(Level.OVERWORLD, door));

        hold(alice, new ItemStack(EvveTo.LLAVE_DE_COFRE.get()));
        // Teleporting to x 20.5 puts the player about 17 blocks from the free chest. A lock
        // request from there leaves the chest unlocked even though the key is held.
        alice.teleportTo(20.5, -64, 0.5);
        Network.toServer(alice, new SubmitChestCodePayload(free.asLong(), 0, 1));
        assertFalse(locks.isLocked(Level.OVERWORLD, free));
    }

    @Test
    void aDoubleChestLocksBothHalvesAndAChestPlacedBesideALockedOneTakesItsCode() {
        ServerPlayer alice = join("Alice");
        BlockPos left = new BlockPos(2, -64, 0);
        BlockPos right = left.east(1);
        // Facing south, a chest placed east of a single one joins it as its right half.
        hold(alice, new ItemStack(Items.CHEST, 2));
        Host.place(alice, left);
        Host.place(alice, right);
        // Only the left half's type is checked, since the right half's type follows from the
        // pairing.
        assertEquals(ChestType.LEFT, level().getBlockState(left).getValue(ChestBlock.TYPE));
        hold(alice, new ItemStack(EvveTo.LLAVE_DE_COFRE.get()));
        // Locking the left half with 42 records the same code for the right half too.
        Network.toServer(alice, new SubmitChestCodePayload(left.asLong(), 0, 42));
        ChestLocksSavedData locks = ChestLocksSavedData.get(level());
        assertEquals(42, locks.getCode(Level.OVERWORLD, right));
        // The right half is unlocked first so that breaking it is allowed. Placing a chest back
        // there takes code 42 again from the locked left neighbour and adds a chat line.
        locks.unlock(Level.OVERWORLD, right);
        assertTrue(Host.breakBlock(alice, right));
        hold(alice, new ItemStack(Items.CHEST));
        Host.place(alice, right);
        assertEquals(42, locks.getCode(Level.OVERWORLD, right));
        assertEquals("msg.evveto.evveto.022", lastChat(alice));
    }
}
