/*
 * Exercises the mod's items, creeper and add-ons on a running test server: players are joined
 * through the ModTest helpers, actions go through Host, time moves with tick, and the client
 * payloads each player got are read back with received. Item checks compare health, food, effects,
 * knockback and cooldowns right after a use or after a few ticks. The creeper check first samples
 * the natural spawn rule at three prepared spots with a seeded random, then follows one creeper
 * from being watched to its blast. The last two tests look up registry and voice-server state
 * directly.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.entity.CreeperExtremoEntity;
import com.evveto.network.SyncLatigoSwingPayload;
import com.evveto.voice.PabloBossVoiceAddon;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import standin.Host;
import su.plo.voice.api.server.PlasmoVoiceServer;

class ItemsJobsTest extends ModTest {

    /**
     * Replaces the main-hand stack with a fresh stack of one, so each use starts from a full item
     * and not from what an earlier step left behind.
     */
    private static void hold(ServerPlayer p, net.minecraft.world.item.Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    @Test
    void i1LatigoHitsTheMobOnItsRayAndShowsTheSwingWithin32Blocks() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carl = join("Carl");
        bob.teleportTo(3, -64, -3);
        // Carl stands 40 blocks out along x, past the 32-block range in the test name, so he must
        // get no swing payload while Bob, a few blocks away, gets exactly one.
        carl.teleportTo(40, -64, 0);
        Mob zombie = EntityType.ZOMBIE.create(alice.serverLevel());
        zombie.setPos(0, -64, 5);
        alice.serverLevel().addFreshEntity(zombie);
        float before = zombie.getHealth();
        hold(alice, EvveTo.LATIGO.get());
        Host.use(alice);
        // The hit takes exactly 10 health, so a zombie at 20 ends at 10.
        assertEquals(before - 10f, zombie.getHealth());
        assertTrue(zombie.getDeltaMovement().z > 0, "pushed away from the thrower");
        // Only Alice's first payload is checked; its hit flag says the ray struck the zombie.
        assertTrue(received(alice, SyncLatigoSwingPayload.class).get(0).hit());
        assertEquals(1, received(bob, SyncLatigoSwingPayload.class).size());
        assertTrue(received(carl, SyncLatigoSwingPayload.class).isEmpty());
        assertTrue(alice.getCooldowns().isOnCooldown(EvveTo.LATIGO.get()));
    }

    @Test
    void latigoSparesPlayersAndWaitsOutItsCooldown() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        bob.teleportTo(0, -64, 4);
        hold(alice, EvveTo.LATIGO.get());
        Host.use(alice);
        // A player struck by the whip keeps full health (20) yet is still knocked back along z.
        assertEquals(20f, bob.getHealth(), "a player only gets the red flash");
        assertTrue(bob.getDeltaMovement().z > 0);
        // Together with the tick(1) below this puts the cooldown at exactly 500 ticks: at 499 a
        // second use sends nothing new, at 500 it goes through.
        tick(499);
        Host.use(alice);
        assertEquals(1, received(bob, SyncLatigoSwingPayload.class).size(), "still cooling down");
        tick(1);
        Host.use(alice);
        assertEquals(2, received(bob, SyncLatigoSwingPayload.class).size());
    }

    @Test
    void i2GalletaGivesHechoConCarinoFillingFoodWithAbsorption() {
        ServerPlayer alice = join("Alice");
        alice.getFoodData().setFoodLevel(4);
        hold(alice, EvveTo.GALLETA_DE_LA_ABUELITA.get());
        Host.use(alice);
        // Forty ticks are enough for the eating to finish before the food, saturation and effects
        // are read.
        tick(40);
        assertTrue(alice.hasEffect(EvveTo.HECHO_CON_CARINO));
        assertEquals(20, alice.getFoodData().getFoodLevel());
        assertEquals(20f, alice.getFoodData().getSaturationLevel());
        // Absorption has to last more than 550 ticks, so a short vanilla absorption would fail
        // here.
        assertTrue(alice.getEffect(MobEffects.ABSORPTION).getDuration() > 550);
    }

    @Test
    void i3CreeperExtremoSpawnsDeepAndDarkLeapsAfterBeingWatchedAndBlastsAHeart() {
        ServerPlayer alice = join("Alice");
        ServerLevel level = alice.serverLevel();
        EntityType<CreeperExtremoEntity> type = EvveTo.CREEPER_EXTREMO.get();
        // The cave spot gets a floor and a roof block three above it, the high spot has the same
        // layout at y 40, and the open spot has no roof, so each failing spot differs from the
        // cave in one condition only.
        BlockPos cave = new BlockPos(50, 0, 50);
        level.setBlock(cave.below(), Blocks.DIRT.defaultBlockState(), 3);
        level.setBlock(cave.above(3), Blocks.DIRT.defaultBlockState(), 3);
        BlockPos high = new BlockPos(60, 40, 60);
        level.setBlock(high.below(), Blocks.DIRT.defaultBlockState(), 3);
        level.setBlock(high.above(3), Blocks.DIRT.defaultBlockState(), 3);
        BlockPos open = new BlockPos(70, 0, 70);
        level.setBlock(open.below(), Blocks.DIRT.defaultBlockState(), 3);
        // A fixed seed makes the 400 draws, and so the count, repeat on every run.
        RandomSource random = RandomSource.create(7);
        int inCave = 0;
        for (int i = 0; i < 400; i++) {
            if (SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, cave, random)) inCave++;
            assertFalse(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, high, random));
            assertFalse(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, open, random));
        }
        // Out of 400 tries, 30 to 90 hits is 7.5 % to 22.5 %, a band around the expected 60.
        assertTrue(inCave > 30 && inCave < 90, "about 15 %: " + inCave);

        List<BlockPos> blown = new ArrayList<>();
        // At LOWEST priority the listener runs after the others and records the block list as they
        // leave it.
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOWEST, ExplosionEvent.Detonate.class,
                e -> blown.addAll(e.getAffectedBlocks()));
        CreeperExtremoEntity creeper = type.create(level);
        creeper.setPos(0, -64, 6);
        level.addFreshEntity(creeper);
        // The creeper must stay unlit for 99 ticks and leap on the hundredth.
        tick(99);
        assertFalse(creeper.isIgnited());
        tick(1);
        assertTrue(creeper.isIgnited() && creeper.hasGlowingTag(), "leaps after 100 ticks in sight");
        tick(CreeperExtremoEntity.FUSE_TICKS);
        assertTrue(creeper.isRemoved());
        // The heart's centre is taken as four blocks in from the smallest blown x and z and one
        // block up from the lowest y; with a minimum x of 10, cx is 14.
        int cx = blown.stream().mapToInt(BlockPos::getX).min().orElseThrow() + 4;
        int cz = blown.stream().mapToInt(BlockPos::getZ).min().orElseThrow() + 4;
        int cy = blown.stream().mapToInt(BlockPos::getY).min().orElseThrow() + 1;
        // The tip four blocks toward negative z is blown, while the notch four blocks toward
        // positive z and the corner at (-4, -4) are left, which gives the heart shape.
        assertTrue(blown.contains(new BlockPos(cx, cy, cz - 4)), "the tip of the heart");
        assertFalse(blown.contains(new BlockPos(cx, cy, cz + 4)), "the notch between the lobes");
        assertFalse(blown.contains(new BlockPos(cx - 4, cy, cz - 4)));
        assertFalse(level.getEntitiesOfClass(AreaEffectCloud.class, creeper.getBoundingBox().inflate(8), e -> true).isEmpty(), "poison cloud");
    }

    @Test
    void i4CreativeTabListsTheModsItems() {
        join("Alice");
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "extremo_tab"));
        List<net.minecraft.world.item.Item> items = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(items.containsAll(List.of(EvveTo.LATIGO.get(), EvveTo.GALLETA_DE_LA_ABUELITA.get(), EvveTo.MINECOIN.get(),
                EvveTo.SACO_EXTREMO.get(), EvveTo.CREEPER_EXTREMO_SPAWN_EGG.get())));
    }

    @Test
    void i5VoiceAddonIsLoadedIntoPlasmoVoice() {
        // The addon must hold the same server instance the voice API exposes and must appear among
        // the addons that were loaded.
        assertSame(PlasmoVoiceServer.INSTANCE, PabloBossVoiceAddon.getVoiceServer());
        assertTrue(PlasmoVoiceServer.getAddonsLoader().loaded.stream().anyMatch(PabloBossVoiceAddon.class::isInstance));
    }
}
