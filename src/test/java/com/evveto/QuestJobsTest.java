package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.client.QuestFormScreen;
import com.evveto.client.QuestScreen;
import com.evveto.data.QuestSavedData;
import com.evveto.network.DeleteQuestPayload;
import com.evveto.network.SubmitQuestPayload;
import com.evveto.network.SyncCoinsPayload;
import com.evveto.network.SyncQuestEditModePayload;
import com.evveto.network.SyncQuestsPayload;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;
import standin.Network;

class QuestJobsTest extends ModTest {
    private QuestSavedData quests() {
        return QuestSavedData.get(server.overworld());
    }

    private String lastBlob(ServerPlayer p) {
        List<SyncQuestsPayload> l = received(p, SyncQuestsPayload.class);
        return l.isEmpty() ? "" : l.get(l.size() - 1).questsBlob();
    }

    @Test
    void q1QuestCommandEditsQuestsAndSyncsEveryone() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/quest create 2 optional q1 Mine stone");
        cmd(alice, "/quest description q1 Dig it");
        cmd(alice, "/quest objective mine q1 minecraft:stone 3");
        cmd(alice, "/quest reward q1 50");
        cmd(alice, "/quest create 2 mandatory m1 Must");
        cmd(alice, "/quest expire m1");
        cmd(alice, "/quest create 2 final f1 Boss");
        cmd(alice, "/quest remove f1");
        cmd(alice, "/quest setday 2");
        cmd(alice, "/quest list");
        QuestSavedData.Quest q = quests().getQuest("q1");
        assertEquals("Dig it", q.description);
        assertEquals(QuestSavedData.ObjectiveType.MINE, q.objectiveType);
        assertEquals(3, q.objectiveCount);
        assertEquals(50, q.rewardCoins);
        assertTrue(quests().getQuest("m1").expired);
        assertEquals(null, quests().getQuest("f1"));
        assertTrue(lastChat(alice).contains("§fq1 §7(optional) §fMine stone"), lastChat(alice));
        assertTrue(lastBlob(bob).startsWith("2\nm1\u0001"), lastBlob(bob));
        assertTrue(lastBlob(bob).contains("\nq1\u00012\u0001OPTIONAL\u0001Mine stone\u0001Dig it\u0001MINE\u0001minecraft:stone\u00013\u000150"));
    }

    @Test
    void q1RefusalsLeaveQuestsUnchanged() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(bob, "/quest create 1 optional x X");
        cmd(alice, "/quest create 1 sometimes x X");
        cmd(alice, "/quest create 1 final f1 Boss");
        cmd(alice, "/quest create 1 final f1 Again");
        cmd(alice, "/quest objective kill f1 minecraft:zombie 1");
        cmd(alice, "/quest objective mine f1 minecraft:zombie 1");
        cmd(alice, "/quest reward f1 5");
        cmd(alice, "/quest expire f1");
        cmd(alice, "/quest remove nope");
        assertTrue(lastChat(bob).startsWith("Unknown command"));
        assertEquals(List.of("msg.evveto.questcommand.001(sometimes)", "msg.evveto.questcommand.003(f1, 1, final)",
                "msg.evveto.questcommand.002(f1)", "msg.evveto.questcommand.014",
                "msg.evveto.questcommand.005(minecraft:zombie)", "msg.evveto.questcommand.007",
                "msg.evveto.questcommand.010(f1)", "msg.evveto.questcommand.012(nope)"), chat(alice));
        assertEquals(1, quests().getAllQuestsOrdered().size());
        assertEquals("Boss", quests().getQuest("f1").title);
        assertEquals(QuestSavedData.ObjectiveType.NONE, quests().getQuest("f1").objectiveType);
    }

    @Test
    void q2QuestEditTogglesAttachmentAndClient() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/questedit on");
        assertTrue(alice.getData(EvveTo.QUEST_EDIT_MODE.get()));
        assertTrue(com.evveto.client.ClientState.questEditModeEnabled);
        cmd(alice, "/questedit off");
        assertFalse(alice.getData(EvveTo.QUEST_EDIT_MODE.get()));
        assertFalse(received(alice, SyncQuestEditModePayload.class).getLast().enabled());
        assertEquals("msg.evveto.questeditcommand.002", lastChat(alice));
        cmd(bob, "/questedit on");
        assertFalse(bob.getData(EvveTo.QUEST_EDIT_MODE.get()));
    }

    @Test
    void q3ObjectivesCountAndCompleteWithRewards() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/quest create 1 optional mine Mine");
        cmd(alice, "/quest objective mine mine extremosinnombre:bloqueodungeon 2");
        cmd(alice, "/quest reward mine 50");
        cmd(alice, "/quest create 1 optional kill Kill");
        cmd(alice, "/quest objective kill kill minecraft:zombie 1");
        cmd(alice, "/quest create 1 optional craft Craft");
        cmd(alice, "/quest objective craft craft extremosinnombre:minecoin 4");
        cmd(alice, "/quest create 1 mandatory have Have");
        cmd(alice, "/quest objective have have minecraft:emerald 3");
        alice.getInventory().add(new ItemStack(EvveTo.BLOQUEODUNGEON_ITEM.get(), 2));
        BlockPos at = new BlockPos(0, 65, 0);
        Host.useOn(alice, at.below());
        Host.breakBlock(alice, at);
        assertEquals(1, quests().getProgress(alice.getUUID(), "mine"));
        assertFalse(quests().isCompleted(alice.getUUID(), "mine"));
        Host.useOn(alice, at.below());
        Host.breakBlock(alice, at);
        assertEquals(50, alice.getData(EvveTo.COINS.get()));
        assertEquals(50, received(alice, SyncCoinsPayload.class).getLast().coins());
        LivingEntity zombie = EntityType.ZOMBIE.create(alice.level());
        alice.level().addFreshEntity(zombie);
        zombie.hurt(alice.damageSources().playerAttack(alice), 1000);
        Host.craft(alice, new ItemStack(EvveTo.MINECOIN.get(), 4), new SimpleContainer(9));
        alice.getInventory().add(new ItemStack(Items.EMERALD, 3));
        tick(20);
        for (String id : List.of("mine", "kill", "craft", "have")) assertTrue(quests().isCompleted(alice.getUUID(), id), id);
        assertEquals(List.of("msg.evveto.evveto.043(Mine)", "msg.evveto.evveto.043(Kill)", "msg.evveto.evveto.043(Craft)",
                "msg.evveto.evveto.043(Have)"), chat(alice).stream().filter(s -> s.startsWith("msg.evveto.evveto.043")).toList());
        assertTrue(lastBlob(alice).endsWith("bloqueodungeon\u00012\u000150\u00010\u00012\u00011"), lastBlob(alice));
    }

    @Test
    void q3ProgressOnlyForTodaysMatchingUnfinishedQuests() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/quest create 2 optional later Later");
        cmd(alice, "/quest objective kill later minecraft:zombie 1");
        cmd(alice, "/quest create 1 optional kill Kill");
        cmd(alice, "/quest objective kill kill minecraft:zombie 1");
        for (int i = 0; i < 2; i++) {
            LivingEntity zombie = EntityType.ZOMBIE.create(alice.level());
            alice.level().addFreshEntity(zombie);
            zombie.hurt(alice.damageSources().playerAttack(alice), 1000);
        }
        LivingEntity spider = EntityType.SPIDER.create(alice.level());
        alice.level().addFreshEntity(spider);
        spider.hurt(alice.damageSources().playerAttack(alice), 1000);
        assertEquals(1, quests().getProgress(alice.getUUID(), "kill"));
        assertEquals(0, quests().getProgress(alice.getUUID(), "later"));
        assertEquals(1, chat(alice).stream().filter(s -> s.startsWith("msg.evveto.evveto.043")).count());
        assertEquals(0, alice.getData(EvveTo.COINS.get()));
    }

    @Test
    void q5BossKillCompletesFinalQuestsWithTheDaysLootboxKey() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/quest create 1 final f1 Boss");
        cmd(alice, "/quest create 1 optional o1 Other");
        cmd(alice, "/spawnboss wither");
        LivingEntity boss = (LivingEntity) alice.serverLevel().getEntitiesOfClass(LivingEntity.class,
                alice.getBoundingBox().inflate(64), e -> e.getType() == EntityType.WITHER).get(0);
        Host.attack(bob, boss);
        boss.hurt(alice.damageSources().playerAttack(alice), 100000);
        for (ServerPlayer p : List.of(alice, bob)) {
            assertTrue(quests().isCompleted(p.getUUID(), "f1"));
            assertFalse(quests().isCompleted(p.getUUID(), "o1"));
            assertEquals("msg.evveto.evveto.043(Boss)", lastChat(p));
            ItemStack key = p.getInventory().items.stream().filter(s -> s.is(EvveTo.LLAVE_DE_LOOTBOX.get())).findFirst().orElseThrow();
            assertEquals(1, key.get(DataComponents.CUSTOM_DATA).copyTag().getInt("extremosinnombre_lootbox_day"));
        }
    }

    @Test
    void q4QuestBookEditsThroughPayloads() {
        ServerPlayer alice = joinOp("Alice");
        cmd(alice, "/quest create 1 optional q1 Mine");
        cmd(alice, "/questedit on");
        Minecraft.getInstance().setScreen(new QuestScreen());
        assertTrue(ClientBoot.render().texts().contains("Mine"));
        ClientBoot.clickButton("msg.evveto.questscreen.006");
        ClientBoot.clickButton("msg.evveto.questscreen.004");
        assertEquals(2, quests().getCurrentDay());
        ClientBoot.clickButton("msg.evveto.questscreen.003");
        ClientBoot.clickPoint(100, 70);
        assertTrue(Minecraft.getInstance().screen instanceof QuestFormScreen);
        ClientBoot.typeInto(2, " edited");
        ClientBoot.clickButton("msg.evveto.questformscreen.020");
        assertEquals("Mine edited", quests().getQuest("q1").title);
        assertEquals("msg.evveto.serverpayloadhandler.012(q1)", lastChat(alice));
        Minecraft.getInstance().setScreen(new QuestScreen());
        ClientBoot.clickButton("msg.evveto.questscreen.006");
        ClientBoot.clickPoint(100, 70);
        ClientBoot.clickButton("msg.evveto.questformscreen.022");
        assertEquals(null, quests().getQuest("q1"));
    }

    @Test
    void q4QuestPayloadsRefusedWithoutOp2OrBadTarget() {
        ServerPlayer alice = joinOp("Alice");
        ServerPlayer bob = join("Bob");
        cmd(alice, "/quest create 1 optional q1 Mine");
        Network.toServer(bob, new SubmitQuestPayload("q2\u00011\u0001OPTIONAL\u0001T\u0001\u0001NONE\u0001\u00011\u00010"));
        Network.toServer(bob, new DeleteQuestPayload("q1"));
        assertEquals("msg.evveto.serverpayloadhandler.029", lastChat(bob));
        Network.toServer(alice, new SubmitQuestPayload("q3\u00011\u0001OPTIONAL\u0001T\u0001\u0001MINE\u0001minecraft:zombie\u00011\u00010"));
        assertEquals("msg.evveto.serverpayloadhandler.011(minecraft:zombie)", lastChat(alice));
        Network.toServer(alice, new SubmitQuestPayload("f1\u00011\u0001FINAL\u0001\u0001\u0001KILL\u0001minecraft:zombie\u00015\u000140"));
        QuestSavedData.Quest f1 = quests().getQuest("f1");
        assertEquals("f1", f1.title);
        assertEquals(QuestSavedData.ObjectiveType.NONE, f1.objectiveType);
        assertEquals(0, f1.rewardCoins);
        assertEquals(List.of("f1", "q1"), quests().getAllQuestsOrdered().stream().map(q -> q.id).toList());
    }
}
