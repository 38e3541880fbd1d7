/*
 * Covers the zone commands, dungeon gates and núcleos, waypoints, the Protección entity and
 * lootboxes. Players are driven through commands, block placement and use, client screens and raw
 * payloads, and the tests then check saved data, world blocks, chat and overlay keys, and the
 * newest payload of each type a player received. Shared helpers build inputs: a fresh item is
 * placed, one inventory slot is shift-clicked into the open menu, and SPACE is timed against the
 * núcleo dial's predicted angle. Several tests pair an operator with a plain player to show that
 * only operators can change zones and lootbox days.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.evveto.block.NucleoExtremoBlock;
import com.evveto.client.AmethystCoreScreen;
import com.evveto.client.ClientState;
import com.evveto.client.LootboxScreen;
import com.evveto.client.ProteccionScreen;
import com.evveto.client.WaypointListScreen;
import com.evveto.data.DangerSavedData;
import com.evveto.data.DungeonBlockSavedData;
import com.evveto.data.DungeonProtectionSavedData;
import com.evveto.data.HomeVillageSavedData;
import com.evveto.data.LootboxSavedData;
import com.evveto.data.NucleoExtremoSavedData;
import com.evveto.data.SpawnProtectionSavedData;
import com.evveto.data.WaypointSavedData;
import com.evveto.entity.ProteccionEntity;
import com.evveto.menu.LootboxMenu;
import com.evveto.network.ActivateProteccionPayload;
import com.evveto.network.AddProteccionMemberPayload;
import com.evveto.network.ClaimAmethystCorePayload;
import com.evveto.network.CloseNucleoExtremoMenuPayload;
import com.evveto.network.NucleoExtremoStopPressPayload;
import com.evveto.network.OpenNucleoExtremoMenuPayload;
import com.evveto.network.RemoveProteccionMemberPayload;
import com.evveto.network.SetLootboxDayPayload;
import com.evveto.network.SyncDungeonNucleoListPayload;
import com.evveto.network.SyncLiveLocationsPayload;
import com.evveto.network.SyncNucleoExtremoStatePayload;
import com.evveto.network.SyncSpawnProtectionPayload;
import com.evveto.network.SyncWaypointsPayload;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;
import standin.Network;

/** Jobs Z1–Z9, Z13, Z14: zones, núcleos, waypoints, Protección, lootbox. */
class ZonesJobsTest extends ModTest {
    /**
     * 32 is GLFW's key code for the space bar, passed to ClientBoot.pressKey.
     */
    private static final int SPACE = 32;

    /**
     * Fails the test with "nothing received" instead of throwing an index error when no payload of
     * the asked type arrived.
     */
    private static <T> T last(List<T> list) {
        assertFalse(list.isEmpty(), "nothing received");
        return list.get(list.size() - 1);
    }

    private ServerLevel overworld() {
        return server.overworld();
    }

    /** The player places the block of a held block item at pos. */
    private void place(ServerPlayer p, Item item, BlockPos pos) {
        // A new one-item stack replaces the main hand, so the placement never depends on what the
        // player held before.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        Host.place(p, pos);
    }

    /** Shift-clicks the player's inventory slot in the open menu. */
    private void shiftClick(ServerPlayer p, int invSlot) {
        // The menu slot index differs from the inventory index, so the loop finds the slot backed
        // by the player's own inventory at invSlot and quick-moves by s.index. The first match
        // wins. When the menu has no such slot, fail ends the test.
        AbstractContainerMenu menu = p.containerMenu;
        for (Slot s : menu.slots) {
            if (s.container == p.getInventory() && s.getContainerSlot() == invSlot) {
                menu.quickMoveStack(p, s.index);
                return;
            }
        }
        fail("no hotbar slot in " + menu);
    }

