/*
 * Drives the Pablo boss fight through commands, item uses, ticks and simulated client key presses.
 * Each test then checks roles, health, inventory, entities, sounds and the payloads each player
 * received. A boss is made by an operator command that sets the role. Attacks are triggered by
 * selecting a hotbar slot, syncing the client and using the held item, so each slot stands for one
 * attack. Many checks sit on exact tick counts, so changing an attack's timing shifts these
 * numbers. The rules section covers QTE windows, healing, immunity during absorb and eating, and
 * the op requirement on the boss commands.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.client.ClientState;
import com.evveto.data.RoleplayerSavedData;
import com.evveto.network.ResetAllPabloAnimStatesPayload;
import com.evveto.network.ScreenShakePayload;
import com.evveto.network.SyncPabloBossAbsorbBarPayload;
import com.evveto.network.SyncPabloBossAnimStatePayload;
import com.evveto.network.SyncPabloBossLocationPayload;
import com.evveto.network.SyncPabloBossQtePayload;
import com.evveto.network.SyncPabloBossSpawnSplashPayload;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;

/** P1-P13: the Pablo boss fight, from the Fruto Extremo to the defeat, driven as the players would. */
class PabloBossJobsTest extends ModTest {
    /**
     * The search box spans 100 blocks around the origin from y -100 to 0, wide enough for thrown
     * blocks and arrows near the boss.
     */
    private static final AABB AROUND = new AABB(-100, -100, -100, 100, 0, 100);

    // ---- helpers ----

    /** Joins an operator and makes them the boss. */
    private ServerPlayer boss(String name) {
        // Op is needed to run /roleplayer, and the player sets their own role by name.
        ServerPlayer p = joinOp(name);
        cmd(p, "/roleplayer set " + name + " pablo_boss");
        return p;
    }

    /**
     * Reads the role kept in saved data under the player's UUID.
     */
    private String role(ServerPlayer p) {
        return RoleplayerSavedData.get(p.serverLevel()).getRole(p.getUUID());
    }

    /**
     * The slot is set and the client synced before the use, so the use applies to the item in that
     * slot. In the checks below, slot n holds attack n+1.
     */
    private void use(ServerPlayer p, int slot) {
        p.getInventory().selected = slot;
        ClientBoot.sync();
        Host.use(p);
    }

    /**
     * Keeps the player on the x 0.5 column at ground height, so z alone sets the distance from a
     * boss at the origin.
     */
    private void standAt(ServerPlayer p, double z) {
        p.teleportTo(0.5, -64, z);
    }

