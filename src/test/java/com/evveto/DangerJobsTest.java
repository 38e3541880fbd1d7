/*
 * Server-side tests of danger levels, revenge, PvP switching, combat tagging and alliances, driven
 * by chat commands through ModTest's cmd and by direct damage. Results are read in three places:
 * player attachments (danger level, danger expiry, lives), the per-player CompoundTag in
 * DangerSavedData and the PvPSavedData flags, and the chat keys, sounds and payloads each player
 * received. Expiries are wall-clock milliseconds, so they are compared with assertNear's
 * five-second slack rather than exactly. The helpers last and lastSound read the newest item of
 * their kind, so each assertion checks the state after the most recent change.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.data.DangerSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.network.SyncCombatPayload;
import com.evveto.network.SyncDangerPayload;
import com.evveto.network.SyncFinalPvPSplashPayload;
import com.evveto.network.SyncPlayerVitalsPayload;
import com.evveto.network.SyncPvPPayload;
import com.evveto.network.SyncRevengePayload;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs D1-D12 (danger, revenge, PvP, combat). Each test has its own player names: combats and alliance asks are static. */
class DangerJobsTest extends ModTest {
    /**
     * 24 h is 86,400,000 ms, the span a danger level lasts. 40 min is 2,400,000 ms, the span a
     * revenge lasts.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final long REVENGE_MS = 40L * 60 * 1000;

    private static int danger(ServerPlayer p) { return p.getData(EvveTo.DANGER_LEVEL.get()); }

    private static long dangerExpiry(ServerPlayer p) { return p.getData(EvveTo.DANGER_EXPIRY.get()); }

    /**
     * Looks up the revenge record under the player's UUID string in the overworld's
     * DangerSavedData. Tests read it and, in d2, write into it.
     */
    private CompoundTag revenge(ServerPlayer p) {
        return DangerSavedData.get(server.overworld()).getPlayerData(p.getUUID().toString());
    }

    private PvPSavedData pvp() { return PvPSavedData.get(server.overworld()); }

    /**
     * Throws IndexOutOfBoundsException when no payload of the type was received, because get is
     * then called with -1.
     */
    private <T> T last(ServerPlayer p, Class<T> type) {
        List<T> all = received(p, type);
        return all.get(all.size() - 1);
    }

    private static SoundEvent lastSound(ServerPlayer p) {
        // Filters every packet sent to the player down to sound packets and returns the sound of
        // the newest. It throws if there is none.
        List<ClientboundSoundPacket> sounds = p.connection.getSentPackets().stream()
                .filter(ClientboundSoundPacket.class::isInstance).map(ClientboundSoundPacket.class::cast).toList();
        return sounds.get(sounds.size() - 1).getSound().value();
    }

    private static void assertNear(long expected, long actual) {
        // The 5,000 ms slack covers the time between the command setting an expiry and the test
        // reading System.currentTimeMillis().
        assertTrue(Math.abs(expected - actual) < 5_000, "expected about " + expected + " but was " + actual);
    }

    /** A killing player hit; the next tick respawns the victim (immediate respawn), returned fresh. */
    private ServerPlayer kill(ServerPlayer killer, ServerPlayer victim) {
        // 1000 damage is far above a 20-health player's total, so one hit is lethal. Respawn gives
        // a new ServerPlayer, so callers reassign the returned player, as in lea = kill(kai, lea).
        victim.hurt(killer.damageSources().playerAttack(killer), 1000f);
        assertTrue(victim.isDeadOrDying());
        tick(1);
        return Host.player(victim.getScoreboardName());
    }

    // ---- one test per job ----

    @Test
    void d1DangerLevelAndTimeSetTheDataAndSyncOwnerAndTrackers() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/danger level Bob 2");
        assertEquals("msg.evveto.dangercommand.001", lastChat(alice));
        assertEquals(2, danger(bob));
        long expiry = dangerExpiry(bob);
        assertNear(System.currentTimeMillis() + DAY_MS, expiry);
        assertEquals(2, last(bob, SyncDangerPayload.class).level());
        // The synced countdown must be within ten seconds of 86,400 s, that is, a full day.
        assertTrue(last(bob, SyncDangerPayload.class).secondsRemaining() > 86_390);
        SyncPlayerVitalsPayload vitals = last(alice, SyncPlayerVitalsPayload.class);
        assertEquals(bob.getId(), vitals.entityId());
        assertEquals(2, vitals.dangerLevel());

