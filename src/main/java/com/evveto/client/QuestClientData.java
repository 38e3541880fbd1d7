/*
 * Holds the client's quest list and current day as mutable static state. setQuests replaces the
 * list reference rather than copying it, so the caller's list becomes the shared one.
 */
package com.evveto.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Almacén de datos de quests en el lado cliente.
 */
public final class QuestClientData {
    private QuestClientData() {}
    public static List<QuestInfo> quests = new ArrayList<>();
    /**
     * Starts at 1 until some other code assigns it.
     */
    public static int currentDay = 1;

    public static void setQuests(List<QuestInfo> newQuests) {
        quests = newQuests;
    }

    public enum Type { OPTIONAL, MANDATORY, FINAL }
    public enum ObjectiveType { NONE, MINE, KILL, CRAFT, HAVE }

    /** DTO con los datos de una quest */
    public record QuestInfo(
            String id,
            int day,
            Type type,
            String title,
            String description,
            ObjectiveType objectiveType,
            String objectiveTarget,
            int objectiveCount,
            int rewardCoins,
            boolean expired,
            int progress,
            boolean completed
    ) {}
}
