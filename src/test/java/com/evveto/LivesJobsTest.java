package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.client.ClientState;
import com.evveto.network.StartDeathAnimationPayload;
import com.evveto.network.SyncDangerPayload;
import com.evveto.network.SyncDeathNotificationPayload;
import com.evveto.network.SyncDungeonNucleoListPayload;
import com.evveto.network.SyncFranAngryPayload;
import com.evveto.network.SyncLiveLocationsPayload;
import com.evveto.network.SyncLivesPayload;
import com.evveto.network.SyncPlayerElimPayload;
import com.evveto.network.SyncPlayerVitalsPayload;
import com.evveto.network.SyncPvPPayload;
import com.evveto.network.SyncQuestEditModePayload;
import com.evveto.network.SyncQuestsPayload;
import com.evveto.network.SyncRevengePayload;
import com.evveto.network.SyncRoleplayersPayload;
import com.evveto.network.SyncSpawnProtectionPayload;
import com.evveto.network.SyncTeamsPayload;
import com.evveto.network.SyncWaypointsPayload;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;
import standin.Host;

/** L1–L8: lives, death, elimination, vitals, login/respawn sync, stats backup, world rules and drops. */
class LivesJobsTest extends ModTest {
    private static int lives(ServerPlayer p) {
        return p.getData(EvveTo.LIVES.get());
    }

    private static void hold(ServerPlayer p, Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    private void console(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    @Test
    void l1_aPvpKillCostsALifeAndABrokenHeartAtDanger3WithTheDeathPayloads() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        cmd(alice, "/pvp on");
        bob.setData(EvveTo.DANGER_LEVEL.get(), 3);
        for (int i = 0; i < 40 && bob.isAlive(); i++) Host.attack(alice, bob);

        assertEquals(4, lives(bob));
        assertEquals(1, bob.getData(EvveTo.BROKEN_HEARTS.get()));
        assertEquals(List.of(new StartDeathAnimationPayload(false, true)), received(bob, StartDeathAnimationPayload.class));
        assertEquals(List.of(new SyncPlayerElimPayload("Bob", false, true)), received(carol, SyncPlayerElimPayload.class));
        assertTrue(received(bob, SyncPlayerElimPayload.class).isEmpty());
        for (ServerPlayer p : List.of(alice, bob, carol)) {
            String blob = received(p, SyncDeathNotificationPayload.class).get(0).blob();
            assertTrue(blob.startsWith("Bob\u0001") && blob.contains("\u0001player\u0001Alice\u0001"), blob);
        }
        assertTrue(chat(carol).contains("msg.evveto.evveto.034(Bob, 4)"));
    }

    @Test
    void l2_theLastLifeGoneMeansSpectatorThenABanAndDisconnect200TicksLater() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        bob.setData(EvveTo.LIVES.get(), 1);
        bob.kill();
        assertTrue(chat(alice).contains("msg.evveto.evveto.037(Bob)"));

        tick(1);
        ServerPlayer respawned = Host.player("Bob");
        assertNotSame(bob, respawned);
        assertTrue(respawned.isSpectator());
        assertTrue(chat(respawned).contains("msg.evveto.evveto.038"));
        tick(150);
        assertFalse(server.getPlayerList().getBans().isBanned(bob.getGameProfile()));
        tick(50);
        assertTrue(server.getPlayerList().getBans().isBanned(bob.getGameProfile()));
        assertEquals("msg.evveto.evveto.040", respawned.connection.getDisconnectReason().getString());
        assertNull(Host.player("Bob"));
        assertNull(join("Bob"));
    }

    @Test
    void l3_theRedemptionElixirDrunkToTheEndGivesALifeAndIsRefusedAtMax() {
        ServerPlayer alice = join("Alice");
        alice.setData(EvveTo.LIVES.get(), 3);
        ClientState.clientLives = -1;
        hold(alice, EvveTo.REDEMPTION_ELIXIR.get());
        Host.use(alice);
        tick(20);
        assertEquals(3, lives(alice));
        tick(20);

        assertEquals(4, lives(alice));
        assertEquals(4, ClientState.clientLives);
        assertEquals("msg.evveto.evveto.036(Alice, 1, 4)", lastChat(alice));
        assertTrue(alice.getMainHandItem().is(Items.GLASS_BOTTLE));

        alice.setData(EvveTo.LIVES.get(), 5);
        hold(alice, EvveTo.REDEMPTION_ELIXIR.get());
        Host.use(alice);
        tick(40);
        assertEquals("msg.evveto.evveto.019", lastChat(alice));
        assertTrue(alice.getMainHandItem().is(EvveTo.REDEMPTION_ELIXIR.get()));
    }

