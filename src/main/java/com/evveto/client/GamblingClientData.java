/*
 * Holds the client-side state for blackjack, roulette and slots as plain static fields with no
 * logic of their own. Before any result arrives, the roulette number is -1, both has-result flags
 * are false, payouts are 0 and every slot holds the same item id string.
 */
package com.evveto.client;

public final class GamblingClientData {
    private GamblingClientData() {}

    // ── Blackjack ────────────────────────────────────────────────────────────
    public static String bjPlayerCards  = "";
    public static String bjDealerCards  = "";
    public static int bjPlayerTotal = 0;
    public static int bjDealerTotal = 0;
    public static int bjPhase = 0;
    public static String bjResultMessage = "";

    // ── Roulette ─────────────────────────────────────────────────────────────
    public static int rouletteLastNumber  = -1;
    public static int roulettePayout      = 0;
    public static boolean rouletteHasResult = false;

    // ── Slots ────────────────────────────────────────────────────────────────
    public static String slot1 = "minecraft:coal";
    public static String slot2 = "minecraft:coal";
    public static String slot3 = "minecraft:coal";
    public static int     slotsPayout    = 0;
    public static boolean slotsHasResult = false;
}
