/*
 * Drives the administration and login features through chat commands on a running server, then
 * checks the results in saved data, player position and health, the whitelist, spawned entities,
 * chat and overlay lines, and received payloads. Chat results are compared as message keys with
 * their arguments in parentheses, so each assertion checks which message was chosen and with what
 * values, not its wording. Most tests join an op player first to run the admin commands, plus
 * ordinary players where a second party is needed. Because join returns a new player object after
 * each leave, every rejoin is reassigned before the player is used again.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.command.SitCommand;
import com.evveto.command.SpawnBossCommand;
import com.evveto.data.BlacklistSavedData;
import com.evveto.data.HomeVillageSavedData;
import com.evveto.data.LoginSavedData;
import com.evveto.network.AnnouncementPayload;
import com.evveto.network.SyncBossWaypointPayload;
import com.evveto.network.SyncCoinsPayload;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserWhiteListEntry;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs A1-A11: the login gate, accounts and the administration commands. */
class AdminJobsTest extends ModTest {

    /**
     * Looks the saved data up again on every call, through the current server field, so it still
     * reads the right data after a test restarts the server and replaces that field.
     */
    private LoginSavedData login() {
        return LoginSavedData.get(server.overworld());
    }

    /** Moves the player away from spawn and back in through a leave, so the join starts somewhere known. */
    private ServerPlayer rejoinAt(ServerPlayer p, double x, double y, double z) {
        // Setting the position before the leave makes that spot the one saved with the player,
        // which the login gate later compares and restores.
        p.moveTo(x, y, z);
        Host.leave(p);
        // The caller must use the returned player, because the old object belongs to the
        // connection that was just closed.
        return join(p.getGameProfile().getName());
    }

    @Test
    void a1SetLoginTurnsTheGateOnAndOff() {
        ServerPlayer alice = joinOp("Alice");
        // Each switch is checked both in the saved flag and in the key sent back, so on and off
        // are expected to give two different keys.
        cmd(alice, "/setlogin on");
        assertTrue(login().isEnabled());
        assertEquals("msg.evveto.setlogincommand.001", lastChat(alice));
        cmd(alice, "/setlogin off");
        assertFalse(login().isEnabled());
        assertEquals("msg.evveto.setlogincommand.002", lastChat(alice));
    }

