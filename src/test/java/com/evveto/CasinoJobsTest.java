/*
 * Plays blackjack, roulette and slots, both by clicking the client screens and by sending bet
 * payloads straight to the server. It then checks the coin balance and each result payload against
 * rules recomputed here. RED, SYMBOLS and TRIPLE, together with total, payout and slotsPayout,
 * give the expected values on their own. Since the draws are random, the loops either play until
 * every ace case has appeared or run a fixed number of spins. All the bets shown are 10 coins, so
 * a table started with 100 coins holds 90 once the stake is taken.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveto.client.BlackjackScreen;
import com.evveto.client.GamblingLobbyScreen;
import com.evveto.network.BlackjackActionPayload;
import com.evveto.network.BlackjackStatePayload;
import com.evveto.network.OpenGamblingLobbyPayload;
import com.evveto.network.RouletteBetPayload;
import com.evveto.network.RouletteResultPayload;
import com.evveto.network.SlotsResultPayload;
import com.evveto.network.SlotsSpinPayload;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;
import standin.Network;

/** Jobs E5–E8: the gambling machine, blackjack, roulette and slots, paid in COINS. */
class CasinoJobsTest extends ModTest {
    /**
     * The red numbers on the wheel. Any number from 1 to 36 that is not listed here counts as
     * black.
     */
    private static final Set<Integer> RED = Set.of(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36);
    private static final List<String> SYMBOLS = List.of("minecraft:coal", "minecraft:iron_ingot", "minecraft:gold_ingot",
            "minecraft:redstone", "minecraft:emerald", "minecraft:diamond", "minecraft:nether_star");
    /**
     * TRIPLE[i] is the multiplier for three of SYMBOLS[i]. For example, three diamonds, at index
     * 5, pay 10 times 18, which is 180.
     */
    private static final int[] TRIPLE = {1, 2, 3, 5, 10, 18, 60};

    /** Clicks a button of the open screen after a frame is drawn (the screens show their buttons by phase there). */
    private static void click(String label) {
        // A frame is drawn first, because the screens decide which buttons to show during
        // rendering. The failure message lists the labels that were present.
        ClientBoot.render();
        assertTrue(ClientBoot.clickButton(label), "no button " + label + " in " + ClientBoot.buttonLabels());
    }

    private static int coins(ServerPlayer p) {
        return p.getData(EvveTo.COINS.get());
    }

    private static <T> T last(List<T> list) {
        assertFalse(list.isEmpty(), "nothing received");
        return list.get(list.size() - 1);
    }

    /** A rich player with the casino lobby open, as the gambling machine opens it. */
    private ServerPlayer atTheCasino() {
        ServerPlayer alice = join("Alice");
        alice.setData(EvveTo.COINS.get(), 100);
        // The lobby screen is opened directly on the client, without using the machine block.
        Minecraft.getInstance().setScreen(new GamblingLobbyScreen());
        return alice;
    }

    /** Blackjack total of encoded cards ("AS", "10H", "KD"): aces 11, dropped to 1 while over 21. */
    private static int total(String cards) {
        int total = 0, aces = 0;
        for (String c : cards.split(",")) {
            // The last character is the suit, and the rest is the rank. The hidden card "??"
            // leaves "?", which matches no face and no digits, so it counts 0.
            String rank = c.substring(0, c.length() - 1);
            if (rank.equals("A")) {
                aces++;
                total += 11;
            } else {
                total += Map.of("J", 10, "Q", 10, "K", 10).getOrDefault(rank, rank.matches("\\d+") ? Integer.parseInt(rank) : 0);
            }
        }
        while (total > 21 && aces-- > 0) total -= 10;
        return total;
    }

    /** What a settled round pays back for a bet of 10 (the stake already taken). */
    private static int payout(BlackjackStatePayload s) {
        // A natural is 21 from exactly two cards. The dealer's natural is found the same way.
        boolean natural = s.playerTotal() == 21 && s.playerCards().split(",").length == 2;
        boolean dealerNatural = s.dealerTotal() == 21 && s.dealerCards().split(",").length == 2;
        // A bust pays nothing. A natural against a non-natural dealer pays 22, which is the stake
        // of 10 plus 12, or 6 to 5. A win pays 20, a tie returns 10, and a loss pays 0. Two
        // naturals fall through to the tie case.
        if (s.playerTotal() > 21) return 0;
        if (natural && !dealerNatural) return 22;
        if (s.dealerTotal() > 21 || s.playerTotal() > s.dealerTotal()) return 20;
        return s.playerTotal() == s.dealerTotal() ? 10 : 0;
    }