    /**
     * Corners given as 5 5 -5 -5 are echoed back as -5, -5, 5, 5, so the command sorts each axis.
     * Bob, who did not run it, receives a set payload with the bounds, and the HUD shows
     * hudoverlay.010. Clearing replies 002, sends set false and unsets the saved data.
     */
    @Test
    void z1_setSpawnProtectionSendsTheBoxToEveryoneAndClearSendsItUnset() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/setspawnprotection 5 5 -5 -5");
        assertEquals("msg.evveto.setspawnprotectioncommand.001(-5, -5, 5, 5)", lastChat(alice));
        assertEquals(new SyncSpawnProtectionPayload(true, -5, 5, -5, 5), last(received(bob, SyncSpawnProtectionPayload.class)));
        assertTrue(ClientBoot.render().strings.stream().anyMatch(s -> s.text().contains("msg.evveto.hudoverlay.010")));
        cmd(alice, "/setspawnprotection clear");
        assertEquals("msg.evveto.setspawnprotectioncommand.002", lastChat(alice));
        assertFalse(last(received(bob, SyncSpawnProtectionPayload.class)).set());
        assertFalse(SpawnProtectionSavedData.get(overworld()).isSet());
    }

    /**
     * With the box at -10..10, a zombie placed at x 8.5 ends up at 12.5, outside the east edge,
     * within 20 ticks. Breaking and placing inside are refused with their own chat keys, and the
     * placed spot stays air.
     */
    @Test
    void z2_spawnProtectionRefusesSpawnsAndBuildingAndMovesMobsOut() {
        ServerPlayer alice = joinOp("Alice");
        BlockPos stone = new BlockPos(3, -64, 3);
        overworld().setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        cmd(alice, "/setspawnprotection -10 -10 10 10");
        Mob zombie = EntityType.ZOMBIE.create(overworld());
        zombie.setPos(8.5, -64, 0.5);
        overworld().addFreshEntity(zombie);
        tick(20);
        assertEquals(12.5, zombie.getX());
        assertFalse(Host.breakBlock(alice, stone));
        assertEquals("msg.evveto.evveto.001", lastChat(alice));
        place(alice, EvveTo.BLOQUEODUNGEON_ITEM.get(), new BlockPos(1, -64, 1));
        assertEquals("msg.evveto.evveto.004", lastChat(alice));
        assertTrue(overworld().getBlockState(new BlockPos(1, -64, 1)).isAir());

        // Natural spawns at night on a stone floor: those that would land in the box never join.
        cmd(alice, "/setspawnprotection -60 -60 20 60");
        alice.teleportTo(40.5, -63, 0.5);
        for (int x = -10; x <= 90; x++) {
            for (int z = -50; z <= 50; z++) overworld().setBlock(new BlockPos(x, -64, z), Blocks.STONE.defaultBlockState(), 3);
        }
        overworld().setDayTime(18000);
        List<Entity> spawned = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, e -> {
            if (e.getEntity() instanceof Monster) spawned.add(e.getEntity());
        });
        server.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(true, server);
        tick(2000);
        // More than 10 spawns shows spawning ran at all; every spawn having x above 20 shows none
        // landed in the box.
        assertTrue(spawned.size() > 10, "spawned " + spawned.size());
        assertTrue(spawned.stream().allMatch(e -> e.getX() > 20), "none inside the box");
    }

    /**
     * Bob is moved to x 200.5, far outside the box, so his list counts 0 while Alice, inside with
     * the núcleo at (2, -64, 2), sees 1. After clear, Alice's newest list counts 0.
     */
    @Test
    void z3_setDungeonProtectionSendsTheNucleoListToPlayersInside() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        bob.teleportTo(200.5, -64, 0.5);
        place(alice, EvveTo.NUCLEO_EXTREMO_ITEM.get(), new BlockPos(2, -64, 2));
        cmd(alice, "/setdungeonprotection 10 10 -10 -10");
        assertEquals("msg.evveto.setdungeonprotectioncommand.001(-10, -10, 10, 10)", lastChat(alice));
        assertEquals(1, last(received(alice, SyncDungeonNucleoListPayload.class)).totalCount());
        assertEquals(0, last(received(bob, SyncDungeonNucleoListPayload.class)).totalCount());
        cmd(alice, "/setdungeonprotection clear");
        assertEquals(0, last(received(alice, SyncDungeonNucleoListPayload.class)).totalCount());
    }

    /**
     * Placing BLOQUEODUNGEON records the gate in DungeonBlockSavedData. Once the box is set, 400
     * ticks bring monsters inside while the gate stands. Marking the only núcleo as 50 and
     * completed turns the gate to air within 100 ticks and empties the saved set. Alice's newest
     * list then shows that núcleo as completed.
     */
    @Test
    void z4_dungeonSpawnsMonstersAndOpensOnceEveryNucleoIsCompleted() {
        ServerPlayer alice = joinOp("Alice");
        BlockPos gate = new BlockPos(5, -64, 0);
        BlockPos nucleo = new BlockPos(-5, -64, 0);
        place(alice, EvveTo.BLOQUEODUNGEON_ITEM.get(), gate);
        place(alice, EvveTo.NUCLEO_EXTREMO_ITEM.get(), nucleo);
        assertEquals(List.of(gate), List.copyOf(DungeonBlockSavedData.get(overworld()).getAll()));
        cmd(alice, "/setdungeonprotection -20 -20 20 20");
        tick(400);
        assertFalse(overworld().getEntitiesOfClass(Monster.class, new AABB(-20, -64, -20, 21, 320, 21)).isEmpty());
        assertEquals(EvveTo.BLOQUEODUNGEON_BLOCK.get(), overworld().getBlockState(gate).getBlock());
        // The completed state is written straight into saved data, skipping the dial that z5
        // plays.
        NucleoExtremoSavedData.get(overworld()).setState(nucleo, 50, true);
        tick(100);
        assertTrue(overworld().getBlockState(gate).isAir());
        assertTrue(DungeonBlockSavedData.get(overworld()).getAll().isEmpty());
        SyncDungeonNucleoListPayload list = last(received(alice, SyncDungeonNucleoListPayload.class));
        assertEquals(List.of(new SyncDungeonNucleoListPayload.Entry(nucleo, true)), list.entries());
    }

    /** Waits, tracking the dial from the last state sent (10° a tick), for an angle in or far from the band; then SPACE. */
    private void pressSpace(ServerPlayer p, boolean hit) {
        // The prediction starts from the last state the server sent, not from a live reading.
        SyncNucleoExtremoStatePayload s = last(received(p, SyncNucleoExtremoStatePayload.class));
        for (int n = 0; n < 40; n++) {
            // After n ticks the angle is angleDegrees plus 10n when clockwise, minus 10n
            // otherwise. d is that angle measured from bandStartDeg and folded into 0..360; the
            // extra +360 and % are needed because Java's % keeps the sign of the dividend.
            // Example: angle 350, clockwise, band start 0 gives 350 at n=0, 0 at n=1 and 10 at
            // n=2, which is a hit.
            float d = (((s.angleDegrees() + (s.clockwise() ? 10f : -10f) * n) - s.bandStartDeg()) % 360f + 360f) % 360f;
            // A hit waits for d between 1 and 15, a miss for d between 100 and 270. With 10° steps
            // the 14°-wide hit window is met within one turn of 36 ticks, inside the 40 allowed.
            if (hit ? d >= 1f && d <= 15f : d > 100f && d < 270f) {
                ClientBoot.pressKey(SPACE);
                return;
            }
            tick(1);
        }
        fail("the dial never came round");
    }

    /**
     * Alice needs no operator rights here. Using the block above a opens the menu for a itself, at
     * progress 0. Fifty timed hits raise progress by one each time, and the saved state becomes
     * (50, true) with both halves ACTIVATED. On b, one miss leaves progress at 0 and a cooldown
     * above 90 ticks. Moving to x 20.5 makes the client drop the menu and send
     * CloseNucleoExtremoMenuPayload.
     */
    @Test
    void z5_nucleoOpensTheDialHitsToFiftyMissesAndClosesWhenWalkingAway() {
        ServerPlayer alice = join("Alice");
        BlockPos a = new BlockPos(2, -64, 0);
        BlockPos b = new BlockPos(-2, -64, 0);
        place(alice, EvveTo.NUCLEO_EXTREMO_ITEM.get(), a);
        place(alice, EvveTo.NUCLEO_EXTREMO_ITEM.get(), b);
        Host.useOn(alice, a.above());
        assertEquals(new OpenNucleoExtremoMenuPayload(a, 0, false), last(received(alice, OpenNucleoExtremoMenuPayload.class)));
        assertTrue(ClientState.nucleoExtremoActive);
        for (int i = 1; i <= 50; i++) {
            pressSpace(alice, true);
            assertEquals(i, last(received(alice, SyncNucleoExtremoStatePayload.class)).progress());
        }
        assertTrue(last(received(alice, SyncNucleoExtremoStatePayload.class)).completed());
        assertEquals(new NucleoExtremoSavedData.State(50, true), NucleoExtremoSavedData.get(overworld()).getState(a));
        assertTrue(overworld().getBlockState(a).getValue(NucleoExtremoBlock.ACTIVATED));
        assertTrue(overworld().getBlockState(a.above()).getValue(NucleoExtremoBlock.ACTIVATED));

        Host.useOn(alice, b);
        pressSpace(alice, false);
        SyncNucleoExtremoStatePayload miss = last(received(alice, SyncNucleoExtremoStatePayload.class));
        assertFalse(miss.lastResultHit());
        assertEquals(0, miss.progress());
        assertTrue(miss.cooldownTicks() > 90);
        alice.teleportTo(20.5, -64, 0.5);
        tick(1);
        assertFalse(ClientState.nucleoExtremoActive);
        assertInstanceOf(CloseNucleoExtremoMenuPayload.class, last(Network.SENT_TO_SERVER).payload());
    }

    /**
     * Setting the village echoes the coordinates, stores the target and resends waypoints to other
     * players too: Bob's blob is exactly the line Aldea|10|64|-10.
     */
    @Test
    void z6_setSpawnVillageSetsTheHomeAndResendsEveryonesWaypoints() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/setspawnvillage 10 64 -10");
        assertEquals("msg.evveto.setspawnvillagecommand.001(10, 64, -10)", lastChat(alice));
        assertEquals(new BlockPos(10, 64, -10), HomeVillageSavedData.get(overworld()).getTarget().pos());
        assertEquals("Aldea|10|64|-10", last(received(bob, SyncWaypointsPayload.class)).blob());
    }

    /**
     * Eating takes 300 ticks: at 299 Alice is still at x 0.5 with the HUD text up. On tick 300 she
     * lands at 10.5, -9.5, the centre of block (10, -10), and both the item cooldown and a stored
     * expiry are set. A further use then does not start eating.
     */
    @Test
    void z7_frutoDeHogarEatenToTheEndTakesThePlayerHomeThenCoolsDown() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/setspawnvillage 10 64 -10");
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvveTo.FRUTO_DE_HOGAR.get()));
        Host.use(alice);
        tick(299);
        assertEquals(0.5, alice.getX());
        // The charge bar on the HUD follows the eating and goes with it.
        assertTrue(ClientBoot.render().texts().contains("msg.evveto.hudoverlay.011"));
        tick(1);
        assertFalse(ClientBoot.render().texts().contains("msg.evveto.hudoverlay.011"));
        assertEquals(10.5, alice.getX());
        assertEquals(-9.5, alice.getZ());
        assertEquals("msg.evveto.evveto.015", lastChat(alice));
        assertTrue(alice.getCooldowns().isOnCooldown(EvveTo.FRUTO_DE_HOGAR.get()));
        // The expiry is compared with System.currentTimeMillis, so it is held as wall-clock
        // milliseconds, more than 1,700,000 ahead.
        assertTrue(alice.getData(EvveTo.FRUTO_COOLDOWN_EXPIRY.get()) > System.currentTimeMillis() + 1_700_000L);
        Host.use(alice);
        assertFalse(alice.isUsingItem());
    }

    /**
     * Returns the newest overlay message sent to the player as plain text; last fails when none
     * was sent.
     */
    private String lastOverlay(ServerPlayer p) {
        return last(p.connection.getOverlay()).getString();
    }

    /**
     * A revenge_target in Alice's own danger data refuses the fruit with one reason. The same tag
     * stored for Bob, naming Alice, refuses it with the other reason. With both cleared, eating
     * starts. With PvP on, Bob's hit during the 300 ticks ends it with evveto.026, leaving her at
     * x 100.5 and with no cooldown.
     */
    @Test
    void z7_frutoDeHogarIsRefusedInRevengeWhileHuntedAndAtTheEndInCombat() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        DangerSavedData danger = DangerSavedData.get(overworld());
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvveTo.FRUTO_DE_HOGAR.get()));
        CompoundTag revenge = new CompoundTag();
        revenge.putString("revenge_target", bob.getUUID().toString());
        // Danger data is keyed by the player's UUID string, and revenge_target holds the other
        // player's UUID string.
        danger.setPlayerData(alice.getUUID().toString(), revenge);
        Host.use(alice);
        assertEquals("msg.evveto.evveto.021(teniendo una venganza activa)", lastOverlay(alice));
        danger.setPlayerData(alice.getUUID().toString(), new CompoundTag());
        revenge.putString("revenge_target", alice.getUUID().toString());
        danger.setPlayerData(bob.getUUID().toString(), revenge);
        Host.use(alice);
        assertEquals("msg.evveto.evveto.021(mientras alguien te esta cazando)", lastOverlay(alice));
        assertFalse(alice.isUsingItem());
        danger.setPlayerData(bob.getUUID().toString(), new CompoundTag());

        Host.use(alice);
        assertTrue(alice.isUsingItem());
        bob.teleportTo(100.5, -64, 0.5);
        alice.teleportTo(100.5, -64, 1.5);
        cmd(alice, "/pvp on");
        Host.attack(bob, alice);
        tick(300);
        assertEquals("msg.evveto.evveto.026", lastOverlay(alice));
        assertEquals(100.5, alice.getX());
        assertFalse(alice.getCooldowns().isOnCooldown(EvveTo.FRUTO_DE_HOGAR.get()));
    }

    /**
     * Using the block above the core opens AmethystCoreScreen. Typing Casa and clicking 003 stores
     * a waypoint at the core's own position with ★ and colour 0xFFFF5555, and Alice's synced blob
     * gains a last line with the colour as lowercase hex. Breaking the upper block also clears the
     * core below, the waypoint and that line.
     */
    @Test
    void z8_amethystCoreClaimSavesAndSyncsTheWaypointAndBreakingRemovesIt() {
        ServerPlayer alice = join("Alice");
        BlockPos core = new BlockPos(2, -64, 0);
        place(alice, EvveTo.AMETHYST_CORE_ITEM.get(), core);
        Host.useOn(alice, core.above());
        assertInstanceOf(AmethystCoreScreen.class, Minecraft.getInstance().screen);
        assertTrue(ClientBoot.typeInto(0, "Casa"));
        assertTrue(ClientBoot.clickButton("msg.evveto.amethystcorescreen.003"));
        assertEquals(List.of(new WaypointSavedData.Waypoint("Casa", 2, -64, 0, "★", 0xFFFF5555)),
                WaypointSavedData.get(overworld()).getFor(alice.getUUID()));
        assertTrue(last(received(alice, SyncWaypointsPayload.class)).blob().endsWith("\nCasa|2|-64|0|★|ffff5555"));
        assertTrue(Host.breakBlock(alice, core.above()));
        assertTrue(overworld().getBlockState(core).isAir());
        assertTrue(WaypointSavedData.get(overworld()).getFor(alice.getUUID()).isEmpty());
        assertFalse(last(received(alice, SyncWaypointsPayload.class)).blob().contains("Casa"));
    }

    /**
     * Each player gets one waypoints sync and one live-locations sync when joining. Once Alice and
     * Bob share team rojo, within 10 ticks Alice's live blob starts with a T record for Bob at x
     * 30.5 in the overworld. J opens WaypointListScreen listing Spawn and Bob, and clicking 001
     * brings exactly one more waypoints sync.
     */
    @Test
    void z9_waypointsAndTeammatesAreSentAtLoginEveryTenTicksAndListedOnJ() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        assertEquals(1, received(bob, SyncWaypointsPayload.class).size());
        assertEquals(1, received(bob, SyncLiveLocationsPayload.class).size());
        cmd(alice, "/teams create rojo R FF0000 1");
        cmd(alice, "/teams join Alice rojo");
        cmd(alice, "/teams join Bob rojo");
        bob.teleportTo(30.5, -64, 0.5);
        tick(10);
        assertTrue(last(received(alice, SyncLiveLocationsPayload.class)).blob()
                .startsWith("T|" + bob.getUUID() + "|Bob|minecraft:overworld|30.5|"));
        ClientBoot.pressKey('J');
        tick(1);
        assertInstanceOf(WaypointListScreen.class, Minecraft.getInstance().screen);
        List<String> shown = ClientBoot.render().strings.stream().map(s -> s.text()).toList();
        assertTrue(shown.stream().anyMatch(s -> s.contains("Spawn")), shown.toString());
        assertTrue(shown.stream().anyMatch(s -> s.contains("Bob")), shown.toString());
        int before = received(alice, SyncWaypointsPayload.class).size();
        assertTrue(ClientBoot.clickButton("msg.evveto.waypointlistscreen.001"));
        assertEquals(before + 1, received(alice, SyncWaypointsPayload.class).size());
    }

    /**
     * Using SPAWN_DE_PROTECCION on the block at y -65 spawns a ProteccionEntity and uses up the
     * item. In its screen Alice shift-clicks 3 MINECOIN in from hotbar slot 0, and button 004
     * activates it, reporting 3. Bob, not a member, can neither break nor place near x 10 and
     * cannot add himself. Once Alice adds him by name he can break there, and Alice's remove
     * payload drops him again.
     */
    @Test
    void z13_proteccionPlacedActivatedWithCoinsGuardsBlocksAndTheOwnerAddsMembers() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvveTo.SPAWN_DE_PROTECCION.get()));
        Host.useOn(alice, new BlockPos(2, -65, 0));
        ProteccionEntity prot = overworld().getEntitiesOfClass(ProteccionEntity.class, new AABB(0, -70, -3, 5, -60, 3)).get(0);
        assertTrue(alice.getMainHandItem().isEmpty());
        Host.interact(alice, prot);
        assertInstanceOf(ProteccionScreen.class, Minecraft.getInstance().screen);
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvveTo.MINECOIN.get(), 3));
        shiftClick(alice, 0);
        tick(1);
        assertTrue(ClientBoot.clickButton("msg.evveto.proteccionscreen.004"));
        assertEquals("msg.evveto.serverpayloadhandler.001(3)", lastChat(alice));
        assertTrue(prot.isProtectionActive());

        BlockPos stone = new BlockPos(10, -64, 0);
        overworld().setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        assertFalse(Host.breakBlock(bob, stone));
        assertEquals("msg.evveto.evveto.003", lastChat(bob));
        place(bob, EvveTo.BLOQUEODUNGEON_ITEM.get(), new BlockPos(11, -64, 0));
        assertEquals("msg.evveto.evveto.006", lastChat(bob));

        Network.toServer(bob, new AddProteccionMemberPayload(prot.getId(), "Bob"));
        assertEquals("msg.evveto.serverpayloadhandler.024", lastChat(bob));
        assertTrue(ClientBoot.clickButton("msg.evveto.proteccionscreen.002"));
        assertTrue(ClientBoot.typeInto(0, "Bob"));
        assertTrue(ClientBoot.clickButton("msg.evveto.proteccionscreen.007"));
        assertEquals("msg.evveto.serverpayloadhandler.003(Bob)", lastChat(alice));
        assertTrue(Host.breakBlock(bob, stone));
        Network.toServer(alice, new RemoveProteccionMemberPayload(prot.getId(), bob.getUUID().toString(), false));
        assertEquals("msg.evveto.serverpayloadhandler.007", lastChat(alice));
        assertFalse(prot.isMember(bob.getUUID()));
    }

    /**
     * Builds a key whose CUSTOM_DATA holds day under extremosinnombre_lootbox_day, the tag the
     * boss quest's reward key carries.
     */
    private static ItemStack lootboxKey(int day) {
        ItemStack key = new ItemStack(EvveTo.LLAVE_DE_LOOTBOX.get());
        CompoundTag tag = new CompoundTag();
        tag.putInt("extremosinnombre_lootbox_day", day);
        key.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return key;
    }

    /**
     * Sneaking opens the box's settings menu, and 5 dirt are shift-clicked in from slot 9.
     * typeInto appends to the field's text, as in the quest form, so "2" after the default day 1
     * saves day 12. Bob's day-11 key is refused naming day 12. A day-12 key gives all 5 dirt and
     * is used up, and a second day-12 key is refused with 005.
     */
    @Test
    void z14_lootboxConfiguredFromItsMenuGivesItsContentsToAKeyOfItsDay() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        BlockPos box = new BlockPos(2, -64, 0);
        place(alice, EvveTo.LOOTBOX_BLOCK_ITEM.get(), box);
        alice.setShiftKeyDown(true);
        alice.getInventory().setItem(9, new ItemStack(Items.DIRT, 5));
        Host.useOn(alice, box);
        assertInstanceOf(LootboxMenu.class, alice.containerMenu);
        assertInstanceOf(LootboxScreen.class, Minecraft.getInstance().screen);
        shiftClick(alice, 9);
        assertTrue(ClientBoot.typeInto(0, "2"));
        assertTrue(ClientBoot.clickButton("msg.evveto.lootboxscreen.002"));
        assertEquals("msg.evveto.serverpayloadhandler.016(12)", lastChat(alice));

        bob.setItemInHand(InteractionHand.MAIN_HAND, lootboxKey(11));
        Host.useOn(bob, box);
        assertEquals("msg.evveto.lootboxblock.007(12)", lastChat(bob));
        bob.setItemInHand(InteractionHand.MAIN_HAND, lootboxKey(12));
        Host.useOn(bob, box);
        assertEquals("msg.evveto.lootboxblock.006", lastChat(bob));
        assertEquals(5, bob.getInventory().items.stream().filter(s -> s.is(Items.DIRT)).mapToInt(ItemStack::getCount).sum());
        assertTrue(bob.getMainHandItem().isEmpty());
        bob.setItemInHand(InteractionHand.MAIN_HAND, lootboxKey(12));
        Host.useOn(bob, box);
        assertEquals("msg.evveto.lootboxblock.005", lastChat(bob));
    }
    /**
     * None of the three zone stores changes for a player without operator rights; the last reply
     * is Unknown command.
     */
    @Test
    void zoneCommandsAreRefusedWithoutOp2() {
        ServerPlayer bob = join("Bob");
        cmd(bob, "/setspawnprotection 0 0 4 4");
        cmd(bob, "/setdungeonprotection 0 0 4 4");
        cmd(bob, "/setspawnvillage 1 2 3");
        assertTrue(lastChat(bob).startsWith("Unknown command"), lastChat(bob));
        assertFalse(SpawnProtectionSavedData.get(overworld()).isSet());
        assertFalse(DungeonProtectionSavedData.get(overworld()).isSet());
        assertNull(HomeVillageSavedData.get(overworld()).getTarget());
    }

    /**
     * Placing on the corners (0, 0) and (4, 4) is refused, leaving air, while one block outside on
     * each side placement succeeds, so every edge counts as inside. The box and the village
     * survive a restart on the same world, and after clear, placing inside works.
     */
    @Test
    void boxesAreInclusiveOnEveryEdgeKeptOverARestartAndFreeOnceCleared() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/setdungeonprotection 0 0 4 4");
        cmd(alice, "/setspawnvillage 1 2 3");
        server.stop();
        // The new server replaces the inherited field, so overworld() reads the restarted world.
        // Alice must join again, because her old ServerPlayer belonged to the stopped server.
        server = Host.start(world);
        alice = joinOp("Alice");
        for (BlockPos edge : List.of(new BlockPos(0, -64, 0), new BlockPos(4, -64, 4))) {
            place(alice, EvveTo.BLOQUEODUNGEON_ITEM.get(), edge);
            assertTrue(overworld().getBlockState(edge).isAir(), edge.toString());
        }
        for (BlockPos out : List.of(new BlockPos(-1, -64, 0), new BlockPos(5, -64, 4), new BlockPos(2, -64, 5))) {
            place(alice, EvveTo.BLOQUEODUNGEON_ITEM.get(), out);
            assertFalse(overworld().getBlockState(out).isAir(), out.toString());
        }
        assertEquals(new BlockPos(1, 2, 3), HomeVillageSavedData.get(overworld()).getTarget().pos());
        cmd(alice, "/setdungeonprotection clear");
        place(alice, EvveTo.BLOQUEODUNGEON_ITEM.get(), new BlockPos(2, -64, 2));
        assertFalse(overworld().getBlockState(new BlockPos(2, -64, 2)).isAir());
    }

    /**
     * Bob's press on Alice's núcleo sends Alice nothing. After a timed miss, an immediate second
     * SPACE adds nothing, so the total is one sync above the start, the miss's. Using the núcleo
     * again while it is open sends an open payload ending in true and leaves the client inactive.
     */
    @Test
    void nucleoIgnoresPressesFromOthersAndDuringTheMissCooldownAndASecondUseCloses() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        BlockPos a = new BlockPos(0, -64, 3);
        place(alice, EvveTo.NUCLEO_EXTREMO_ITEM.get(), a);
        Host.useOn(alice, a);
        int syncs = received(alice, SyncNucleoExtremoStatePayload.class).size();
        Network.toServer(bob, new NucleoExtremoStopPressPayload(a));
        assertEquals(syncs, received(alice, SyncNucleoExtremoStatePayload.class).size());
        pressSpace(alice, false);
        ClientBoot.pressKey(SPACE);
        assertEquals(syncs + 1, received(alice, SyncNucleoExtremoStatePayload.class).size());
        Host.useOn(alice, a);
        assertEquals(new OpenNucleoExtremoMenuPayload(a, 0, true), last(received(alice, OpenNucleoExtremoMenuPayload.class)));
        assertFalse(ClientState.nucleoExtremoActive);
    }

    /**
     * A whitespace-only name is refused, and once the core is broken even a proper name is
     * refused, so no waypoint is stored.
     */
    @Test
    void amethystCoreClaimIsRefusedForABlankNameAndOnceTheCoreIsGone() {
        ServerPlayer alice = join("Alice");
        BlockPos core = new BlockPos(2, -64, 0);
        place(alice, EvveTo.AMETHYST_CORE_ITEM.get(), core);
        Network.toServer(alice, new ClaimAmethystCorePayload(core, "  ", "★", 1));
        Host.breakBlock(alice, core);
        Network.toServer(alice, new ClaimAmethystCorePayload(core, "Casa", "★", 1));
        assertTrue(WaypointSavedData.get(overworld()).getFor(alice.getUUID()).isEmpty());
    }

    /**
     * Activating with no coins replies 023 and stays inactive. With one MINECOIN in slot 0 the
     * activation is sent again, with its result unchecked. Bob, added as a member, cannot remove
     * himself through the payload (005) and stays a member.
     */
    @Test
    void proteccionRefusesActivationWithoutCoinsAndMemberRemovalByOthers() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvveTo.SPAWN_DE_PROTECCION.get()));
        Host.useOn(alice, new BlockPos(2, -65, 0));
        ProteccionEntity prot = overworld().getEntitiesOfClass(ProteccionEntity.class, new AABB(0, -70, -3, 5, -60, 3)).get(0);
        Network.toServer(alice, new ActivateProteccionPayload(prot.getId()));
        assertEquals("msg.evveto.serverpayloadhandler.023", lastChat(alice));
        assertFalse(prot.isProtectionActive());
        prot.setItem(0, new ItemStack(EvveTo.MINECOIN.get()));
        Network.toServer(alice, new ActivateProteccionPayload(prot.getId()));
        prot.addMember(bob.getUUID(), "Bob");
        Network.toServer(bob, new RemoveProteccionMemberPayload(prot.getId(), bob.getUUID().toString(), false));
        assertEquals("msg.evveto.serverpayloadhandler.005", lastChat(bob));
        assertTrue(prot.isMember(bob.getUUID()));
    }

    /**
     * Bob has no operator rights, so his day 5 is ignored and the box keeps day 1. A key without a
     * day tag is refused with a message naming day 1.
     */
    @Test
    void lootboxDayNeedsOp2AndAKeyWithoutADayNeverMatches() {
        ServerPlayer bob = join("Bob");
        BlockPos box = new BlockPos(2, -64, 0);
        place(bob, EvveTo.LOOTBOX_BLOCK_ITEM.get(), box);
        Network.toServer(bob, new SetLootboxDayPayload(box, 5));
        assertEquals(1, LootboxSavedData.get(overworld()).get(box).day);
        bob.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvveTo.LLAVE_DE_LOOTBOX.get()));
        Host.useOn(bob, box);
        assertEquals("msg.evveto.lootboxblock.007(1)", lastChat(bob));
    }
}
