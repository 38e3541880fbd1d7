/*
 * Runs three coin-wagering games (blackjack, roulette and slots) on the server in response to
 * client payloads. Each handler first charges the stake through tryChargeBet, which deducts it at
 * once, then decides the outcome and credits a payout that already includes any returned stake
 * before sending a result payload. Every balance write goes through setCoins, which floors the
 * value at zero and pushes the new balance to the client. Blackjack is the only game with state: a
 * deal stores a session in a per-player map, hit and stand act on that session, and
 * finishBlackjackRound settles and removes it, so hit or stand without a live deal is ignored.
 */
package com.evveto.gambling;

import com.evveto.EvveTo;
import com.evveto.network.BlackjackActionPayload;
import com.evveto.network.BlackjackStatePayload;
import com.evveto.network.RouletteBetPayload;
import com.evveto.network.RouletteResultPayload;
import com.evveto.network.SlotsResultPayload;
import com.evveto.network.SlotsSpinPayload;
import com.evveto.network.SyncCoinsPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * All "casino" game logic — Blackjack, Roulette and Slots. Games are played
 * with the virtual "coins" player data and are driven by client-to-server
 * custom payloads routed through here.
 * <p>
 * Blackjack keeps its game state live (deck + both hands) server-side, keyed
 * by player UUID — the deck and the dealer's hole card are never sent to the
 * client mid-game.
 */
public final class GamblingManager {
    private GamblingManager() {
    }

    /**
     * Smallest stake any of the three games accepts; tryChargeBet rejects lower bets before any
     * coins move.
     */
    private static final int MIN_BET = 10;

    // ── Player data helpers ──────────────────────────────────────────────────

    private static int getCoins(ServerPlayer player) {
        return player.getData(EvveTo.COINS.get());
    }