    @Test
    void l4_armourAddsMaxHealthAndBrokenHeartsTakeHealthAndMaxLives() {
        ServerPlayer alice = join("Alice");
        hold(alice, Items.DIAMOND_CHESTPLATE);
        Host.use(alice);
        assertEquals(28f, alice.getMaxHealth());

        alice.setData(EvveTo.DANGER_LEVEL.get(), 3);
        alice.kill();
        tick(1);
        alice = Host.player("Alice");
        assertEquals(1, alice.getData(EvveTo.BROKEN_HEARTS.get()));
        assertEquals(26f, alice.getMaxHealth());
        // Reapplying the bonus at login takes the modifiers off and on again: health at the cap stays there.
        alice.setHealth(26f);
        Host.leave(alice);
        alice = join("Alice");
        tick(1);
        assertEquals(26f, alice.getHealth());
        // 4 lives are the most with one broken heart: the elixir is refused with the lowered-cap message.
        hold(alice, EvveTo.REDEMPTION_ELIXIR.get());
        Host.use(alice);
        assertEquals("msg.evveto.evveto.018", lastChat(alice));
    }

    @Test
    void l5_vitalsReachTheClientWhichStoresThemOnTheTrackedPlayer() {
        ServerPlayer bob = join("Bob");
        bob.setData(EvveTo.LIVES.get(), 2);
        ServerPlayer alice = join("Alice");
        assertTrue(received(alice, SyncPlayerVitalsPayload.class).contains(new SyncPlayerVitalsPayload(bob.getId(), 2, 0, 0)));

        alice.setData(EvveTo.LIVES.get(), 3);
        alice.setData(EvveTo.BROKEN_HEARTS.get(), 1);
        Host.leave(alice);
        alice = join("Alice");
        List<SyncLivesPayload> own = received(alice, SyncLivesPayload.class);
        assertEquals(3, own.get(own.size() - 1).lives());
        // Bob's client (the local one) keeps Alice's vitals on its copy of her.
        Player seen = (Player) Minecraft.getInstance().level.getEntity(alice.getId());
        assertNotSame(alice, seen);
        assertEquals(3, seen.getData(EvveTo.LIVES.get()));
        assertEquals(1, seen.getData(EvveTo.BROKEN_HEARTS.get()));
    }

    @Test
    void l6_loginAndRespawnSendTheStateAndAnExpiredMandatoryQuestCostsOneLifeOnce() {
        ClientState.clientPvPActive = false;
        console("/pvp on");
        console("/quest create 1 mandatory q1 Tarea");
        console("/quest expire q1");
        ServerPlayer alice = join("Alice");

        assertTrue(ClientState.clientPvPActive);
        assertEquals(4, lives(alice));
        assertTrue(chat(alice).contains("msg.evveto.evveto.039(Tarea, 1)"));
        List<Class<?>> state = List.of(SyncPvPPayload.class, SyncSpawnProtectionPayload.class, SyncDungeonNucleoListPayload.class,
                SyncWaypointsPayload.class, SyncLiveLocationsPayload.class, SyncQuestEditModePayload.class, SyncRevengePayload.class,
                SyncTeamsPayload.class, SyncRoleplayersPayload.class, SyncFranAngryPayload.class, SyncDangerPayload.class,
                SyncQuestsPayload.class);
        for (Class<?> type : state) assertFalse(received(alice, type).isEmpty(), type.getSimpleName());

        Host.leave(alice);
        alice = join("Alice");
        assertEquals(4, lives(alice));
        int waypoints = received(alice, SyncWaypointsPayload.class).size();
        alice.kill();
        tick(1);
        assertEquals(3, lives(Host.player("Alice")));
        assertEquals(waypoints + 1, received(alice, SyncWaypointsPayload.class).size());
    }

    @Test
    void l7_theStatsBackupRestoresLivesCoinsAndDangerWhenTheAttachmentsComeBackAtDefaults() throws Exception {
        ServerPlayer alice = join("Alice");
        alice.setData(EvveTo.LIVES.get(), 2);
        alice.setData(EvveTo.COINS.get(), 30);
        alice.setData(EvveTo.DANGER_LEVEL.get(), 1);
        tick(20);
        Host.leave(alice);
        Files.delete(world.resolve("playerdata").resolve(alice.getUUID() + ".dat"));

        alice = join("Alice");
        assertEquals(2, lives(alice));
        assertEquals(30, alice.getData(EvveTo.COINS.get()));
        assertEquals(1, alice.getData(EvveTo.DANGER_LEVEL.get()));
        assertTrue(chat(alice).contains("msg.evveto.evveto.014"));
    }