    @Test
    void a2TheLoginGateHoldsAJoiningPlayerAtTheHomeVillage() {
        ServerPlayer alice = joinOp("Alice");
        // The home village target is block 40, 64, 40, and a held player is expected at the block
        // centre, 40.5, 64, 40.5.
        HomeVillageSavedData.get(server.overworld()).setTarget(Level.OVERWORLD, new BlockPos(40, 64, 40));
        cmd(alice, "/setlogin on");
        ServerPlayer bob = join("Bob");
        assertEquals(new Vec3(40.5, 64, 40.5), bob.position());
        assertEquals("msg.evveto.evveto.017", lastChat(bob));

        // A held player who moves is put back within one tick.
        bob.moveTo(45, 64, 45);
        tick(1);
        assertEquals(new Vec3(40.5, 64, 40.5), bob.position());

        // While held, using an item, breaking a block and placing a block are all refused, and the
        // placed-at spot stays air.
        bob.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLDEN_APPLE));
        Host.use(bob);
        assertFalse(bob.isUsingItem());
        BlockPos stone = new BlockPos(41, 64, 40);
        server.overworld().setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        assertFalse(Host.breakBlock(bob, stone));
        bob.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIRT));
        assertEquals(InteractionResult.FAIL, Host.place(bob, new BlockPos(42, 64, 40)));
        assertTrue(server.overworld().getBlockState(new BlockPos(42, 64, 40)).isAir());
        float health = bob.getHealth();
        // Damage is refused and health is unchanged, so a held player cannot be hurt.
        assertFalse(bob.hurt(bob.damageSources().generic(), 4));
        assertEquals(health, bob.getHealth());

        // After 100 ticks still held, a different key is expected as the latest chat line.
        tick(100);
        assertEquals("msg.evveto.evveto.009", lastChat(bob));
    }

    @Test
    void a3RegisterAndLoginKeepASaltedHashAndFreeThePlayer() {
        ServerPlayer alice = joinOp("Alice");
        // Bob joins before the gate is on, so he is not held, and leaves at 20, 70, 20. That spot
        // becomes his known position.
        ServerPlayer bob = rejoinAt(join("Bob"), 20, 70, 20);
        cmd(alice, "/setlogin on");
        // Rejoining with the gate on sends him away from that spot to wait for a login.
        bob = rejoinAt(bob, 20, 70, 20);
        assertNotEquals(new Vec3(20, 70, 20), bob.position());

        cmd(bob, "/register secreto");
        assertEquals("msg.evveto.registercommand.003", lastChat(bob));
        // Registering releases him and puts him back at the exact spot he had before the gate held
        // him.
        assertEquals(new Vec3(20, 70, 20), bob.position());
        assertFalse(EvveTo.isPendingLogin(bob.getUUID()));
        // The saved form is read under players, then the player's UUID, and must not contain the
        // password text anywhere.
        CompoundTag stored = login().save(new CompoundTag(), null).getCompound("players").getCompound(bob.getUUID().toString());
        assertFalse(stored.toString().contains("secreto"));
        // The same password registered by a second player must give a different salt and a
        // different hash, so each account gets its own salt.
        cmd(alice, "/register secreto");
        CompoundTag other = login().save(new CompoundTag(), null).getCompound("players").getCompound(alice.getUUID().toString());
        assertNotEquals(stored.getString("salt"), other.getString("salt"));
        assertNotEquals(stored.getString("hash"), other.getString("hash"));

        bob = rejoinAt(bob, 20, 70, 20);
        assertEquals("msg.evveto.evveto.016", lastChat(bob));
        // A wrong password kicks the player with this key, and he is then no longer on the player
        // list.
        cmd(bob, "/login otra");
        assertEquals("msg.evveto.logincommand.004", bob.connection.getDisconnectReason().getString());
        assertNull(server.getPlayerList().getPlayer(bob.getUUID()));

        // With the right password he is returned to 20, 70, 20 and can take damage again.
        bob = join("Bob");
        cmd(bob, "/login secreto");
        assertEquals("msg.evveto.logincommand.003", lastChat(bob));
        assertEquals(new Vec3(20, 70, 20), bob.position());
        assertTrue(bob.hurt(bob.damageSources().generic(), 4));
    }

    @Test
    void a4RecoverLoginResetsTheRegistrationAndKicks() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/setlogin on");
        ServerPlayer bob = join("Bob");
        cmd(bob, "/register secreto");
        // Recovering a login removes the registration, kicks the online player and reports the
        // name back to the op.
        cmd(alice, "/recoverlogin Bob");
        assertFalse(login().isRegistered(bob.getUUID()));
        assertEquals("msg.evveto.recoverlogincommand.002", bob.connection.getDisconnectReason().getString());
        assertEquals("msg.evveto.recoverlogincommand.003(Bob)", lastChat(alice));

        // An unknown name gives a different key that carries the name as typed.
        cmd(alice, "/recoverlogin Nadie");
        assertEquals("msg.evveto.recoverlogincommand.001(Nadie)", lastChat(alice));
    }

    @Test
    void a4RecoverLoginFindsAnOfflinePlayerInTheProfileCache() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/setlogin on");
        ServerPlayer carol = join("Carol");
        cmd(carol, "/register secreto");
        Host.leave(carol);
        // Carol is offline, and the name is given in lower case. She is still found through the
        // profile cache, and the reply carries the stored spelling, Carol.
        cmd(alice, "/recoverlogin carol");
        assertFalse(login().isRegistered(carol.getUUID()));
        assertEquals("msg.evveto.recoverlogincommand.003(Carol)", lastChat(alice));
    }

    @Test
    void a5MaintenanceEmptiesEnforcesAndRestoresTheWhitelist() {
        ServerPlayer alice = joinOp("Alice");
        // Bob joins and leaves only so that his profile is known to the server.
        Host.leave(join("Bob"));
        var list = server.getPlayerList();
        // Dave never joined: the game's command resolves his name to a profile all the same.
        cmd(alice, "/whitelist add Bob");
        cmd(alice, "/whitelist add Dave");

        // Maintenance on moves both entries out of the whitelist, leaves it empty and turns
        // whitelist use on. As a result, neither listed player can join.
        cmd(alice, "/maintenance on");
        assertEquals("msg.evveto.maintenancecommand.001(2)", lastChat(alice));
        assertEquals(0, list.getWhiteList().getUserList().length);
        assertTrue(list.isUsingWhitelist());
        assertNull(join("Bob"));
        assertNull(join("Dave"));
        // Turning it on a second time gives its own key and does not move the saved entries again.
        cmd(alice, "/maintenance on");
        assertEquals("msg.evveto.maintenancecommand.004", lastChat(alice));

        // Turning it off puts both names back in their order and turns whitelist use off again,
        // because it was off before maintenance began.
        cmd(alice, "/maintenance off");
        assertEquals("msg.evveto.maintenancecommand.002(2)", lastChat(alice));
        assertEquals(List.of("Bob", "Dave"), List.of(list.getWhiteList().getUserList()));
        assertFalse(list.isUsingWhitelist());
        assertNotNull(join("Bob"));
        assertNotNull(join("Dave"));
    }

    @Test
    void a5MaintenanceSurvivesARestart() {
        ServerPlayer alice = joinOp("Alice");
        // This time the whitelist is already in use before maintenance, so turning maintenance off
        // is expected to leave it in use.
        server.getPlayerList().getWhiteList().add(new UserWhiteListEntry(join("Bob").getGameProfile()));
        server.getPlayerList().setUsingWhiteList(true);
        cmd(alice, "/maintenance on");
        // The server field is replaced after the restart, and a fresh op is joined, because the
        // players from before the stop are gone.
        server.stop();
        server = Host.start(world);

        cmd(joinOp("Alice"), "/maintenance off");
        assertEquals(List.of("Bob"), List.of(server.getPlayerList().getWhiteList().getUserList()));
        assertTrue(server.getPlayerList().isUsingWhitelist());
    }

    @Test
    void a6TheBlacklistIsEnforcedOnCraftPickupInventoryPlaceAndMobs() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/blacklist add item minecraft:dirt");
        assertEquals("msg.evveto.blacklistcommand.002(minecraft:dirt)", lastChat(alice));
        // An id that names no item is refused with a key that carries the id, and nothing is
        // added.
        cmd(alice, "/blacklist add item minecraft:no_such_item");
        assertEquals("msg.evveto.blacklistcommand.001(minecraft:no_such_item)", lastChat(alice));

        // Crafting a blacklisted result gives an empty stack and a chat message.
        ItemStack crafted = Host.craft(alice, new ItemStack(Items.DIRT, 4), new net.minecraft.world.SimpleContainer(9));
        assertTrue(crafted.isEmpty());
        assertEquals("msg.evveto.evveto.007", lastChat(alice));

        ItemEntity onGround = new ItemEntity(server.overworld(), alice.getX(), alice.getY(), alice.getZ(), new ItemStack(Items.DIRT));
        server.overworld().addFreshEntity(onGround);
        // Picking up a blacklisted item is refused, and the notice goes to the overlay, not to
        // chat, so the last overlay line is checked.
        Host.pickUp(alice, onGround);
        assertFalse(alice.getInventory().contains(new ItemStack(Items.DIRT)));
        assertEquals("msg.evveto.evveto.023", alice.connection.getOverlay().get(alice.connection.getOverlay().size() - 1).getString());

        // Blacklisted items already in the inventory are taken out within 20 ticks, and the player
        // is told in chat.
        alice.getInventory().add(new ItemStack(Items.DIRT, 3));
        tick(20);
        assertFalse(alice.getInventory().contains(new ItemStack(Items.DIRT)));
        assertEquals("msg.evveto.evveto.024", lastChat(alice));

        // Blocks have their own list, separate from items, so dirt as a block must be added before
        // placing it is refused.
        cmd(alice, "/blacklist add block minecraft:dirt");
        BlockPos at = alice.blockPosition().east(2);
        alice.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIRT));
        assertEquals(InteractionResult.FAIL, Host.place(alice, at));
        assertTrue(server.overworld().getBlockState(at).isAir());
        assertEquals("msg.evveto.evveto.005", lastChat(alice));

        cmd(alice, "/blacklist add mob minecraft:zombie");
        // A blacklisted mob type is refused when added to the world, and the entity is marked
        // removed.
        Entity zombie = EntityType.ZOMBIE.create(server.overworld());
        assertFalse(server.overworld().addFreshEntity(zombie));
        assertTrue(zombie.isRemoved());
    }

    @Test
    void a6BlacklistRemoveLiftsAnEntryAndListShowsTheRest() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/blacklist add item minecraft:dirt");
        cmd(alice, "/blacklist add mob minecraft:zombie");
        cmd(alice, "/blacklist remove item minecraft:dirt");
        assertEquals("msg.evveto.blacklistcommand.007(minecraft:dirt)", lastChat(alice));
        // Removing an entry that is no longer present gives a separate key with no argument.
        cmd(alice, "/blacklist remove item minecraft:dirt");
        assertEquals("msg.evveto.blacklistcommand.018", lastChat(alice));
        // Once dirt is lifted from the item list, dirt in the inventory survives 20 ticks.
        alice.getInventory().add(new ItemStack(Items.DIRT));
        tick(20);
        assertTrue(alice.getInventory().contains(new ItemStack(Items.DIRT)));

        cmd(alice, "/blacklist list");
        // The list reply arrives as a single chat message split by newlines. Line index 1 is
        // expected to end in a key, and line index 3 in the remaining mob id.
        String[] lines = lastChat(alice).split("\n");
        assertTrue(lines[1].endsWith("msg.evveto.blacklistcommand.014"));
        assertTrue(lines[3].endsWith("minecraft:zombie"));
    }

    @Test
    void a7AnnouncementReachesEveryoneAndTranslateGivesTheEnglishPart() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        int before = chat(bob).size();
        // Before any announcement, asking for the translation sends nothing at all, so the chat
        // size does not change.
        cmd(bob, "/announcement_translate");
        assertEquals(before, chat(bob).size());

        // The first word becomes the title, and the bracketed part is split off as the English
        // text. Every online player gets the payload and the announcement sound.
        cmd(alice, "/announcement Aviso Hola a todos [Hello everyone]");
        for (ServerPlayer p : List.of(alice, bob)) {
            assertEquals(List.of(new AnnouncementPayload("Aviso", "Hola a todos", "Hello everyone")), received(p, AnnouncementPayload.class));
            assertTrue(p.connection.getSentPackets().stream().anyMatch(pk -> pk instanceof ClientboundSoundPacket s
                    && s.getSound().value() == EvveTo.ANNOUNCEMENT_SOUND.get()));
        }
        cmd(bob, "/announcement_translate");
        assertEquals("Hello everyone", lastChat(bob));

        // With no bracketed part, the English text is the same as the body.
        cmd(alice, "/announcement Aviso Sin traduccion");
        assertEquals(new AnnouncementPayload("Aviso", "Sin traduccion", "Sin traduccion"), received(bob, AnnouncementPayload.class).get(1));
    }

    @Test
    void a8SpawnBossSpawnsATaggedBossAndAnnouncesIt() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/spawnboss wither");
        // The boss is expected within 2 blocks of the op who ran the command, and it is the first
        // mob found there.
        Mob boss = server.overworld().getEntitiesOfClass(Mob.class, alice.getBoundingBox().inflate(2)).get(0);
        assertEquals(EntityType.WITHER, boss.getType());
        assertTrue(boss.getPersistentData().getBoolean(SpawnBossCommand.BOSS_TAG));
        // The other player is sent the boss's entity id for a waypoint and an announcement titled
        // BOSS.
        assertEquals(List.of(new SyncBossWaypointPayload(boss.getId())), received(bob, SyncBossWaypointPayload.class));
        assertEquals("BOSS", received(bob, AnnouncementPayload.class).get(0).title());
        // Only the start of the reply is checked, because its second argument is not fixed here.
        assertTrue(lastChat(alice).startsWith("msg.evveto.spawnbosscommand.004(wither, "));

        cmd(alice, "/spawnboss godzilla");
        assertEquals("msg.evveto.spawnbosscommand.001(godzilla)", lastChat(alice));
        // A bare name is turned into the namespaced id shown in the reply. That reply uses a
        // different key from the one for an unknown name.
        cmd(alice, "/spawnboss ignis");
        assertEquals("msg.evveto.spawnbosscommand.002(cataclysm:ignis)", lastChat(alice));
    }

    @Test
    void a9SitSeatsOnAHiddenCartAndStandsUpAgain() {
        ServerPlayer alice = join("Alice");
        cmd(alice, "/sit");
        assertEquals("msg.evveto.sitcommand.003", lastChat(alice));
        Minecart cart = (Minecart) alice.getVehicle();
        // The seat is an invisible minecart tagged in its persistent data. That tag is what lets
        // the next sit tell it apart from an ordinary cart.
        assertTrue(cart.isInvisible() && cart.getPersistentData().getBoolean(SitCommand.SIT_CART_TAG));
        cmd(alice, "/sit");
        assertEquals("msg.evveto.sitcommand.001", lastChat(alice));
        assertNull(alice.getVehicle());
        assertTrue(cart.isRemoved());

        // An untagged cart the player rides by choice is left alone, with its own key, and the
        // player stays seated.
        Minecart plain = new Minecart(EntityType.MINECART, server.overworld());
        server.overworld().addFreshEntity(plain);
        alice.startRiding(plain, true);
        cmd(alice, "/sit");
        assertEquals("msg.evveto.sitcommand.002", lastChat(alice));
        assertEquals(plain, alice.getVehicle());
    }

    @Test
    void a10CoinsSetsAddsAndReadsAPlayersCoins() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/coins set Bob 50");
        // 50 set plus 7 added gives 57, and the latest coins payload sent to the player carries
        // the same number.
        cmd(alice, "/coins add Bob 7");
        assertEquals(57, bob.getData(EvveTo.COINS.get()));
        assertEquals(new SyncCoinsPayload(57), received(bob, SyncCoinsPayload.class).get(received(bob, SyncCoinsPayload.class).size() - 1));
        // 57 minus 100 would be -43, and the balance is expected to stop at 0 instead.
        cmd(alice, "/coins add Bob -100");
        assertEquals(0, bob.getData(EvveTo.COINS.get()));
        cmd(alice, "/coins get Bob");
        assertEquals("msg.evveto.coinscommand.001(Bob, 0)", lastChat(alice));

        // An unknown player name must not produce any coins reply key.
        cmd(alice, "/coins set Nadie 5");
        assertFalse(lastChat(alice).startsWith("msg.evveto.coinscommand"));
    }

    @Test
    void a11MobsScaleWithThePlayersAverageLevel() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        // Alice at level 50 and Bob at level 0 average 25. The zombie's base health of 20 is
        // expected at 30, which is 1.5 times, the same factor applied to its attack damage.
        alice.setExperienceLevels(50);
        Mob zombie = EntityType.ZOMBIE.create(server.overworld());
        zombie.moveTo(bob.getX() + 3, bob.getY(), bob.getZ());
        server.overworld().addFreshEntity(zombie);
        assertEquals(30.0, zombie.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
        assertEquals(1.5 * zombie.getAttributeBaseValue(Attributes.ATTACK_DAMAGE), zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);

        // Raising Bob to 50 makes the average 50. The same zombie then reads 40 with no respawn,
        // so the scaling follows the players' levels while the mob is alive.
        bob.setExperienceLevels(50);
        assertEquals(40.0, zombie.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
    }

    @Test
    void adminCommandsAreRefusedWithoutOp2() {
        ServerPlayer bob = join("Bob");
        // A player without op level 2 runs every admin command. The checks below confirm that none
        // of them had any effect.
        for (String c : List.of("/setlogin on", "/recoverlogin Bob", "/maintenance on", "/blacklist add mob minecraft:zombie",
                "/announcement a b", "/spawnboss wither", "/coins set Bob 9")) {
            cmd(bob, c);
        }
        assertNull(bob.connection.getDisconnectReason());
        assertTrue(server.overworld().getEntitiesOfClass(Mob.class, bob.getBoundingBox().inflate(8)).isEmpty());
        assertFalse(login().isEnabled());
        assertFalse(server.getPlayerList().isUsingWhitelist());
        assertTrue(BlacklistSavedData.get(server.overworld()).getMobs().isEmpty());
        assertTrue(received(bob, AnnouncementPayload.class).isEmpty());
        assertEquals(0, bob.getData(EvveTo.COINS.get()));
    }

    @Test
    void loginCommandsRefuseOutOfTurn() {
        ServerPlayer alice = joinOp("Alice");
        // With the gate off, register and login each answer with their own key and store nothing.
        cmd(alice, "/register secreto");
        assertEquals("msg.evveto.registercommand.001", lastChat(alice));
        cmd(alice, "/login secreto");
        assertEquals("msg.evveto.logincommand.001", lastChat(alice));
        assertFalse(login().isRegistered(alice.getUUID()));

        // The op was already online when the gate turned on, so the op is not held. Logging in
        // before registering gives a key and no kick.
        cmd(alice, "/setlogin on");
        cmd(alice, "/login secreto");
        assertEquals("msg.evveto.logincommand.002", lastChat(alice));
        assertNull(alice.connection.getDisconnectReason());
        cmd(alice, "/register secreto");
        // A second registration is refused and the first password stays valid.
        cmd(alice, "/register otra");
        assertEquals("msg.evveto.registercommand.002", lastChat(alice));
        assertTrue(login().checkPassword(alice.getUUID(), "secreto"));
    }

    @Test
    void aPlayerWhoLeavesBeforeLoggingInIsStillReturnedToTheFirstSpot() {
        ServerPlayer alice = joinOp("Alice");
        HomeVillageSavedData.get(server.overworld()).setTarget(Level.OVERWORLD, new BlockPos(40, 64, 40));
        ServerPlayer bob = rejoinAt(join("Bob"), 20, 70, 20);
        cmd(alice, "/setlogin on");
        bob = rejoinAt(bob, 20, 70, 20);
        // Leaving while held and joining again keeps the player held. Registering still returns
        // him to 20, 70, 20, not to the village spot where he left, so leaving does not overwrite
        // the saved spot.
        Host.leave(bob);
        bob = join("Bob");
        assertTrue(EvveTo.isPendingLogin(bob.getUUID()));
        cmd(bob, "/register secreto");
        assertEquals(new Vec3(20, 70, 20), bob.position());
    }
}