        cmd(alice, "/danger time Bob add 60");
        // Worked numbers: add 60 moves the expiry by 60,000 ms, then remove 30 takes 30,000 ms
        // back, leaving expiry + 30,000.
        assertEquals(expiry + 60_000, dangerExpiry(bob));
        cmd(alice, "/danger time Bob remove 30");
        assertEquals(expiry + 30_000, dangerExpiry(bob));
        cmd(alice, "/danger time Bob set 10");
        assertEquals("msg.evveto.dangercommand.003", lastChat(alice));
        // set replaces the expiry with now plus the given seconds instead of shifting it. The
        // level stays 2.
        assertNear(System.currentTimeMillis() + 10_000, dangerExpiry(bob));
        assertEquals(2, last(bob, SyncDangerPayload.class).level());
        assertTrue(last(bob, SyncDangerPayload.class).secondsRemaining() <= 10);
    }

    @Test
    void d2PassedDangerAndRevengeExpireOnTheTick() {
        ServerPlayer nia = joinOp("Nia");
        ServerPlayer oz = join("Oz");
        cmd(nia, "/danger level Oz 2");
        // A negative time puts the expiry in the past. The next line backdates the revenge in the
        // same way by writing its tag directly.
        cmd(nia, "/danger time Oz set -1");
        cmd(oz, "/revenge add Oz Nia");
        revenge(oz).putLong("revenge_expiry", System.currentTimeMillis() - 1); // its 40 minutes have passed
        // A single tick must clear both records and sync the cleared state to owner, tracker and
        // hunted player.
        tick(1);
        assertEquals(0, danger(oz));
        assertEquals(0L, dangerExpiry(oz));
        assertEquals(new SyncDangerPayload(0, 0), last(oz, SyncDangerPayload.class));
        assertEquals(0, last(nia, SyncPlayerVitalsPayload.class).dangerLevel());
        assertFalse(revenge(oz).contains("revenge_target"));
        assertFalse(last(oz, SyncRevengePayload.class).active());
        assertFalse(last(nia, SyncRevengePayload.class).hunted());
    }

    @Test
    void d3PvPKillGivesRevengeAndDangerAndARevengeKillGivesALife() {
        ServerPlayer kai = joinOp("Kai");
        ServerPlayer lea = join("Lea");
        cmd(kai, "/pvp on");
        lea = kill(kai, lea);
        CompoundTag r = revenge(lea);
        assertEquals(kai.getUUID().toString(), r.getString("revenge_target"));
        // Lea had danger 0 when killed, which gives the 60 % damage and defence values of the
        // percentage table tested further down.
        assertEquals(60, r.getInt("revenge_damage"));
        assertEquals(60, r.getInt("revenge_defense"));
        assertNear(System.currentTimeMillis() + REVENGE_MS, r.getLong("revenge_expiry"));
        assertEquals(1, danger(kai));
        assertNear(System.currentTimeMillis() + DAY_MS, dangerExpiry(kai));
        assertEquals(1, last(kai, SyncDangerPayload.class).level());
        assertTrue(last(lea, SyncRevengePayload.class).active());
        assertEquals("Lea", last(kai, SyncRevengePayload.class).hunterName());

        // Lea's life count after her one death, before the revenge kill.
        assertEquals(4, (int) lea.getData(EvveTo.LIVES.get()));
        // Killing the revenge target gives the hunter a life back (4 to 5) and ends the revenge on
        // both sides, without starting one for Kai.
        kill(lea, kai);
        assertEquals(5, (int) lea.getData(EvveTo.LIVES.get()));
        assertTrue(chat(lea).contains("msg.evveto.evveto.032(5)"));
        assertTrue(chat(kai).contains("msg.evveto.evveto.033(Lea, Kai)"));
        assertFalse(revenge(lea).contains("revenge_target"));
        assertFalse(revenge(kai).contains("revenge_target")); // no counter-revenge
        assertEquals(0, danger(lea));
        assertFalse(last(kai, SyncRevengePayload.class).hunted());
        assertFalse(last(lea, SyncRevengePayload.class).active());
    }

    @Test
    void d4RevengeAddRemoveForAnyoneAndTheOpTestTools() {
        ServerPlayer ivy = joinOp("Ivy");
        ServerPlayer jon = join("Jon");
        cmd(ivy, "/danger level Jon 2");
        // A non-op may add a revenge for himself. Jon's own danger 2 sets the value to 20 %,
        // matching the 60/40/20 scale of the kill table.
        cmd(jon, "/revenge add Jon Ivy");
        assertEquals("msg.evveto.dangercommand.004", lastChat(jon));
        assertEquals(ivy.getUUID().toString(), revenge(jon).getString("revenge_target"));
        assertEquals(20, revenge(jon).getInt("revenge_damage"));
        assertNear(System.currentTimeMillis() + REVENGE_MS, revenge(jon).getLong("revenge_expiry"));
        assertEquals("Jon", last(ivy, SyncRevengePayload.class).hunterName());
        cmd(jon, "/revenge remove Jon Ivy");
        assertEquals("msg.evveto.dangercommand.006", lastChat(jon));
        assertFalse(revenge(jon).contains("revenge_target"));
        assertFalse(last(ivy, SyncRevengePayload.class).hunted());

        // Op test tools: revenge gives Ivy a revenge against Jon at her danger 0 (60/60), hunting
        // fakes a hunter name on her client, and delete clears both her flags.
        cmd(ivy, "/revenge revenge Jon");
        assertEquals("msg.evveto.dangercommand.022(Ivy, Jon, 60, 60)", lastChat(ivy));
        assertEquals(jon.getUUID().toString(), revenge(ivy).getString("revenge_target"));
        cmd(ivy, "/revenge hunting Ghost");
        assertEquals("Ghost", last(ivy, SyncRevengePayload.class).hunterName());
        cmd(ivy, "/revenge delete");
        assertEquals("msg.evveto.dangercommand.025(Ivy)", lastChat(ivy));
        assertFalse(last(ivy, SyncRevengePayload.class).active());
        assertFalse(last(ivy, SyncRevengePayload.class).hunted());
    }

    // D5 (/info, the 15 guide lines) is StartTest's test.

    @Test
    void d6PvPGateCancelsHitsUnlessLatigoOrRevenge() {
        ServerPlayer ann = joinOp("Ann");
        ServerPlayer ben = join("Ben");
        // PvP is off, so a bare hit leaves Ben at 20. A hit with the Latigo still goes through.
        Host.attack(ann, ben); // PvP is off
        assertEquals(20f, ben.getHealth());
        ann.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvveTo.LATIGO.get()));
        Host.attack(ann, ben);
        assertTrue(ben.getHealth() < 20f);
        ann.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        cmd(ann, "/pvp on");
        // Ben stands inside the spawn-protection box from -10,-10 to 10,10, so even with PvP on
        // the hit is cancelled.
        cmd(ann, "/setspawnprotection -10 -10 10 10");
        float health = ben.getHealth();
        Host.attack(ann, ben);
        assertEquals(health, ben.getHealth());
        cmd(ann, "/revenge add Ann Ben");
        Host.attack(ann, ben); // revenge passes the protection, with 60 % more damage
        // Worked number: a bare-hand hit deals 1.0, and Ann's 60 % revenge bonus at danger 0 makes
        // it 1.6.
        assertEquals(health - 1.6f, ben.getHealth(), 0.001f);
    }

    @Test
    void d7PvPHitTagsBothAndSyncsCombatEveryFiveTicks() {
        ServerPlayer cora = joinOp("Cora");
        ServerPlayer dave = join("Dave");
        cmd(cora, "/pvp on");
        Host.attack(cora, dave);
        tick(10);
        List<SyncCombatPayload> toCora = received(cora, SyncCombatPayload.class);
        // Ten ticks give exactly two combat syncs, one every five ticks.
        assertEquals(2, toCora.size());
        // The combat blob is |-separated: field 0 is the opponent's UUID, field 1 the name, field
        // 4 the remaining milliseconds, about 180,000 (3 minutes) right after the hit.
        String[] f = toCora.get(1).combatBlob().split("\\|");
        assertEquals(dave.getUUID().toString(), f[0]);
        assertEquals("Dave", f[1]);
        assertNear(180_000, Long.parseLong(f[4]));
        assertEquals(2, received(dave, SyncCombatPayload.class).size());
        assertTrue(last(dave, SyncCombatPayload.class).combatBlob().contains("|Cora|"));
    }

    @Test
    void d8CombatDeserterIsKilledAtNextLogin() {
        ServerPlayer pia = joinOp("Pia");
        ServerPlayer quin = join("Quin");
        cmd(pia, "/pvp on");
        Host.attack(pia, quin);
        // Quin leaves while tagged, so on rejoining he is killed and loses one life, and Pia is
        // told by chat key 035.
        Host.leave(quin);
        quin = join("Quin");
        assertTrue(quin.isDeadOrDying());
        assertEquals(4, (int) quin.getData(EvveTo.LIVES.get()));
        assertEquals("msg.evveto.evveto.035(Pia)", lastChat(pia));

        // Quin's death ended the combat, so Pia can leave and rejoin alive.
        Host.leave(pia); // no combat left: back alive
        pia = join("Pia");
        assertFalse(pia.isDeadOrDying());
    }

    @Test
    void d9PvPCommandSetsStateSyncsAndPlaysSounds() {
        ServerPlayer ema = joinOp("Ema");
        ServerPlayer fin = join("Fin");
        cmd(ema, "/pvp on");
        assertTrue(pvp().isPvPActive());
        assertEquals(new SyncPvPPayload(true, false), last(fin, SyncPvPPayload.class));
        assertEquals("msg.evveto.pvpcommand.001", lastChat(fin));
        // Each toggle plays its sound to every player. lastSound reads the newest sound packet Fin
        // received.
        assertEquals(EvveTo.PVP_SOUND.get(), lastSound(fin));
        cmd(ema, "/pvp random");
        assertTrue(pvp().isAleatoryActive());
        int ticks = pvp().getTicksUntilNextToggle();
        // 12,000 to 36,000 ticks is 10 to 30 minutes at 20 ticks per second.
        assertTrue(ticks >= 12_000 && ticks <= 36_000, "PvP on: 10-30 min, was " + ticks);
        // The payload carries (PvP active, random mode), so random shows as (true, true).
        assertEquals(new SyncPvPPayload(true, true), last(fin, SyncPvPPayload.class));
        cmd(ema, "/pvp off");
        assertFalse(pvp().isPvPActive());
        assertFalse(pvp().isAleatoryActive());
        assertEquals(new SyncPvPPayload(false, false), last(fin, SyncPvPPayload.class));
        assertEquals(EvveTo.PVP_OFF_SOUND.get(), lastSound(fin));
    }

    @Test
    void d10RandomPvPFlipsWhenTheCountdownRunsOut() {
        ServerPlayer gil = joinOp("Gil");
        cmd(gil, "/pvp random");
        // Random mode starts with PvP off. Setting the countdown to 1 makes the next tick flip it
        // on and draw a new period.
        tick(1);
        assertFalse(pvp().isPvPActive());
        pvp().setTicksUntilNextToggle(1); // the rest of the drawn period has passed
        tick(1);
        assertTrue(pvp().isPvPActive());
        assertTrue(pvp().isAleatoryActive());
        int ticks = pvp().getTicksUntilNextToggle();
        assertTrue(ticks >= 12_000 && ticks <= 36_000, "next period 10-30 min, was " + ticks);
        assertEquals(new SyncPvPPayload(true, true), last(gil, SyncPvPPayload.class));
        assertEquals("msg.evveto.evveto.041", lastChat(gil));
        assertEquals(EvveTo.PVP_SOUND.get(), lastSound(gil));
    }

    @Test
    void d11FinalPvPStartsRepeatingDuelMusicAndStopsIt() {
        ServerPlayer gus = joinOp("Gus");
        ServerPlayer hal = join("Hal");
        cmd(gus, "/finalpvp on");
        assertTrue(pvp().isPvPActive());
        assertEquals(new SyncPvPPayload(true, false), last(hal, SyncPvPPayload.class));
        assertEquals(1, received(hal, SyncFinalPvPSplashPayload.class).size());
        // Starting final PvP plays the duel music twice. 4390 ticks later the count has reached 4,
        // so the music is replayed while the mode lasts.
        assertEquals(2, duelMusicPlays());
        tick(4390);
        assertEquals(4, duelMusicPlays());

        cmd(gus, "/finalpvp off");
        assertFalse(pvp().isPvPActive());
        assertEquals(new SyncPvPPayload(false, false), last(hal, SyncPvPPayload.class));
        // Switching it off sends Hal a stop-sound packet for the duel music, and no further plays
        // follow in another 4390 ticks.
        assertTrue(hal.connection.getSentPackets().stream().anyMatch(p -> p instanceof ClientboundStopSoundPacket s
                && EvveTo.FINAL_DUEL_MUSIC.get().getLocation().equals(s.getName())));
        tick(4390);
        assertEquals(4, duelMusicPlays());
    }

    private long duelMusicPlays() {
        // Counts every duel-music play the overworld has recorded since the test began.
        return server.overworld().playedSounds.stream().filter(s -> s.sound() == EvveTo.FINAL_DUEL_MUSIC.get()).count();
    }

    @Test
    void d12AllianceNeedsCombatAcceptEndsItDenyBlocksAskingAgain() {
        ServerPlayer mia = joinOp("Mia");
        ServerPlayer ned = join("Ned");
        ServerPlayer olga = join("Olga");
        // Asking before any combat is refused with key 001.
        cmd(ned, "/mb request Mia");
        assertEquals("msg.evveto.mbcommand.001", lastChat(ned));
        cmd(mia, "/pvp on");
        // Mia's hits put both Ned and Olga in combat with her, which allows them to ask her for an
        // alliance.
        Host.attack(mia, ned);
        Host.attack(mia, olga);

        cmd(ned, "/mb request Mia");
        assertEquals("msg.evveto.mbcommand.005(Ned)", lastChat(mia));
        cmd(mia, "/mb deny");
        assertEquals("msg.evveto.mbcommand.010(Mia)", lastChat(ned));
        // After a deny, a new request from the same player is refused with 003.
        cmd(ned, "/mb request Mia");
        assertEquals("msg.evveto.mbcommand.003", lastChat(ned));

        cmd(olga, "/mb request Mia");
        cmd(mia, "/mb accept");
        assertEquals("msg.evveto.mbcommand.008(Mia)", lastChat(olga));
        tick(5);
        // Accepting Olga ends her combat with Mia, so after the next five-tick sync her blob is
        // empty while Ned's still names Mia.
        assertEquals("", last(olga, SyncCombatPayload.class).combatBlob()); // its combat ended
        assertTrue(last(ned, SyncCombatPayload.class).combatBlob().contains("|Mia|"));
        // No request is pending any more, so a second accept answers with 006.
        cmd(mia, "/mb accept");
        assertEquals("msg.evveto.mbcommand.006", lastChat(mia));
    }

    // ---- rules and error paths ----

    @Test
    void nonOpsAndBadInputAreRefusedWithoutChanges() {
        ServerPlayer wes = join("Wes");
        ServerPlayer xia = joinOp("Xia");
        // Wes is not an op, so every command here must be refused without changing state and
        // without any mod chat key.
        cmd(wes, "/danger level Wes 3");
        cmd(wes, "/danger time Wes set 60");
        cmd(wes, "/pvp on");
        cmd(wes, "/finalpvp on");
        cmd(wes, "/revenge revenge Xia");
        assertEquals(0, danger(wes));
        assertEquals(0L, dangerExpiry(wes));
        assertFalse(pvp().isPvPActive());
        assertFalse(revenge(wes).contains("revenge_target"));
        assertTrue(chat(wes).stream().noneMatch(s -> s.startsWith("msg.evveto.")));

        cmd(xia, "/danger time Wes push 60");
        assertEquals("msg.evveto.dangercommand.002", lastChat(xia));
        // 4 is outside the accepted levels. Level 3 is accepted in other tests, and here level and
        // expiry stay at 0.
        cmd(xia, "/danger level Wes 4");
        assertEquals(0L, dangerExpiry(wes));
        assertEquals(0, danger(wes));
        cmd(xia, "/revenge remove Xia Wes");
        assertEquals("msg.evveto.dangercommand.005", lastChat(xia));
        cmd(xia, "/revenge delete Nobody");
        assertEquals("msg.evveto.dangercommand.024(Nobody)", lastChat(xia));

        cmd(xia, "/pvp on");
        Host.attack(xia, wes);
        cmd(wes, "/revenge add Wes Xia");
        // Wes is in combat with Xia and has just added a revenge on her. His request is refused
        // with 002, while asking himself gives 001.
        cmd(wes, "/mb request Xia");
        assertEquals("msg.evveto.mbcommand.002", lastChat(wes));
        cmd(wes, "/mb request Wes");
        assertEquals("msg.evveto.mbcommand.001", lastChat(wes));
    }

    @Test
    void killRevengePercentagesFollowTheVictimsDangerAndTheKillersStopsAtThree() {
        ServerPlayer kim = joinOp("Kim");
        ServerPlayer lou = join("Lou");
        cmd(kim, "/pvp on");
        // Revenge percentage indexed by the victim's danger level: 60, 40, 20 and 0 for levels 0
        // to 3.
        int[] percent = {60, 40, 20, 0};
        for (int level = 0; level <= 3; level++) {
            cmd(kim, "/danger level Lou " + level);
            lou = kill(kim, lou);
            assertEquals(percent[level], revenge(lou).getInt("revenge_damage"), "victim danger " + level);
            assertEquals(percent[level], revenge(lou).getInt("revenge_defense"), "victim danger " + level);
            // Each kill raises Kim's danger by one up to a cap of 3: levels 1, 2, 3, 3 after the
            // four kills.
            assertEquals(Math.min(level + 1, 3), danger(kim));
        }
        // The fourth kill comes when Kim is already at 3, so it extends her expiry by another day
        // instead of raising the level.
        assertNear(System.currentTimeMillis() + 2 * DAY_MS, dangerExpiry(kim)); // at 3 a kill adds 24 h
    }

    @Test
    void revengeScalesDamageAndArmourAndMobDamageIgnoresArmourUnlessEsmerald() {
        ServerPlayer rae = joinOp("Rae");
        ServerPlayer sam = join("Sam");
        cmd(rae, "/pvp on");
        cmd(rae, "/danger level Rae 1");
        rae.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        // Damage Rae takes through the diamond chestplate before any revenge, used as the baseline
        // below.
        float armourCut = takes(rae, 10f, sam);

        cmd(rae, "/revenge add Rae Sam"); // 40 % at danger 1
        // Rae has danger 1, so her revenge bonus is 40 %: her 10-damage hit on Sam becomes 14.
        assertEquals(14f, takes(sam, 10f, rae), 0.001f);
        // Sam's hits on Rae keep only 60 % of the armour's saving. Example: a baseline of 8 saves
        // 2, 60 % of that is 1.2, so Rae takes 8.8.
        assertEquals(10f - (10f - armourCut) * 0.6f, takes(rae, 10f, sam), 0.001f);

        var zombie = EntityType.ZOMBIE.create(server.overworld());
        rae.heal(20f);
        float before = rae.getHealth();
        rae.hurt(rae.damageSources().mobAttack(zombie), 5f);
        // A zombie hit takes the full 5 despite the diamond chestplate. With the Esmerald
        // chestplate she loses less.
        assertEquals(before - 5f, rae.getHealth(), 0.001f);
        rae.setItemSlot(EquipmentSlot.CHEST, new ItemStack(EvveTo.ESMERALD_CHESTPLATE.get()));
        before = rae.getHealth();
        rae.hurt(rae.damageSources().mobAttack(zombie), 5f);
        assertTrue(rae.getHealth() > before - 5f);
    }

    /** The health a player hit loses. */
    private static float takes(ServerPlayer victim, float damage, ServerPlayer attacker) {
        // Healing by 40 first tops the victim up to full, so the hit starts from a known health.
        victim.heal(40f);
        float before = victim.getHealth();
        victim.hurt(attacker.damageSources().playerAttack(attacker), damage);
        return before - victim.getHealth();
    }

    @Test
    void expiryClearsOnlyWhatHasPassed() {
        ServerPlayer uma = joinOp("Uma");
        ServerPlayer vic = join("Vic");
        cmd(uma, "/danger level Uma 2");
        // Uma keeps 5 s of danger. Vic's expiry is pushed 60 s into the past, and his synced
        // seconds show 0 rather than a negative number.
        cmd(uma, "/danger time Uma set 5");
        cmd(uma, "/danger level Vic 1");
        cmd(uma, "/danger time Vic remove 86460"); // a minute more than the 24 h left
        assertEquals(new SyncDangerPayload(1, 0), last(vic, SyncDangerPayload.class));
        cmd(uma, "/revenge add Uma Vic");
        // Twenty game ticks pass but only milliseconds of wall-clock time, so Uma's 5 s and the
        // 40-minute revenge remain while Vic's past expiry is cleared.
        tick(20);
        assertEquals(2, danger(uma));
        assertEquals(0, danger(vic));
        assertEquals(vic.getUUID().toString(), revenge(uma).getString("revenge_target"));
    }
}