    @Test
    void usingThePlacedGamblingMachineOpensTheLobby() {
        ServerPlayer alice = join("Alice");
        // The block is placed and then used, and exactly one lobby payload must arrive, after
        // which the client has the lobby open.
        BlockPos pos = new BlockPos(2, -60, 2);
        alice.getInventory().setItem(0, new ItemStack(EvveTo.GAMBLING_MACHINE_BLOCK_ITEM.get()));
        Host.place(alice, pos);
        Host.useOn(alice, pos);
        assertEquals(1, received(alice, OpenGamblingLobbyPayload.class).size());
        assertInstanceOf(GamblingLobbyScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void blackjackDealHitAndStandSettleTheRoundInCoins() {
        ServerPlayer alice = atTheCasino();
        click("msg.evveto.gamblinglobbyscreen.002");
        assertInstanceOf(BlackjackScreen.class, Minecraft.getInstance().screen);
        click("msg.evveto.blackjackscreen.003");
        BlackjackStatePayload state = last(received(alice, BlackjackStatePayload.class));
        // A natural settles the round at the deal; otherwise the bet waits on the table.
        assertEquals(state.phase() == 2 ? 90 + payout(state) : 90, coins(alice));
        // Phase 1 means the round is still open, with the dealer's second card hidden. After a
        // hit, the hand holds three cards.
        if (state.phase() == 1) {
            assertTrue(state.dealerCards().endsWith(",??"));
            click("msg.evveto.blackjackscreen.004");
            state = last(received(alice, BlackjackStatePayload.class));
            assertTrue(state.playerCards().split(",").length == 3);
        }
        // If the hit did not bust the hand, standing ends the round. Either way the round must end
        // settled, at phase 2.
        if (state.phase() == 1) {
            click("msg.evveto.blackjackscreen.005");
            state = last(received(alice, BlackjackStatePayload.class));
        }
        assertEquals(2, state.phase());
        assertEquals(90 + payout(state), coins(alice));
    }

    @Test
    void rouletteBetOnRedPaysOnARedNumber() {
        ServerPlayer alice = atTheCasino();
        click("msg.evveto.gamblinglobbyscreen.003");
        click("msg.evveto.roulettescreen.005");
        RouletteResultPayload r = last(received(alice, RouletteResultPayload.class));
        // A red bet of 10 pays 18 on a red number and 0 otherwise, including on 0.
        assertEquals(RED.contains(r.number()) ? 18 : 0, r.payout());
        assertEquals(90 + r.payout(), coins(alice));
    }

    @Test
    void slotsSpinPaysWhatTheReelsShow() {
        ServerPlayer alice = atTheCasino();
        click("msg.evveto.gamblinglobbyscreen.004");
        click("msg.evveto.slotsscreen.003");
        SlotsResultPayload r = last(received(alice, SlotsResultPayload.class));
        assertEquals(90 + r.payout(), coins(alice));
        assertEquals(slotsPayout(r), r.payout());
    }

    private static int slotsPayout(SlotsResultPayload r) {
        // Three of a kind pays 10 times its TRIPLE entry, and any two matching pay 6.
        if (r.symbol1().equals(r.symbol2()) && r.symbol2().equals(r.symbol3())) return 10 * TRIPLE[SYMBOLS.indexOf(r.symbol1())];
        boolean pair = r.symbol1().equals(r.symbol2()) || r.symbol2().equals(r.symbol3()) || r.symbol1().equals(r.symbol3());
        return pair ? 6 : 0;
    }

    @Test
    void blackjackCountsAcesAsElevenOrOneAndPaysNaturalsSixToFive() {
        ServerPlayer alice = join("Alice");
        alice.setData(EvveTo.COINS.get(), 1_000_000);
        boolean aceAsOne = false, aceAsEleven = false, natural = false;
        // The loop stops once an ace has been seen as 1, an ace as 11 and a natural paid, with a
        // cap of 600 rounds.
        for (int round = 0; round < 600 && !(aceAsOne && aceAsEleven && natural); round++) {
            int before = coins(alice);
            Network.toServer(alice, new BlackjackActionPayload(0, 10));
            // Action 0 deals with a bet of 10. If the round is still open, action 2 stands at
            // once, so every round ends settled.
            if (last(received(alice, BlackjackStatePayload.class)).phase() == 1) Network.toServer(alice, new BlackjackActionPayload(2, 0));
            BlackjackStatePayload s = last(received(alice, BlackjackStatePayload.class));
            assertEquals(2, s.phase());
            assertEquals(total(s.playerCards()), s.playerTotal(), s.playerCards());
            assertEquals(total(s.dealerCards()), s.dealerTotal(), s.dealerCards());
            assertEquals(before - 10 + payout(s), coins(alice), s.toString());
            for (String hand : List.of(s.playerCards(), s.dealerCards())) {
                if (!hand.contains("A")) continue;
                // Replacing A with 1 gives the hard total. If the counted total equals it, every
                // ace in the hand counted as 1; otherwise one counted as 11.
                int hard = total(hand.replace("A", "1"));
                if (total(hand) == hard) aceAsOne = true;
                else aceAsEleven = true;
            }
            natural |= payout(s) == 22;
        }
        assertTrue(aceAsOne && aceAsEleven && natural, "not every ace case came up");
    }

    @Test
    void rouletteAndSlotsPayByTheirTables() {
        ServerPlayer alice = join("Alice");
        alice.setData(EvveTo.COINS.get(), 1_000_000);
        String[] kinds = {"straight", "red", "black", "odd", "even", "low", "high", "dozen1", "dozen2", "dozen3"};
        for (int spin = 0; spin < 400; spin++) {
            // The ten kinds are cycled, so 400 spins give 40 of each. The chosen number 17 only
            // matters for a straight bet.
            String kind = kinds[spin % kinds.length];
            int before = coins(alice);
            Network.toServer(alice, new RouletteBetPayload(kind, 17, 10));
            RouletteResultPayload r = last(received(alice, RouletteResultPayload.class));
            int n = r.number();
            // Every bet except a straight loses on 0, so 0 is checked before the kind.
            boolean wins = kind.equals("straight") ? n == 17 : n != 0 && switch (kind) {
                case "red" -> RED.contains(n);
                case "black" -> !RED.contains(n);
                case "odd" -> n % 2 == 1;
                case "even" -> n % 2 == 0;
                case "low" -> n <= 18;
                case "high" -> n >= 19;
                case "dozen1" -> n <= 12;
                case "dozen2" -> n >= 13 && n <= 24;
                default -> n >= 25;
            };
            // For a bet of 10, a straight pays 290, a dozen 26 and every other kind 18.
            int expected = !wins ? 0 : kind.equals("straight") ? 290 : kind.startsWith("dozen") ? 26 : 18;
            assertEquals(expected, r.payout(), kind + " on " + n);
            assertEquals(before - 10 + expected, coins(alice));
        }
        // Slots are only checked for matching the table, since the wallet is large enough to never
        // run short.
        for (int spin = 0; spin < 300; spin++) {
            Network.toServer(alice, new SlotsSpinPayload(10));
            SlotsResultPayload r = last(received(alice, SlotsResultPayload.class));
            assertEquals(slotsPayout(r), r.payout(), r.toString());
        }
    }

    @Test
    void aBetUnderTheMinimumOrOverTheWalletIsRefusedWithoutACharge() {
        ServerPlayer alice = join("Alice");
        alice.setData(EvveTo.COINS.get(), 30);
        // The minimum bet is 10, so 9 and -50 are both refused with the minimum as the argument. A
        // bet of 31 against a wallet of 30 gets its own key.
        Network.toServer(alice, new BlackjackActionPayload(0, 9));
        assertEquals("msg.evveto.gamblingmanager.001(10)", lastChat(alice));
        Network.toServer(alice, new RouletteBetPayload("red", 0, 31));
        assertEquals("msg.evveto.gamblingmanager.002", lastChat(alice));
        Network.toServer(alice, new SlotsSpinPayload(-50));
        assertEquals("msg.evveto.gamblingmanager.001(10)", lastChat(alice));
        Network.toServer(alice, new BlackjackActionPayload(1, 0)); // a hit with no round dealt
        // The balance stays at 30 and no result payload of any kind is sent, so a refused bet
        // costs nothing.
        assertEquals(30, coins(alice));
        assertTrue(received(alice, BlackjackStatePayload.class).isEmpty());
        assertTrue(received(alice, RouletteResultPayload.class).isEmpty());
        assertTrue(received(alice, SlotsResultPayload.class).isEmpty());
    }
}
