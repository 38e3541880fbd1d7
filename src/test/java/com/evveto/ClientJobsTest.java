/*
 * Exercises the client side of the mod through a test host: each test joins players with ModTest's
 * helpers and changes state by chat commands, key presses, clicks or payloads pushed with
 * Network.toClient. It then renders a frame with ClientBoot and checks the GuiGraphics that
 * recorded it: drawn texts, texture ids and world draw entries. Some tests check the screen
 * Minecraft currently has open instead. Commands and ticks have to run before frame(), because
 * only state already synced to the client can be drawn. Outgoing payloads are read from
 * Network.SENT_TO_SERVER, which holds every payload sent so far in the test.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.client.DangerManualScreen;
import com.evveto.client.LockedChestScreen;
import com.evveto.client.LootboxScreen;
import com.evveto.client.ProteccionScreen;
import com.evveto.client.SacoExtremoScreen;
import com.evveto.client.SacoPolvorientoExtremoScreen;
import com.evveto.client.VendingRestockScreen;
import com.evveto.client.VendingShopScreen;
import com.evveto.client.WaypointListScreen;
import com.evveto.client.model.LatigoSegmentModel;
import com.evveto.entity.ProteccionEntity;
import com.evveto.entity.VendingMachineEntity;
import com.evveto.network.NucleoExtremoStopPressPayload;
import com.evveto.network.QteKeyPressPayload;
import com.evveto.network.RequestTeamsStatsPayload;
import com.evveto.network.ScreenShakePayload;
import com.evveto.network.SpaceMashPressPayload;
import com.evveto.network.SyncPabloBossAnimStatePayload;
import com.evveto.network.SyncTeamsStatsPayload;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;
import standin.Network;

class ClientJobsTest extends ModTest {
    private static final BlockPos GROUND = new BlockPos(0, -65, 0);

    /**
     * Renders one client frame. Every test that inspects drawing calls this after its commands and
     * ticks, so the capture shows the state synced up to that point.
     */
    private static GuiGraphics frame() {
        return ClientBoot.render();
    }

    /**
     * Texture entries are turned into strings so they can be compared with resource-location
     * strings such as "minecraft:hud/heart/full".
     */
    private static List<String> textures(GuiGraphics g) {
        return g.textures.stream().map(Object::toString).toList();
    }

    /**
     * Matches with isInstance, so a subclass payload also counts. The list covers everything sent
     * earlier in the test, not only the last action.
     */
    private static boolean sent(Class<?> type) {
        return Network.SENT_TO_SERVER.stream().anyMatch(s -> type.isInstance(s.payload()));
    }

    private static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /**
     * Replaces the main-hand stack with a single item. No client sync follows, unlike the hold
     * helper in EconomyJobsTest.
     */
    private static void hold(ServerPlayer p, Item item) {
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    /**
     * Returns the first entity of the type that getAllEntities yields. If none exists, orElseThrow
     * fails the test. If several exist, that iteration order decides which one comes back.
     */
    private static <T extends Entity> T spawned(ServerPlayer p, Class<T> type) {
        return p.serverLevel().getAllEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    @Test
    void c1HudDrawsTheStateThePayloadsSet() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/pvp on");
        cmd(alice, "/danger level Alice 2");
        cmd(alice, "/coins set Alice 55");
        cmd(alice, "/revenge add Bob Alice");
        Host.attack(alice, bob);
        alice.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        tick(2);
        GuiGraphics g = frame();
        List<String> t = g.texts();
        assertTrue(t.contains("msg.evveto.hudoverlay.pvp_active"));
        // The coordinate line reads Y -64 for a player standing on the GROUND level of -65, so it
        // shows the block the player occupies.
        assertTrue(t.contains("55") && t.contains("X: \"0\" | Y: \"-64\" | Z: \"0\""));
        // Setting a danger level starts a 24 h expiry, as DangerJobsTest d1 checks, so two ticks
        // later the HUD countdown must read 23:59:5x.
        assertTrue(t.stream().anyMatch(s -> s.matches("23:59:5\\d")));
        assertTrue(t.contains("msg.evveto.hudoverlay.005") && t.contains("msg.evveto.hudoverlay.004"), "combat and hunted cards");
        // The filter uses endsWith, so a heart_full.png under any namespace or folder counts
        // towards the exact total of 5.
        assertEquals(5, textures(g).stream().filter(s -> s.endsWith("heart_full.png")).count());
        assertTrue(textures(g).contains("extremosinnombre:textures/gui/level2.png"));
        assertTrue(textures(g).contains("minecraft:hud/heart/full"));
        // A diamond chestplate is worn, yet the vanilla armour sprite must not be drawn.
        assertFalse(textures(g).contains("minecraft:hud/armor_full"), "armour bar hidden");

        // Under the pablo_boss role the HUD swaps the vanilla hearts for a numeric HP text, which
        // the next two assertions check.
        cmd(alice, "/roleplayer set Alice pablo_boss");
        tick(1);
        g = frame();
        assertTrue(g.texts().contains("1024/1024 HP"));
        assertFalse(textures(g).contains("minecraft:hud/heart/full"));
    }

    @Test
    void c2KeysOpenTheDangerManualWithItsTeamsTabAndTheWaypointList() {
        ServerPlayer alice = joinOp("Alice");
        join("Bob");
        cmd(alice, "/teams create Rojos ROJ FF0000 1");
        cmd(alice, "/teams join Bob Rojos");
        ClientBoot.pressKey('G');
        tick(1);
        assertInstanceOf(DangerManualScreen.class, screen());
        // A click at this point of the manual must reach its teams tab: the tab asks the server
        // for stats, and one SyncTeamsStatsPayload comes back to Alice.
        ClientBoot.clickPoint(327, 131);
        assertTrue(sent(RequestTeamsStatsPayload.class));
        assertEquals(1, received(alice, SyncTeamsStatsPayload.class).size());
        // Bob joined Rojos, whose tag is ROJ, so the synced stats draw him as "[ROJ] Bob".
        assertTrue(frame().texts().contains("[ROJ] Bob"));
        ClientBoot.pressKey(256);
        // The key pressed just before is expected to leave the manual, so J can open the waypoint
        // list.
        ClientBoot.pressKey('J');
        tick(1);
        assertInstanceOf(WaypointListScreen.class, screen());
        assertTrue(frame().texts().contains("Spawn"));
    }

    @Test
    void c3KeysDuringTheQteMashAndNucleoSendTheirPayloadsAndTheShakeMovesTheCamera() {
        ServerPlayer alice = joinOp("Alice");
        ClientBoot.pressKey('W');
        assertFalse(sent(QteKeyPressPayload.class), "no QTE, no payload");
        cmd(alice, "/qtetest qte start");
        ClientBoot.pressKey('W');
        ClientBoot.pressKey('E');
        // Comparing the whole sent list shows three things at once: the W pressed before the QTE
        // started sent nothing, W during the QTE sent exactly one payload, and E sent none.
        assertEquals(List.of(new QteKeyPressPayload("W")), Network.SENT_TO_SERVER.stream().map(s -> s.payload()).toList());
        cmd(alice, "/qtetest mash start");
        ClientBoot.pressKey(32);
        assertTrue(sent(SpaceMashPressPayload.class));

        hold(alice, EvveTo.NUCLEO_EXTREMO_ITEM.get());
        // The first use places the Nucleo Extremo on the ground block. The second uses the block
        // it now occupies, one level up, after which a key press must send the stop payload.
        Host.useOn(alice, new BlockPos(2, -65, 2));
        Host.useOn(alice, new BlockPos(2, -64, 2));
        ClientBoot.pressKey(32);
        assertTrue(sent(NucleoExtremoStopPressPayload.class));

        Network.toClient(alice, new ScreenShakePayload(4f, 5));
        frame();
        var cam = Minecraft.getInstance().getEntityRenderDispatcher().camera;
        // Right after the shake payload, the camera must differ from the player in yaw or pitch.
        assertTrue(cam.getYRot() != alice.getYRot() || cam.getXRot() != alice.getXRot());
        tick(5);
        frame();
        // Five ticks later, matching the payload's 5, the camera must be back on the player's yaw
        // with no roll left.
        assertEquals(alice.getYRot(), cam.getYRot());
        assertEquals(0f, cam.getRoll());
    }

    @Test
    void c4NameTagsShowTeamTagHeartsAndDangerIcon() {
        ServerPlayer alice = joinOp("Alice");
        join("Bob");
        cmd(alice, "/teams create Rojos ROJ FF0000 1");
        cmd(alice, "/teams join Bob Rojos");
        cmd(alice, "/danger level Bob 3");
        GuiGraphics g = frame();
        // Bob's name tag must draw exactly two world strings, in this order: the team-tagged name
        // and his 20 of 20 health with a heart character.
        assertEquals(List.of("[ROJ] Bob", "20/20 \u2764"), g.worldStrings.stream().map(GuiGraphics.DrawnString::text).toList());
        assertTrue(g.worldDraws.contains("text[extremosinnombre:textures/gui/level3.png]"));
    }

    @Test
    void c5RoleBodiesReplaceThePlayerModelAndPabloIsPosedByHisAnimationState() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        // Each role must draw exactly one entity texture, the role's own. That shows the vanilla
        // player model is not drawn as well.
        for (String role : List.of("fran", "andrea", "pablo")) {
            cmd(alice, "/roleplayer set Bob " + role);
            GuiGraphics g = frame();
            assertEquals(List.of("entity_cutout_no_cull[extremosinnombre:textures/entity/" + role + "/" + role + ".png]"), g.worldDraws);
        }
        hold(bob, Items.CLOCK);
        var hand = Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer();
        frame();
        // Item-in-hand pose recorded in the default animation state, taken before the Pablo
        // payload arrives.
        Matrix4f idle = hand.lastPose;
        Network.toClient(alice, new SyncPabloBossAnimStatePayload(bob.getId(), 2));
        frame();
        assertNotEquals(idle, hand.lastPose, "bomb-jump pose raises the arm holding the item");
    }

    @Test
    void c6LockedAndLootboxChestsEntityRenderersAndTheWhipSwing() {
        ServerPlayer alice = joinOp("Alice");
        hold(alice, Items.CHEST);
        // The chest is placed on the block at y -65, so it sits at y -64, where the key is used
        // next.
        Host.useOn(alice, new BlockPos(0, -65, 4));
        hold(alice, EvveTo.LOOTBOX_BLOCK_ITEM.get());
        Host.useOn(alice, new BlockPos(2, -65, 6));
        assertTrue(frame().worldDraws.containsAll(List.of("entity_cutout[minecraft:entity/chest/normal]",
                "entity_cutout[extremosinnombre:entity/chest/cofre_lootbox]")));
        hold(alice, EvveTo.LLAVE_DE_COFRE.get());
        Host.useOn(alice, new BlockPos(0, -64, 4));
        // Entering the digits 1, 2, 3, 4 and then pressing the keypad's 002 button locks the
        // chest, so its renderer switches to the cofre_cerrado texture.
        for (String b : List.of("1", "2", "3", "4", "msg.evveto.chestkeypadscreen.002")) ClientBoot.clickButton(b);
        assertTrue(frame().worldDraws.contains("entity_cutout[extremosinnombre:entity/chest/cofre_cerrado]"));

        hold(alice, EvveTo.CREEPER_EXTREMO_SPAWN_EGG.get());
        Host.useOn(alice, new BlockPos(5, -65, 5));
        hold(alice, EvveTo.LATIGO.get());
        Host.use(alice);
        List<String> drawn = frame().worldDraws;
        assertTrue(drawn.contains("entity_cutout_no_cull[extremosinnombre:textures/entity/creeper_extremo/texture.png]"));
        assertTrue(drawn.contains("entity_cutout_no_cull[extremosinnombre:textures/entity/latigo/latigo.png]"));
        // Builds a whip segment from its baked layer to check the root part's offset.
        var segment = new LatigoSegmentModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(LatigoSegmentModel.LAYER_LOCATION)).getPart();
        // Worked number: a part y of 24 model units divided by 16 gives 1.5 blocks.
        assertEquals(1.5f, segment.y / 16f, "the segment's pose takes back the swing's -1.5, so its centre lies on the line");
    }

    @Test
    void c7EachContainerScreenOpensOnItsMenu() {
        ServerPlayer alice = joinOp("Alice");
        hold(alice, EvveTo.SACO_EXTREMO.get());
        Host.use(alice);
        assertInstanceOf(SacoExtremoScreen.class, screen());
        hold(alice, EvveTo.SACO_POLVORIENTO_EXTREMO.get());
        Host.use(alice);
        assertInstanceOf(SacoPolvorientoExtremoScreen.class, screen());

        hold(alice, Items.CHEST);
        Host.useOn(alice, new BlockPos(0, -65, 4));
        hold(alice, EvveTo.LLAVE_DE_COFRE.get());
        Host.useOn(alice, new BlockPos(0, -64, 4));
        // The same code lock as in c6 is applied first. Then, with an empty hand, the chest is
        // used again and the same digits must open the locked chest's container screen.
        for (String b : List.of("1", "2", "3", "4", "msg.evveto.chestkeypadscreen.002")) ClientBoot.clickButton(b);
        alice.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.useOn(alice, new BlockPos(0, -64, 4));
        for (String b : List.of("1", "2", "3", "4", "msg.evveto.chestkeypadscreen.002")) ClientBoot.clickButton(b);
        assertInstanceOf(LockedChestScreen.class, screen());

        hold(alice, EvveTo.LOOTBOX_BLOCK_ITEM.get());
        Host.useOn(alice, new BlockPos(2, -65, 6));
        // The lootbox opens its screen only on a sneaking use. Sneaking is switched off afterwards
        // so the later interactions are not made while sneaking.
        alice.setShiftKeyDown(true);
        Host.useOn(alice, new BlockPos(2, -64, 6));
        alice.setShiftKeyDown(false);
        assertInstanceOf(LootboxScreen.class, screen());

        hold(alice, EvveTo.VENDING_MACHINE.get());
        Host.useOn(alice, new BlockPos(9, -65, 9));
        VendingMachineEntity machine = spawned(alice, VendingMachineEntity.class);
        alice.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With an empty hand the machine opens the shop. Holding the machine key opens the restock
        // screen instead, and Alice is an op.
        Host.interact(alice, machine);
        assertInstanceOf(VendingShopScreen.class, screen());
        hold(alice, EvveTo.VENDING_MACHINE_KEY.get());
        Host.interact(alice, machine);
        assertInstanceOf(VendingRestockScreen.class, screen());

        hold(alice, EvveTo.SPAWN_DE_PROTECCION.get());
        Host.useOn(alice, new BlockPos(7, -65, 7));
        // The protection entity is used with an empty hand, so the placing item plays no part in
        // the interaction.
        alice.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.interact(alice, spawned(alice, ProteccionEntity.class));
        assertInstanceOf(ProteccionScreen.class, screen());
    }
}