    private static void setCoins(ServerPlayer player, int coins) {
        // Negative values are floored to zero, and the sync below re-reads the stored value so the
        // client sees exactly what was saved.
        player.setData(EvveTo.COINS.get(), Math.max(0, coins));
        PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(getCoins(player)));
    }

    private static void addCoins(ServerPlayer player, int amount) {
        // Widening to long keeps a large balance from wrapping: with Integer.MAX_VALUE - 5 coins
        // and a payout of 10, the sum is capped at Integer.MAX_VALUE instead of going negative.
        setCoins(player, (int) Math.min(Integer.MAX_VALUE, (long) getCoins(player) + amount));
    }

    private static int clampPayout(long payout) {
        // Converts a long product or rounded payout to an int in the range 0 to Integer.MAX_VALUE,
        // so an oversized multiplication cannot overflow into a negative credit.
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, payout));
    }

    /** Charges the given bet, rejecting the request if invalid or funds are too low. */
    private static boolean tryChargeBet(ServerPlayer player, int bet) {
        // The minimum check comes before the balance check, so a bet of 5 reports the minimum even
        // when the player is broke.
        if (bet < MIN_BET) {
            player.sendSystemMessage(Component.translatable("msg.evveto.gamblingmanager.001", MIN_BET));
            return false;
        }
        int coins = getCoins(player);
        if (coins < bet) {
            player.sendSystemMessage(Component.translatable("msg.evveto.gamblingmanager.002"));
            return false;
        }
        // The stake leaves the balance here, before the game is played; a loss therefore needs no
        // further write, and a win credits stake plus profit.
        setCoins(player, coins - bet);
        return true;
    }

    // ── Blackjack ────────────────────────────────────────────────────────────

    private static final class Card {
        /** 1 = Ace ... 13 = King. */
        final int rank;
        /** 'S','H','D','C' — only used for visuals/encoding, never affects totals. */
        final char suit;

        Card(int rank, char suit) {
            this.rank = rank;
            this.suit = suit;
        }

        /**
         * Produces the rank followed by the suit letter, e.g. "AS" for the ace of spades, "10H"
         * for rank 10 of hearts, "QD" for rank 12 of diamonds.
         */
        String encode() {
            String rankStr = switch (rank) {
                case 1 -> "A";
                case 11 -> "J";
                case 12 -> "Q";
                case 13 -> "K";
                default -> String.valueOf(rank);
            };
            return rankStr + suit;
        }
    }

    /**
     * Live state of one blackjack round; deck is the remaining draw pile and cards are always
     * taken from index 0.
     */
    private static final class BlackjackSession {
        List<Card> deck = new ArrayList<>();
        List<Card> playerHand = new ArrayList<>();
        List<Card> dealerHand = new ArrayList<>();
        int bet;
        boolean playerTurn;
    }

    /**
     * One session per player UUID; a new deal puts a fresh session over any earlier one.
     */
    private static final Map<UUID, BlackjackSession> BLACKJACK_SESSIONS = new HashMap<>();

    private static List<Card> freshShuffledDeck() {
        List<Card> deck = new ArrayList<>(52);
        for (char suit : new char[]{'S', 'H', 'D', 'C'}) {
            for (int rank = 1; rank <= 13; rank++) {
                deck.add(new Card(rank, suit));
            }
        }
        Collections.shuffle(deck);
        return deck;
    }

    /**
     * Values a single card given a running total. An ace counts 11 if that keeps the total at 21
     * or under, otherwise 1. Here it is only called with total 0 for the dealer's up card, so a
     * shown ace reads as 11.
     */
    private static int cardValue(Card c, int currentTotal) {
        if (c.rank == 1) return currentTotal + 11 <= 21 ? 11 : 1;
        return Math.min(c.rank, 10);
    }

    /**
     * Counts every ace as 11, then turns aces into 1s one at a time while the hand is over 21.
     * Example: A, A, 9 gives 31, one reduction gives 21, and the loop stops.
     */
    private static int handTotal(List<Card> hand) {
        int total = 0;
        int aces = 0;
        for (Card c : hand) {
            if (c.rank == 1) {
                aces++;
                total += 11;
            } else {
                total += Math.min(c.rank, 10);
            }
        }
        while (total > 21 && aces > 0) {
            total -= 10;
            aces--;
        }
        return total;
    }

    /**
     * Joins the encoded cards with commas. With hideSecond, the card at index 1 (the dealer's hole
     * card) becomes "??", so "KS,??" is sent instead of the real second card.
     */
    private static String encodeHand(List<Card> hand, boolean hideSecond) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hand.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(hideSecond && i == 1 ? "??" : hand.get(i).encode());
        }
        return sb.toString();
    }

    public static void handleBlackjackAction(ServerPlayer player, BlackjackActionPayload payload) {
        // 0 = deal, 1 = hit, 2 = stand
        if (payload.action() == 0) {
            if (!tryChargeBet(player, payload.bet())) return;

            BlackjackSession session = new BlackjackSession();
            session.deck = freshShuffledDeck();
            session.bet = payload.bet();
            // Cards alternate player, dealer, player, dealer, so each side holds two and the
            // dealer's second card is the hidden hole card.
            session.playerHand.add(session.deck.remove(0));
            session.dealerHand.add(session.deck.remove(0));
            session.playerHand.add(session.deck.remove(0));
            session.dealerHand.add(session.deck.remove(0));
            session.playerTurn = true;
            BLACKJACK_SESSIONS.put(player.getUUID(), session);

            // A two-card 21 settles the round at once without waiting for hit or stand.
            if (handTotal(session.playerHand) == 21) {
                finishBlackjackRound(player, session);
                return;
            }
            sendBlackjackState(player, session, 1, "");
            return;
        }

        BlackjackSession session = BLACKJACK_SESSIONS.get(player.getUUID());
        // Hit and stand need a session still in the player's turn. Otherwise, for example after
        // the round was settled and removed, the request is dropped silently.
        if (session == null || !session.playerTurn) return;

        if (payload.action() == 1) {
            session.playerHand.add(session.deck.remove(0));
            // A bust ends the round straight away; any total of 21 or under resends the
            // hidden-hole state so the player can act again.
            if (handTotal(session.playerHand) > 21) {
                finishBlackjackRound(player, session);
            } else {
                sendBlackjackState(player, session, 1, "");
            }
        } else if (payload.action() == 2) {
            session.playerTurn = false;
            finishBlackjackRound(player, session);
        }
    }

    private static void finishBlackjackRound(ServerPlayer player, BlackjackSession session) {
        session.playerTurn = false;

        int playerTotal = handTotal(session.playerHand);
        boolean playerBlackjack = playerTotal == 21 && session.playerHand.size() == 2;

        if (playerTotal <= 21) {
            // The dealer draws only if the player has not busted. The dealer keeps hitting below
            // 17, and because handTotal counts an ace as 11 where it fits, a soft 17 such as A+6
            // already stops the loop.
            while (handTotal(session.dealerHand) < 17) {
                session.dealerHand.add(session.deck.remove(0));
            }
        }

        int dealerTotal = handTotal(session.dealerHand);
        boolean dealerBlackjack = dealerTotal == 21 && session.dealerHand.size() == 2;

        String result;
        int payout; // total coins awarded back to the player (0 = lost bet)
        // The checks run in order. A bust loses even if the dealer would also bust, and a natural
        // pays before the dealer-bust or comparison branches. If both sides hold blackjack, the
        // round falls through to the equal-totals push.
        if (playerTotal > 21) {
            result = "§cTe pasaste de 21. Pierdes " + session.bet + ".";
            payout = 0;
        } else if (playerBlackjack && !dealerBlackjack) {
            // Natural pays the stake back plus 1.2 times the bet: a 100 bet credits 100 + 120 =
            // 220 and the message reports a 120 win.
            payout = clampPayout(session.bet + Math.round(session.bet * 1.2));
            result = "§6§l¡Blackjack! §aGanas " + (payout - session.bet) + ".";
        } else if (dealerTotal > 21) {
            // Ordinary wins credit twice the bet (stake plus even money); the long multiply is
            // clamped so large bets cannot overflow.
            payout = clampPayout(session.bet * 2L);
            result = "§aEl dealer se pasa. Ganas " + session.bet + ".";
        } else if (playerTotal > dealerTotal) {
            payout = clampPayout(session.bet * 2L);
            result = "§aGanas " + session.bet + ".";
        } else if (playerTotal == dealerTotal) {
            payout = session.bet;
            result = "§eEmpate. Recuperas tu apuesta.";
        } else {
            payout = 0;
            result = "§cEl dealer gana. Pierdes " + session.bet + ".";
        }

        // Only positive payouts are credited, so losses cause no second write or balance sync.
        if (payout > 0) addCoins(player, payout);

        BlackjackStatePayload state = new BlackjackStatePayload(
                encodeHand(session.playerHand, false), encodeHand(session.dealerHand, false),
                playerTotal, dealerTotal, 2, result);
        PacketDistributor.sendToPlayer(player, state);
        // The session is removed after the final state is sent, so further hit or stand requests
        // find no session and are ignored.
        BLACKJACK_SESSIONS.remove(player.getUUID());
    }

    private static void sendBlackjackState(ServerPlayer player, BlackjackSession session, int phase, String message) {
        // Phase 1 marks play in progress. The dealer total is then only the up card's value, so it
        // matches the hidden hand the client shows.
        boolean hideDealerHole = phase == 1;
        BlackjackStatePayload state = new BlackjackStatePayload(
                encodeHand(session.playerHand, false),
                encodeHand(session.dealerHand, hideDealerHole),
                handTotal(session.playerHand),
                hideDealerHole ? cardValue(session.dealerHand.get(0), 0) : handTotal(session.dealerHand),
                phase,
                message);
        PacketDistributor.sendToPlayer(player, state);
    }

    /** Drops any in-progress session. */
    public static void clearBlackjackSession(UUID uuid) {
        // Removes the player's session without paying anything back; a stake charged on deal stays
        // spent.
        BLACKJACK_SESSIONS.remove(uuid);
    }

    // ── Roulette ─────────────────────────────────────────────────────────────

    private static final Set<Integer> RED_NUMBERS = Set.of(
            1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36);

    public static void handleRouletteBet(ServerPlayer player, RouletteBetPayload payload) {
        if (!tryChargeBet(player, payload.amount())) return;

        // Draws a pocket from 0 to 36, with 0 being the one pocket neither in RED_NUMBERS nor
        // paying any outside bet.
        int number = player.getRandom().nextInt(37); // 0..36
        int payout = 0;
        String type = payload.betType();

        boolean red = RED_NUMBERS.contains(number);

        // A straight bet wins only on an exact match, including 0. The 29x credit includes the
        // stake: a 10 bet returns 290.
        if (type.equals("straight") && payload.betValue() == number) {
            payout = clampPayout(Math.round(payload.amount() * 29.0));
        } else if (number != 0) { // outside bets lose on 0
            payout = switch (type) {
                case "red" -> red ? clampPayout(Math.round(payload.amount() * 1.8)) : 0;
                case "black" -> !red ? clampPayout(Math.round(payload.amount() * 1.8)) : 0;
                case "odd" -> number % 2 == 1 ? clampPayout(Math.round(payload.amount() * 1.8)) : 0;
                case "even" -> number % 2 == 0 ? clampPayout(Math.round(payload.amount() * 1.8)) : 0;
                case "low" -> number <= 18 ? clampPayout(Math.round(payload.amount() * 1.8)) : 0;
                case "high" -> number >= 19 ? clampPayout(Math.round(payload.amount() * 1.8)) : 0;
                case "dozen1" -> number <= 12 ? clampPayout(Math.round(payload.amount() * 2.6)) : 0;
                case "dozen2" -> number >= 13 && number <= 24 ? clampPayout(Math.round(payload.amount() * 2.6)) : 0;
                case "dozen3" -> number >= 25 ? clampPayout(Math.round(payload.amount() * 2.6)) : 0;
                default -> 0;
            };
        }

        if (payout > 0) addCoins(player, payout);
        PacketDistributor.sendToPlayer(player, new RouletteResultPayload(number, payout));
    }

    // ── Slots ────────────────────────────────────────────────────────────────

    /** Registry ids of the symbols, most common first; index is used as the reel result id. */
    private static final String[] SLOT_SYMBOLS = {
            "minecraft:coal",           // 0 — very common
            "minecraft:iron_ingot",     // 1
            "minecraft:gold_ingot",     // 2
            "minecraft:redstone",       // 3
            "minecraft:emerald",        // 4
            "minecraft:diamond",        // 5 — very rare
            "minecraft:nether_star"     // 6 — jackpot rarity
    };

    /** Selection weights for each symbol — rarity only matters here, payouts come from the multipliers. */
    private static final int[] SLOT_WEIGHTS = {500, 270, 140, 60, 22, 7, 1};

    /** Coin multiplier when all three reels match, indexed like {@link #SLOT_SYMBOLS}. */
    private static final int[] SLOT_TRIPLE_MULTIPLIER = {1, 2, 3, 5, 10, 18, 60};

    /** Coin multiplier when only two reels match. */
    private static final double SLOT_PAIR_MULTIPLIER = 0.6;

    /**
     * Picks an index with chance proportional to its weight. The weights sum to 1000, so a roll of
     * 0 to 499 gives symbol 0, a roll of 500 to 769 gives 1, and only a roll of 999 gives the last
     * symbol.
     */
    private static int rollSlotSymbol(RandomSource random) {
        int totalWeight = 0;
        for (int w : SLOT_WEIGHTS) totalWeight += w;
        int roll = random.nextInt(totalWeight);
        int cumulative = 0;
        for (int i = 0; i < SLOT_WEIGHTS.length; i++) {
            cumulative += SLOT_WEIGHTS[i];
            if (roll < cumulative) return i;
        }
        // Only reached if the loop ends without a match, which cannot happen while roll stays
        // below the final cumulative sum, i.e. totalWeight.
        return 0;
    }

    /**
     * Each reel is drawn independently from the same weights, using the player's own random
     * source.
     */
    public static void handleSlotsSpin(ServerPlayer player, SlotsSpinPayload payload) {
        if (!tryChargeBet(player, payload.bet())) return;

        int s1 = rollSlotSymbol(player.getRandom());
        int s2 = rollSlotSymbol(player.getRandom());
        int s3 = rollSlotSymbol(player.getRandom());

        int payout = 0;
        if (s1 == s2 && s2 == s3) {
            // Three of a kind credits bet times the symbol's multiplier: three coal return just
            // the stake (10 gives 10), three diamonds on a 10 bet give 180.
            payout = clampPayout((long) payload.bet() * SLOT_TRIPLE_MULTIPLIER[s1]);
        } else if (s1 == s2 || s2 == s3 || s1 == s3) {
            // Any two matching reels return 0.6 of the bet, rounded: a 10 bet gets 6 back after
            // the 10 was charged.
            payout = clampPayout(Math.round(payload.bet() * SLOT_PAIR_MULTIPLIER));
        }

        if (payout > 0) addCoins(player, payout);
        PacketDistributor.sendToPlayer(player,
                new SlotsResultPayload(SLOT_SYMBOLS[s1], SLOT_SYMBOLS[s2], SLOT_SYMBOLS[s3], payout));
    }
}
