/*
 * Exercises teams, roleplayer roles and each role's behaviour end to end. Each test joins players
 * on the inherited server and drives them with chat commands, Host actions, client key presses and
 * clicks, then checks saved data, attributes, inventories, chat keys and the payloads each player
 * received. Roles are always assigned through the same /roleplayer command an operator types, so
 * every role test also passes the command's permission check. Chat and received payloads build up
 * per player across a test, so checks read the newest entry or filter by prefix unless the whole
 * sequence is the point.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.client.CajaDeGalletasScreen;
import com.evveto.data.RoleplayerSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.entity.ChanclaProjectile;
import com.evveto.network.RequestTeamsStatsPayload;
import com.evveto.network.SyncAnyoneHasDecepcionPayload;
import com.evveto.network.SyncFranAngryPayload;
import com.evveto.network.SyncRoleplayersPayload;
import com.evveto.network.SyncTeamsPayload;
import com.evveto.network.SyncTeamsStatsPayload;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;
import standin.Network;

class RolesJobsTest extends ModTest {
    /**
     * Assigns the role by having op run /roleplayer set with who's scoreboard name, then returns
     * who. It asserts nothing, so a refused command only shows up when a later check fails.
     */
    private ServerPlayer role(ServerPlayer op, ServerPlayer who, String role) {
        cmd(op, "/roleplayer set " + who.getScoreboardName() + " " + role);
        return who;
    }

    /**
     * Adds up stack sizes of item over the main inventory list only, so armour and offhand stacks
     * are not counted; the result is 0 when none is held.
     */
    private long count(ServerPlayer p, net.minecraft.world.item.Item item) {
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Two teams are created, players moved, Alice kicked and azules deleted, leaving rojos as the
     * only team with Bob in it. The colour argument FF0000 is read as hex 0xFF0000, and Bob's last
     * teams payload carries exactly the current encodeBlob. Pressing G and clicking the fixed
     * point leads to a stats reply for Alice holding a single pipe-separated record that starts
     * with Bob's UUID.
     */
    @Test
    void q6TeamsCommandSyncsAndStatsAnswerTheManual() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/teams create rojos RJ FF0000 1");
        cmd(alice, "/teams create azules AZ 0000FF 2");
        cmd(alice, "/teams join Bob rojos");
        cmd(alice, "/teams join Alice azules");
        cmd(alice, "/teams kick Alice");
        cmd(alice, "/teams delete azules");
        TeamsSavedData data = TeamsSavedData.get(server.overworld());
        assertEquals(List.of("rojos"), data.getAllTeamsOrdered().stream().map(TeamsSavedData.Team::name).toList());
        assertEquals("rojos", data.findTeamOf(bob.getUUID()).name());
        assertEquals(0xFF0000, data.getTeam("rojos").color());
        assertEquals(data.encodeBlob(), received(bob, SyncTeamsPayload.class).getLast().teamsBlob());
        ClientBoot.pressKey('G');
        tick(1);
        ClientBoot.clickPoint(327, 131);
        assertEquals(bob.getUUID() + "|0|5|1", received(alice, SyncTeamsStatsPayload.class).getLast().statsBlob());
    }

    /**
     * Bob is not an operator and gets Unknown command. Alice's chat holds, in order: the bad
     * colour zz, the successful create echoing its arguments, the duplicate rojos, the unknown
     * team on join, kicking Bob who joined no team, and the unknown team on delete. Only one team
     * exists afterwards.
     */
    @Test
    void q6TeamsRefusals() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(bob, "/teams create x X FF0000 1");
        cmd(alice, "/teams create rojos RJ zz 1");
        cmd(alice, "/teams create rojos RJ FF0000 1");
        cmd(alice, "/teams create rojos RJ FF0000 1");
        cmd(alice, "/teams join Bob verdes");
        cmd(alice, "/teams kick Bob");
        cmd(alice, "/teams delete verdes");
        assertTrue(lastChat(bob).startsWith("Unknown command"));
        assertEquals(List.of("msg.evveto.teamscommand.001(zz)", "msg.evveto.teamscommand.003(rojos, RJ, FF0000, 1)",
                "msg.evveto.teamscommand.002(rojos)", "msg.evveto.teamscommand.004(verdes)",
                "msg.evveto.teamscommand.007(Bob)", "msg.evveto.teamscommand.004(verdes)"), chat(alice));
        assertEquals(1, TeamsSavedData.get(server.overworld()).getAllTeamsOrdered().size());
    }

    /**
     * fran gives scale 0.7, max health 4 and one CERBEZA. Switching to andrea takes the CERBEZA
     * away, gives one CAJA_DE_GALLETAS and restores 20 health, so a new role undoes the previous
     * one first. pablo_boss gives 1024 health and scale 2. Remove clears the saved role and puts
     * scale back to 1. Unknown names and non-operators are refused.
     */
    @Test
    void q7RoleplayerSetAppliesRoleAndRemoveReverts() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        role(alice, bob, "fran");
        assertEquals("fran", RoleplayerSavedData.get(server.overworld()).getRole(bob.getUUID()));
        // Attribute values are doubles, hence the 1e-6 tolerance.
        assertEquals(0.7, bob.getAttributeValue(Attributes.SCALE), 1e-6);
        assertEquals(4.0, bob.getMaxHealth(), 1e-6);
        assertEquals(1, count(bob, EvveTo.CERBEZA.get()));
        assertTrue(received(alice, SyncRoleplayersPayload.class).getLast().rolesBlob().contains(bob.getUUID().toString()));
        role(alice, bob, "andrea");
        assertEquals(0, count(bob, EvveTo.CERBEZA.get()));
        assertEquals(1, count(bob, EvveTo.CAJA_DE_GALLETAS.get()));
        assertEquals(20.0, bob.getMaxHealth(), 1e-6);
        role(alice, bob, "pablo_boss");
        assertEquals(1024.0, bob.getMaxHealth(), 1e-6);
        assertEquals(2.0, bob.getAttributeValue(Attributes.SCALE), 1e-6);
        // The test expects PABLO_BOSS_ATTACK_4 at exactly index 3 of the main inventory.
        assertTrue(bob.getInventory().items.get(3).is(EvveTo.PABLO_BOSS_ATTACK_4.get()));
        cmd(alice, "/roleplayer remove Bob");
        assertNull(RoleplayerSavedData.get(server.overworld()).getRole(bob.getUUID()));
        assertEquals(1.0, bob.getAttributeValue(Attributes.SCALE), 1e-6);
        assertEquals("msg.evveto.roleplayercommand.002(Bob)", lastChat(alice));
        cmd(alice, "/roleplayer set Nobody fran");
        assertEquals("msg.evveto.roleplayercommand.001(Nobody)", lastChat(alice));
        cmd(bob, "/roleplayer set Bob fran");
        assertTrue(lastChat(bob).startsWith("Unknown command"));
    }

    /**
     * Bob's hit leaves fran at 4 health and puts her UUID in Bob's angry blob. Her hit on Bob does
     * exactly 1 damage and empties that blob. Interacting with Bob mounts her on him, a second
     * interaction dismounts her, and her box is then at most 0.6 high. A sneaking use plus 61
     * ticks leaves her riding a goat. Her CERBEZA cannot be tossed.
     */
    @Test
    void q8FranAngersRidesWhistlesAndKeepsHerCerbeza() {
        ServerPlayer fran = joinOp("Fran");
        ServerPlayer bob = join("Bob");
        role(fran, fran, "fran");
        Host.attack(bob, fran);
        // 4 is fran's full max health, so Bob's hit took nothing off.
        assertEquals(4.0f, fran.getHealth());
        assertEquals(fran.getUUID().toString(), received(bob, SyncFranAngryPayload.class).getLast().angryBlob());
        float before = bob.getHealth();
        Host.attack(fran, bob);
        assertEquals(before - 1, bob.getHealth());
        assertEquals("", received(bob, SyncFranAngryPayload.class).getLast().angryBlob());
        Host.interact(fran, bob);
        assertSame(bob, fran.getVehicle());
        Host.interact(fran, bob);
        assertNull(fran.getVehicle());
        assertTrue(fran.getBbHeight() <= 0.6f);
        fran.setShiftKeyDown(true);
        // The sync runs before the use so that the sneaking state set above is in effect for it.
        ClientBoot.sync();
        Host.use(fran);
        tick(61);
        assertTrue(fran.getVehicle() != null && fran.getVehicle().getType() == EntityType.GOAT);
        var items = fran.getInventory().items;
        int slot = items.indexOf(items.stream().filter(s -> s.is(EvveTo.CERBEZA.get())).findFirst().orElseThrow());
        // List.set returns the old element, so this line moves the CERBEZA: its slot becomes EMPTY
        // and the stack it held is written into slot 0, replacing whatever slot 0 held. When slot
        // is 0, the stack goes back where it was.
        items.set(0, items.set(slot, ItemStack.EMPTY));
        fran.getInventory().selected = 0;
        assertNull(Host.toss(fran));
        assertEquals(1, count(fran, EvveTo.CERBEZA.get()));
    }

    /**
     * Andrea cannot toss the CAJA_DE_GALLETAS, and using it opens CajaDeGalletasScreen, whose
     * buttons are found by their label key. Button 003 gives a GALLETA_DE_LA_ABUELITA. Button 004
     * cannot be clicked until some player has DECEPCION_A_TUS_MAYORES and the flag is broadcast;
     * after that it gives a CHANCLA. Button 006 seats her in a minecart that is at y -64 after 40
     * ticks. The 002 screen lists Bob, and picking him leaves Andrea invisible and within 3 blocks
     * of him.
     */
    @Test
    void q9CajaDeGalletasScreenButtons() {
        ServerPlayer andrea = joinOp("Andrea");
        ServerPlayer bob = join("Bob");
        role(andrea, andrea, "andrea");
        andrea.getInventory().selected = andrea.getInventory().items.indexOf(andrea.getInventory().items.stream()
                .filter(s -> s.is(EvveTo.CAJA_DE_GALLETAS.get())).findFirst().orElseThrow());
        assertNull(Host.toss(andrea));
        assertEquals(1, count(andrea, EvveTo.CAJA_DE_GALLETAS.get()));
        tick(1);
        Host.use(andrea);
        assertTrue(Minecraft.getInstance().screen instanceof CajaDeGalletasScreen);
        assertTrue(ClientBoot.clickButton("msg.evveto.cajadegalletasscreen.003"));
        assertEquals(1, count(andrea, EvveTo.GALLETA_DE_LA_ABUELITA.get()));
        assertFalse(ClientBoot.clickButton("msg.evveto.cajadegalletasscreen.004"));
        bob.addEffect(new MobEffectInstance(EvveTo.DECEPCION_A_TUS_MAYORES, 600, 0));
        EvveTo.broadcastAnyoneHasDecepcion(server);
        // A render pass runs after the broadcast and before 004 is clicked again.
        ClientBoot.render();
        assertTrue(ClientBoot.clickButton("msg.evveto.cajadegalletasscreen.004"));
        assertEquals(1, count(andrea, EvveTo.CHANCLA.get()));
        assertTrue(ClientBoot.clickButton("msg.evveto.cajadegalletasscreen.006"));
        Entity chair = andrea.getVehicle();
        assertTrue(chair instanceof Minecart, String.valueOf(chair));
        tick(40);
        assertEquals(-64.0, chair.getY());
        // 256 is GLFW's Escape key code; it closes the screen before the CHANCLA is selected and
        // used.
        ClientBoot.pressKey(256);
        andrea.getInventory().selected = andrea.getInventory().items.indexOf(andrea.getInventory().items.stream()
                .filter(s -> s.is(EvveTo.CHANCLA.get())).findFirst().orElseThrow());
        Host.use(andrea);
        // Exactly one ChanclaProjectile within 8 blocks shows that one use throws one.
        List<ChanclaProjectile> thrown = andrea.serverLevel().getEntitiesOfClass(ChanclaProjectile.class, andrea.getBoundingBox().inflate(8));
        assertEquals(1, thrown.size());
        assertEquals(EvveTo.CHANCLA_PROJECTILE.get(), thrown.get(0).getType());
        Minecraft.getInstance().setScreen(new CajaDeGalletasScreen());
        ClientBoot.clickButton("msg.evveto.cajadegalletasscreen.002");
        ClientBoot.clickButton("Bob");
        assertTrue(andrea.isInvisible());
        assertTrue(andrea.distanceTo(bob) < 3);
    }

    /**
     * The reward is a matter of chance, so cookies are eaten until coins change. Food is set to 0
     * so the cookie can be eaten, and each try gets 40 ticks to finish. The post-increment
     * compares the old count, so at most 200 cookies are tried, with eaten running 0 to 199.
     * Exactly 10 coins must result; a different amount, or none after 200 tries, fails.
     */
    @Test
    void q9AndreaCookiesSometimesGiveTenCoins() {
        ServerPlayer andrea = joinOp("Andrea");
        role(andrea, andrea, "andrea");
        int eaten = 0;
        while (andrea.getData(EvveTo.COINS.get()) == 0 && eaten++ < 200) {
            andrea.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(Items.COOKIE));
            andrea.getFoodData().setFoodLevel(0);
            Host.use(andrea);
            tick(40);
        }
        assertEquals(10, andrea.getData(EvveTo.COINS.get()));
    }

    /**
     * Andrea tosses a GALLETA_DE_LA_ABUELITA and Bob picks it up, while Carl's is added straight
     * to his inventory. After 600 ticks Bob's galleta is gone, he has DECEPCION_A_TUS_MAYORES, and
     * his last payload says someone has it. Carl, whose galleta was never tossed, is unaffected.
     */
    @Test
    void q10AGalletaTossedAndHeld600TicksCursesItsHolder() {
        ServerPlayer andrea = joinOp("Andrea");
        ServerPlayer bob = join("Bob");
        ServerPlayer carl = join("Carl");
        role(andrea, andrea, "andrea");
        // Hotbar slot 8 is selected, and the galleta replaces whatever it held.
        andrea.getInventory().selected = 8;
        andrea.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(EvveTo.GALLETA_DE_LA_ABUELITA.get()));
        Host.pickUp(bob, Host.toss(andrea));
        carl.getInventory().add(new ItemStack(EvveTo.GALLETA_DE_LA_ABUELITA.get()));
        tick(600);
        assertEquals(0, count(bob, EvveTo.GALLETA_DE_LA_ABUELITA.get()));
        assertTrue(bob.hasEffect(EvveTo.DECEPCION_A_TUS_MAYORES));
        assertTrue(received(bob, SyncAnyoneHasDecepcionPayload.class).getLast().anyoneHasIt());
        assertFalse(carl.hasEffect(EvveTo.DECEPCION_A_TUS_MAYORES), "another galleta curses no one");
    }

    /**
     * Interacting with Bob swallows him: Bob rides Pablo and is invisible. A sneaking use ejects
     * Bob, who is visible again and moving upward. A spider he interacts with is dead within 100
     * ticks. Using two TNT at food 0 leaves one and fills food to 20. Carl's attack does no damage
     * and sets Carl's vertical speed to exactly 0.65. A zombie's 3-point hit lands on the zombie
     * instead. A 10-block fall costs nothing and pushes Carl, standing 2 blocks to +x, toward +x.
     */
    @Test
    void q11PabloSwallowsLaunchesEatsAndReflects() {
        ServerPlayer pablo = joinOp("Pablo");
        ServerPlayer bob = join("Bob");
        ServerPlayer carl = join("Carl");
        role(pablo, pablo, "pablo");
        Host.interact(pablo, bob);
        assertSame(pablo, bob.getVehicle());
        assertTrue(bob.isInvisible());
        pablo.setShiftKeyDown(true);
        ClientBoot.sync();
        Host.use(pablo);
        assertNull(bob.getVehicle());
        assertFalse(bob.isInvisible());
        assertTrue(bob.getDeltaMovement().y > 0);
        LivingEntity spider = EntityType.SPIDER.create(pablo.level());
        pablo.level().addFreshEntity(spider);
        Host.interact(pablo, spider);
        tick(100);
        assertFalse(spider.isAlive());
        pablo.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(Items.TNT, 2));
        pablo.getFoodData().setFoodLevel(0);
        Host.use(pablo);
        tick(40);
        assertEquals(1, pablo.getMainHandItem().getCount());
        assertEquals(20, pablo.getFoodData().getFoodLevel());
        float pabloHealth = pablo.getHealth();
        Host.attack(carl, pablo);
        assertEquals(pabloHealth, pablo.getHealth());
        assertEquals(0.65, carl.getDeltaMovement().y, 1e-6);
        LivingEntity zombie = EntityType.ZOMBIE.create(pablo.level());
        pablo.level().addFreshEntity(zombie);
        float zombieHealth = zombie.getHealth();
        // Pablo's health stays at the value read after Carl's hit, so none of the zombie's 3
        // points reach him.
        pablo.hurt(pablo.damageSources().mobAttack(zombie), 3);
        assertEquals(pabloHealth, pablo.getHealth());
        assertEquals(zombieHealth - 3, zombie.getHealth());
        // Carl's motion is zeroed so that any positive x afterwards can only come from the fall.
        carl.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        carl.setPos(pablo.getX() + 2, pablo.getY(), pablo.getZ());
        pablo.causeFallDamage(10, 1, pablo.damageSources().fall());
        assertEquals(pabloHealth, pablo.getHealth());
        assertTrue(carl.getDeltaMovement().x > 0, String.valueOf(carl.getDeltaMovement()));
    }

    /**
     * Pablo holds one swallowed player at a time: Carl cannot be taken while Bob is inside. Three
     * attacks by Bob free him, yet a second try on Carl still leaves Carl unmounted. A sneaking
     * interaction with a warden leaves it alive after 60 ticks and gives Pablo chat key
     * evveto.013.
     */
    @Test
    void q11PabloRefusesBigMobsAndSwallowsOneAtATime() {
        ServerPlayer pablo = joinOp("Pablo2");
        ServerPlayer bob = join("Bob2");
        ServerPlayer carl = join("Carl2");
        role(pablo, pablo, "pablo");
        Host.interact(pablo, bob);
        Host.interact(pablo, carl);
        assertNull(carl.getVehicle());
        for (int i = 0; i < 3; i++) Host.attack(bob, pablo);
        assertNull(bob.getVehicle());
        Host.interact(pablo, carl);
        assertNull(carl.getVehicle());
        LivingEntity warden = EntityType.WARDEN.create(pablo.level());
        pablo.level().addFreshEntity(warden);
        pablo.setShiftKeyDown(true);
        Host.interact(pablo, warden);
        tick(60);
        assertTrue(warden.isAlive());
        assertEquals("msg.evveto.evveto.013", lastChat(pablo));
    }
}