    /**
     * Returns null when nothing arrived, unlike the asserting helper in LocksJobsTest, so loops
     * can poll for a payload that may not have come yet.
     */
    private <T> T last(ServerPlayer p, Class<T> type) {
        List<T> all = received(p, type);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private boolean played(ServerPlayer p, Supplier<SoundEvent> sound) {
        // Compares the recorded sound by identity with the registered event.
        return p.serverLevel().playedSounds.stream().anyMatch(s -> s.sound() == sound.get());
    }

    /** Answers the local player's QTE: each press 15 ticks into its cycle, with the key shown. */
    private void answerQte(ServerPlayer victim, int presses) {
        // Ticks 15 before each press so the press lands inside that cycle's window. It reads the
        // expected key from the newest payload before every press and sends its first character.
        for (int i = 0; i < presses; i++) {
            tick(15);
            ClientBoot.pressKey(last(victim, SyncPabloBossQtePayload.class).expectedKey().charAt(0));
        }
    }

    /** The boss alone goes through /phase2test: the intro and an absorb with nobody to catch. */
    private ServerPlayer phase2(ServerPlayer boss) {
        // The 260 ticks cover the intro and the absorb, so the boss is free to act again when this
        // returns.
        cmd(boss, "/phase2test");
        tick(260);
        return boss;
    }

    private boolean bossBarShown() {
        // The bar counts as shown when its texture appears among the textures in the rendered
        // frame.
        return ClientBoot.render().textures.stream().anyMatch(t -> t.getPath().endsWith("pablo_boss_bar.png"));
    }

    private boolean holds(ServerPlayer p, int slot, Supplier<Item> item) {
        return p.getInventory().items.get(slot).is(item.get());
    }

    // ---- one test per job ----

    @Test
    void p1FrutoExtremoTurnsPabloIntoTheBossWhoLandsPushingAndShaking() {
        ServerPlayer pablo = joinOp("Pablo1");
        ServerPlayer bob = join("Bob1");
        cmd(pablo, "/roleplayer set Pablo1 pablo");
        pablo.getInventory().items.set(0, new ItemStack(EvveTo.FRUTO_EXTREMO.get()));
        // Using the fruit starts a transformation. At 399 ticks the role is still pablo and the
        // player is above y -62. Two ticks later the boss role applies with 1024 max health, scale
        // 2, and attacks 1 and 4 in slots 0 and 3.
        Host.use(pablo);
        tick(399);
        assertEquals("pablo", role(pablo));
        assertTrue(pablo.getY() > -62);
        tick(2);
        assertEquals("pablo_boss", role(pablo));
        assertEquals(1024f, pablo.getMaxHealth());
        assertEquals(2.0, pablo.getAttributeValue(Attributes.SCALE));
        assertTrue(holds(pablo, 0, EvveTo.PABLO_BOSS_ATTACK_1) && holds(pablo, 3, EvveTo.PABLO_BOSS_ATTACK_4));
        // The splash and the intro music reach the other player at once. The screen shake comes
        // only 30 ticks later, at landing, with 1.4 strength for 15 ticks. The boss gets a single
        // shake, and bob ends up pushed past z 2.5.
        assertEquals(1, received(bob, SyncPabloBossSpawnSplashPayload.class).size());
        assertTrue(played(bob, EvveTo.PABLO_BOSS_MUSIC_P1_INTRO));
        assertTrue(received(bob, ScreenShakePayload.class).isEmpty());
        tick(30);
        assertEquals(new ScreenShakePayload(1.4f, 15), last(bob, ScreenShakePayload.class));
        assertEquals(1, received(pablo, ScreenShakePayload.class).size());
        assertTrue(bob.getZ() > 2.5, "pushed away from the landing");
    }

    @Test
    void p2BossPicksNothingUpAndKeepsItsAttackItems() {
        ServerPlayer boss = boss("Boss2");
        ItemEntity apple = new ItemEntity(boss.level(), boss.getX(), boss.getY(), boss.getZ(), new ItemStack(Items.GOLDEN_APPLE));
        boss.level().addFreshEntity(apple);
        // Pickup is refused, so the apple stays alive, and tossing the attack item in slot 2
        // returns null.
        Host.pickUp(boss, apple);
        assertTrue(apple.isAlive());
        boss.getInventory().selected = 2;
        assertNull(Host.toss(boss));
        // Dirt put in slot 8 is gone after one tick. Slot 2 keeps exactly one attack 3, and slot 4
        // stays empty outside phase 2.
        boss.getInventory().items.set(8, new ItemStack(Items.DIRT));
        tick(1);
        assertTrue(holds(boss, 2, EvveTo.PABLO_BOSS_ATTACK_3));
        assertEquals(1, boss.getInventory().items.stream().filter(s -> s.is(EvveTo.PABLO_BOSS_ATTACK_3.get())).count());
        assertTrue(boss.getInventory().items.get(8).isEmpty());
        assertTrue(boss.getInventory().items.get(4).isEmpty(), "attack 5 only in phase 2");
    }

    @Test
    void p3BlockThrowFliesAlongTheLookAndHitsTheOneInFront() {
        ServerPlayer boss = boss("Boss3");
        ServerPlayer bob = join("Bob3");
        standAt(bob, 6.5);
        // Pitch 20 aims the throw down toward bob, 6 blocks ahead. After 15 ticks bob has gone
        // from 20 to 14 health and the cobblestone entity is gone.
        boss.setXRot(20);
        use(boss, 0);
        List<FallingBlockEntity> thrown = boss.serverLevel().getEntitiesOfClass(FallingBlockEntity.class, AROUND);
        assertEquals(Blocks.COBBLESTONE, thrown.get(0).getBlockState().getBlock());
        tick(15);
        assertEquals(14f, bob.getHealth());
        assertFalse(thrown.get(0).isAlive());
    }

    @Test
    void p4DashEatsTheFirstOneHitWhoGetsOutWithFiveTimedKeys() {
        ServerPlayer bob = join("Bob4");
        ServerPlayer boss = boss("Boss4");
        standAt(bob, 8.5);
        use(boss, 1);
        // Anim state 1 is sent at once. Polling up to 10 ticks waits for the first QTE payload, by
        // which time the state is 6.
        assertEquals(1, last(bob, SyncPabloBossAnimStatePayload.class).animState());
        for (int i = 0; i < 10 && last(bob, SyncPabloBossQtePayload.class) == null; i++) tick(1);
        assertEquals(6, last(bob, SyncPabloBossAnimStatePayload.class).animState());
        assertTrue(last(bob, SyncPabloBossQtePayload.class).active());
        // Five answered presses end the QTE and return the state to 0. Bob took damage meanwhile
        // but is still alive.
        answerQte(bob, 5);
        assertFalse(last(bob, SyncPabloBossQtePayload.class).active());
        assertEquals(0, last(bob, SyncPabloBossAnimStatePayload.class).animState());
        assertTrue(bob.getHealth() < 20f && bob.getHealth() > 0f, "chewed while eaten");
    }

    @Test
    void p5BombJumpHoversThenLandsWithAShockwave() {
        ServerPlayer boss = boss("Boss5");
        ServerPlayer bob = join("Bob5");
        standAt(bob, 5.5);
        use(boss, 2);
        // Ten ticks in, the boss hovers at y -34, which is 30 above the ground, and glows. About
        // 150 ticks later it has landed, leaving bob 5 blocks away at 10 health and pushed past z
        // 6.5.
        tick(10);
        assertEquals(-34, boss.getY(), 0.01);
        assertTrue(boss.hasGlowingTag());
        tick(150);
        assertTrue(boss.onGround());
        assertEquals(10f, bob.getHealth());
        assertTrue(bob.getZ() > 6.5, "pushed outward");
    }

    @Test
    void p6AbsorbPullsTheConeInMashersGetOutTheTrappedAreSpatOut() {
        ServerPlayer bob = join("Bob6");
        ServerPlayer boss = boss("Boss6");
        ServerPlayer carl = join("Carl6");
        // Bob, 20 blocks out, gets the mash bar and is pulled closer. Carl, 6 blocks out, ends up
        // trapped.
        standAt(bob, 20.5);
        standAt(carl, 6.5);
        use(boss, 3);
        tick(2);
        assertTrue(last(bob, SyncPabloBossAbsorbBarPayload.class).active());
        assertTrue(bob.getZ() < 20.5);
        // Thirty presses of that key fill bob's mash bar and free him.
        for (int i = 0; i < 30; i++) ClientBoot.pressKey(32);
        assertFalse(last(bob, SyncPabloBossAbsorbBarPayload.class).active());
        // After 40 ticks carl is hidden inside. After 70 more he is spat past z 10 with at most 11
        // health, the boss is still at 1024, and attack 4 is on cooldown.
        tick(40);
        assertTrue(carl.isInvisible(), "trapped inside");
        tick(70);
        assertFalse(carl.isInvisible(), "spat out");
        assertTrue(carl.getZ() > 10, "launched off");
        assertEquals(1024f, boss.getHealth(), "its own block misses the boss");
        assertTrue(carl.getHealth() <= 11f);
        assertTrue(boss.getCooldowns().isOnCooldown(EvveTo.PABLO_BOSS_ATTACK_4.get()));
    }

    @Test
    void p7SpinDashOnlyInPhase2ThenChargesThroughPlayers() {
        ServerPlayer boss = boss("Boss7");
        // Attack 5 is placed by hand, and using it in phase 1 sends no anim state at all.
        boss.getInventory().items.set(4, new ItemStack(EvveTo.PABLO_BOSS_ATTACK_5.get()));
        use(boss, 4);
        assertTrue(received(boss, SyncPabloBossAnimStatePayload.class).isEmpty(), "refused in phase 1");
        phase2(boss);
        ServerPlayer bob = join("Bob7");
        standAt(bob, 6.5);
        // In phase 2, a 29-tick wind-up shows state 4 without any damage. Ten ticks later bob has
        // lost 7 health and been pushed past z 8.
        use(boss, 4);
        tick(29);
        assertEquals(4, last(boss, SyncPabloBossAnimStatePayload.class).animState());
        assertEquals(20f, bob.getHealth());
        tick(10);
        assertEquals(13f, bob.getHealth());
        assertTrue(bob.getZ() > 8, "pushed by the charge");
    }

    @Test
    void p8MeteorsAreMarkedThenFallAndBlowUp() {
        ServerPlayer boss = phase2(boss("Boss8"));
        use(boss, 5);
        // After 70 ticks, twelve obsidian blocks hang above y -45 within 20 blocks of the origin.
        // After 80 more all of them are gone, and no obsidian block is left in the world.
        tick(70);
        List<FallingBlockEntity> meteors = boss.serverLevel().getEntitiesOfClass(FallingBlockEntity.class, new AABB(-20, -70, -20, 20, 0, 20));
        assertEquals(12, meteors.size());
        assertTrue(meteors.stream().allMatch(m -> m.getBlockState().is(Blocks.OBSIDIAN) && m.getY() > -45));
        tick(80);
        assertTrue(meteors.stream().noneMatch(FallingBlockEntity::isAlive));
        assertFalse(boss.serverLevel().getAllBlocks().containsValue(Blocks.OBSIDIAN.defaultBlockState()));
    }

    @Test
    void p9MachineGunWindsUpThenShootsVolleysOfArrows() {
        ServerPlayer boss = phase2(boss("Boss9"));
        // A zombie 6 blocks ahead is the target, with the boss aiming at pitch 15.
        Monster zombie = EntityType.ZOMBIE.create(boss.level());
        zombie.moveTo(0.5, -64, 6.5);
        boss.level().addFreshEntity(zombie);
        float full = zombie.getHealth();
        boss.setXRot(15);
        use(boss, 6);
        // There is no damage during the first 25 ticks of wind-up, but by 30 ticks the zombie is
        // hit. Every arrow belongs to the boss and cannot be picked up.
        tick(25);
        assertEquals(full, zombie.getHealth());
        tick(5);
        assertTrue(zombie.getHealth() < full, "shot");
        List<AbstractArrow> arrows = boss.serverLevel().getEntitiesOfClass(AbstractArrow.class, AROUND);
        assertTrue(!arrows.isEmpty() && arrows.stream().allMatch(a -> a.getOwner() == boss && a.pickup == AbstractArrow.Pickup.DISALLOWED));
    }

    @Test
    void p10Phase2ByHealthAbsorbsEveryoneThenPunishesWithBrokenHearts() {
        ServerPlayer bob = join("Bob10");
        ServerPlayer boss = boss("Boss10");
        cmd(boss, "/pvp on");
        standAt(bob, 30.5);
        // A 600-damage hit on the 1024-health boss starts phase 2 by health, announced in bob's
        // chat one tick later.
        bob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(600);
        Host.attack(bob, boss);
        tick(1);
        assertTrue(lastChat(bob).startsWith("¡APARTAOS"));
        // After 202 more ticks, bob is caught by the global absorb even 30 blocks out. Nineteen
        // answers leave the QTE running and the twentieth ends it, dropping bob between z 3.5 and
        // 30.5.
        tick(202);
        assertTrue(last(bob, SyncPabloBossQtePayload.class).active(), "caught by the global absorb");
        answerQte(bob, 19);
        assertTrue(last(bob, SyncPabloBossQtePayload.class).active());
        answerQte(bob, 1);
        assertFalse(last(bob, SyncPabloBossQtePayload.class).active());
        assertTrue(bob.getZ() < 30.5 && bob.getZ() > 3.5);
        // After 120 more ticks the boss is back at full health, with attack 7 in slot 6 and the
        // phase 2 intro played. Both players now carry 4 broken hearts.
        tick(120);
        assertEquals(boss.getMaxHealth(), boss.getHealth());
        assertTrue(holds(boss, 6, EvveTo.PABLO_BOSS_ATTACK_7));
        assertTrue(played(boss, EvveTo.PABLO_BOSS_MUSIC_P2_INTRO));
        assertEquals(4, bob.getData(EvveTo.BROKEN_HEARTS.get()));
        assertEquals(4, boss.getData(EvveTo.BROKEN_HEARTS.get()));
    }

    @Test
    void p11BossFeedReachesTheClientAndResetPabloAnimClearsIt() {
        ServerPlayer bob = join("Bob11");
        ServerPlayer boss = boss("Boss11");
        standAt(bob, -20.5);
        // Ten ticks in, the client draws the boss bar, and bob has the boss location at the origin
        // and exactly one spawn splash.
        tick(10);
        assertTrue(bossBarShown());
        assertEquals(new SyncPabloBossLocationPayload(true, 0, -64, 0), last(bob, SyncPabloBossLocationPayload.class));
        assertEquals(1, received(bob, SyncPabloBossSpawnSplashPayload.class).size());
        use(boss, 1);
        // The client keeps anim states by entity id. /resetpabloanim reports one running, sends
        // one reset payload to bob and empties the client map.
        assertEquals(1, ClientState.PABLO_ANIM_STATES.get(boss.getId()));
        cmd(boss, "/resetpabloanim");
        assertEquals("Animaciones de Pablo reseteadas (1 en curso).", lastChat(boss));
        assertEquals(1, received(bob, ResetAllPabloAnimStatesPayload.class).size());
        assertTrue(ClientState.PABLO_ANIM_STATES.isEmpty());
        // Setting the role back to pablo sends bob a stop-sound packet, and the bar is gone within
        // 5 ticks.
        cmd(boss, "/roleplayer set Boss11 pablo");
        assertTrue(bob.connection.getSentPackets().stream().anyMatch(p -> p instanceof ClientboundStopSoundPacket));
        tick(5);
        assertFalse(bossBarShown());
    }

    @Test
    void p12ALethalHitTurnsTheBossBackIntoPablo() {
        ServerPlayer boss = boss("Boss12");
        ServerPlayer bob = join("Bob12");
        cmd(boss, "/pvp on");
        bob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(2000);
        // A 2000-damage hit fails instead of killing. The boss turns back into pablo, stays alive
        // with 20 max health and an empty inventory, and bob gets a stop-sound packet.
        assertFalse(Host.attack(bob, boss));
        assertEquals("pablo", role(boss));
        assertTrue(boss.isAlive());
        assertEquals(20f, boss.getMaxHealth());
        assertTrue(boss.getInventory().isEmpty());
        assertTrue(bob.connection.getSentPackets().stream().anyMatch(p -> p instanceof ClientboundStopSoundPacket));
    }

    @Test
    void p13QteTestAndPhase2TestStartTheMinigamesAndTheIntro() {
        ServerPlayer alice = joinOp("Alice13");
        // The QTE and mash minigames are started and stopped on the operator themself. /phase2test
        // with a name targets that boss, whose chat shows the line one tick later.
        cmd(alice, "/qtetest qte start");
        assertEquals("msg.evveto.qtetestcommand.001", lastChat(alice));
        assertTrue(last(alice, SyncPabloBossQtePayload.class).active());
        cmd(alice, "/qtetest qte stop");
        assertFalse(last(alice, SyncPabloBossQtePayload.class).active());
        cmd(alice, "/qtetest mash start");
        assertTrue(last(alice, SyncPabloBossAbsorbBarPayload.class).active());
        for (int i = 0; i < 30; i++) ClientBoot.pressKey(32);
        assertFalse(last(alice, SyncPabloBossAbsorbBarPayload.class).active());
        ServerPlayer boss = boss("Boss13");
        cmd(alice, "/phase2test Boss13");
        assertEquals("msg.evveto.phase2testcommand.001(Boss13)", lastChat(alice));
        tick(1);
        assertTrue(lastChat(boss).startsWith("¡APARTAOS"));
    }

    // ---- rules ----

    @Test
    void qtePressesCountOnlyInTheirWindowWithTheShownKey() {
        ServerPlayer alice = joinOp("Alice14");
        cmd(alice, "/qtetest qte start");
        String key = last(alice, SyncPabloBossQtePayload.class).expectedKey();
        // Picks a key that always differs from the one shown.
        String wrong = key.equals("W") ? "A" : "W";
        // A press at tick 10 and a wrong key at tick 15 both leave only the first payload. The
        // right key then counts as progress 1, three more answers keep the QTE active, and the
        // fifth ends it.
        tick(10);
        ClientBoot.pressKey(key.charAt(0));
        tick(5);
        ClientBoot.pressKey(wrong.charAt(0));
        assertEquals(1, received(alice, SyncPabloBossQtePayload.class).size());
        ClientBoot.pressKey(key.charAt(0));
        assertEquals(1, last(alice, SyncPabloBossQtePayload.class).progress());
        answerQte(alice, 3);
        assertTrue(last(alice, SyncPabloBossQtePayload.class).active());
        answerQte(alice, 1);
        assertFalse(last(alice, SyncPabloBossQtePayload.class).active());
    }

    @Test
    void theBossNeverHealsAndTakesNoHitsWhileAbsorbingOrEating() {
        ServerPlayer boss = boss("Boss15");
        ServerPlayer bob = join("Bob15");
        ServerPlayer carl = join("Carl15");
        cmd(boss, "/pvp on");
        bob.teleportTo(10.5, -64, 0.5);
        standAt(carl, 5.5);
        bob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        // Ten damage takes the boss from 1024 to 1014, and a heal of 10 changes nothing.
        Host.attack(bob, boss);
        assertEquals(1014f, boss.getHealth());
        boss.heal(10);
        assertEquals(1014f, boss.getHealth());
        // With yaw 180 the boss faces away from carl, and bob's hit during the absorb fails. After
        // 61 ticks the boss faces carl again, and the dash catches him within 5 ticks. Bob's hit
        // during the eating also fails, so health stays at 1014.
        boss.setYRot(180);
        use(boss, 3);
        assertFalse(Host.attack(bob, boss), "absorbing");
        tick(61);
        boss.setYRot(0);
        use(boss, 1);
        tick(5);
        assertTrue(last(carl, SyncPabloBossQtePayload.class).active());
        assertFalse(Host.attack(bob, boss), "eating");
        assertEquals(1014f, boss.getHealth());
    }

    @Test
    void bossCommandsAreRefusedWithoutOp() {
        ServerPlayer bob = join("Bob16");
        // Without op, each of these commands only yields an unknown-command line, and no QTE
        // payload is sent.
        cmd(bob, "/qtetest qte start");
        cmd(bob, "/phase2test");
        cmd(bob, "/resetpabloanim");
        assertTrue(chat(bob).stream().allMatch(s -> s.startsWith("Unknown command")));
        assertTrue(received(bob, SyncPabloBossQtePayload.class).isEmpty());
    }
}