    @Test
    void l8_worldRulesGoldenAppleAndEnderPearl() {
        ServerPlayer alice = join("Alice");
        join("Bob");
        for (ServerLevel level : server.getAllLevels()) {
            assertTrue(level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY));
            assertTrue(level.getGameRules().getBoolean(GameRules.RULE_DO_IMMEDIATE_RESPAWN));
        }
        // Bob stands where Alice looks: the pearl lands on him and she takes the landing damage.
        hold(alice, Items.ENDER_PEARL);
        Host.use(alice);
        tick(1);
        assertEquals(6f, alice.getHealth());
        // With Bob gone and the cooldown over, it lands on the world's floor.
        Host.leave(Host.player("Bob"));
        tick(20);
        alice.setHealth(20f);
        hold(alice, Items.ENDER_PEARL);
        Host.use(alice);
        tick(20);
        assertEquals(6f, alice.getHealth());

        hold(alice, Items.GOLDEN_APPLE);
        Host.use(alice);
        tick(40);
        assertTrue(alice.hasEffect(MobEffects.REGENERATION));
        assertFalse(alice.hasEffect(MobEffects.ABSORPTION));
    }

    // ---- rules and error paths ----

    @Test
    void livesStayWithinZeroAndTheBrokenHeartsCap() {
        join("Alice");
        ServerPlayer bob = join("Bob");
        bob.setData(EvveTo.LIVES.get(), 0);
        bob.kill();
        assertEquals(0, lives(bob));
        assertEquals(List.of(new StartDeathAnimationPayload(true, false)), received(bob, StartDeathAnimationPayload.class));

        ServerPlayer carol = join("Carol");
        carol.setData(EvveTo.BROKEN_HEARTS.get(), 2);
        Host.leave(carol);
        assertEquals(3, lives(join("Carol")));
    }

    @Test
    void deathCarriesLivesCoinsDangerAndBrokenHeartsButNotEditMode() {
        ServerPlayer alice = join("Alice");
        alice.setData(EvveTo.LIVES.get(), 3);
        long expiry = System.currentTimeMillis() + 3_600_000L;
        alice.setData(EvveTo.COINS.get(), 12);
        alice.setData(EvveTo.DANGER_LEVEL.get(), 2);
        alice.setData(EvveTo.DANGER_EXPIRY.get(), expiry);
        alice.setData(EvveTo.BROKEN_HEARTS.get(), 1);
        alice.setData(EvveTo.QUEST_EDIT_MODE.get(), true);
        alice.kill();
        tick(1);

        ServerPlayer after = Host.player("Alice");
        assertEquals(2, lives(after));
        assertEquals(12, after.getData(EvveTo.COINS.get()));
        assertEquals(2, after.getData(EvveTo.DANGER_LEVEL.get()));
        assertEquals(expiry, after.getData(EvveTo.DANGER_EXPIRY.get()));
        assertEquals(1, after.getData(EvveTo.BROKEN_HEARTS.get()));
        assertFalse(after.getData(EvveTo.QUEST_EDIT_MODE.get()));
    }

    @Test
    void deathDrops() {
        ServerPlayer alice = join("Alice");
        ServerLevel level = alice.serverLevel();
        Warden warden = EntityType.WARDEN.create(level);
        warden.setPos(alice.position());
        level.addFreshEntity(warden);
        warden.hurt(alice.damageSources().playerAttack(alice), 100000f);
        Warden boss = EntityType.WARDEN.create(level);
        boss.getPersistentData().putBoolean("evveto_spawn_boss", true);
        boss.setPos(alice.position());
        level.addFreshEntity(boss);
        boss.hurt(alice.damageSources().playerAttack(alice), 100000f);
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, alice.getBoundingBox().inflate(50), e -> true);
        assertEquals(1, items.size());
        assertTrue(items.get(0).getItem().is(Items.GOLDEN_APPLE));
        assertTrue(level.getEntitiesOfClass(ExperienceOrb.class, alice.getBoundingBox().inflate(50), e -> true).isEmpty());

        // Without keepInventory a player drops the inventory, but never a cerbeza or a caja de galletas.
        level.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY).set(false, server);
        items.get(0).discard();
        alice.getInventory().add(new ItemStack(EvveTo.CERBEZA.get()));
        alice.getInventory().add(new ItemStack(EvveTo.CAJA_DE_GALLETAS.get()));
        alice.getInventory().add(new ItemStack(Items.COOKIE));
        alice.kill();
        items = level.getEntitiesOfClass(ItemEntity.class, alice.getBoundingBox().inflate(50), e -> !e.isRemoved());
        assertEquals(1, items.size());
        assertTrue(items.get(0).getItem().is(Items.COOKIE));
    }
}
