package com.evveto.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Estado global de las misiones del season (OPTIONAL/MANDATORY/FINAL), el "día"
 * actual del season y el progreso/finalización por jugador. Se persiste
 * server-side; el blob del season se codifica desde aquí.
 */
public class QuestSavedData extends SavedData {

    public enum Type { OPTIONAL, MANDATORY, FINAL }

    public enum ObjectiveType { NONE, MINE, KILL, CRAFT, HAVE }

    public static class Quest {
        public final String id;
        public int day;
        public Type type;
        public String title;
        public String description = "";
        public ObjectiveType objectiveType = ObjectiveType.NONE;
        public String objectiveTarget = "";
        public int objectiveCount = 1;
        public int rewardCoins = 0;
        public boolean expired = false;

        public Quest(String id, int day, Type type, String title) {
            this.id = id;
            this.day = day;
            this.type = type;
            this.title = title;
        }
    }

    private final Map<String, Quest> quests = new LinkedHashMap<>();
    private int currentDay = 1;
    private final Map<UUID, Map<String, Integer>> progress = new HashMap<>();
    private final Map<UUID, Set<String>> completed = new HashMap<>();
    // Misiones obligatorias expiradas ya penalizadas por jugador (se avisa una vez)
    private final Map<UUID, Set<String>> penalized = new HashMap<>();

    public static QuestSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        QuestSavedData data = new QuestSavedData();
        data.currentDay = tag.getInt("currentDay");
        ListTag qs = tag.getList("quests", Tag.TAG_COMPOUND);
        for (int i = 0; i < qs.size(); i++) {
            CompoundTag q = qs.getCompound(i);
            Quest quest = new Quest(q.getString("id"), q.getInt("day"),
                Type.valueOf(q.getString("type")), q.getString("title"));
            quest.description = q.getString("description");
            quest.objectiveType = ObjectiveType.valueOf(
                q.contains("objectiveType") ? q.getString("objectiveType") : "NONE");
            quest.objectiveTarget = q.getString("objectiveTarget");
            quest.objectiveCount = q.getInt("objectiveCount");
            quest.rewardCoins = q.getInt("rewardCoins");
            quest.expired = q.getBoolean("expired");
            data.quests.put(quest.id, quest);
        }
        ListTag prog = tag.getList("progress", Tag.TAG_COMPOUND);
        for (int i = 0; i < prog.size(); i++) {
            CompoundTag p = prog.getCompound(i);
            UUID uuid = p.getUUID("uuid");
            data.progress.computeIfAbsent(uuid, k -> new HashMap<>())
                .put(p.getString("questId"), p.getInt("count"));
        }
        ListTag comp = tag.getList("completed", Tag.TAG_COMPOUND);
        for (int i = 0; i < comp.size(); i++) {
            CompoundTag c = comp.getCompound(i);
            UUID uuid = c.getUUID("uuid");
            data.completed.computeIfAbsent(uuid, k -> new HashSet<>())
                .add(c.getString("questId"));
        }
        ListTag pen = tag.getList("penalized", Tag.TAG_COMPOUND);
        for (int i = 0; i < pen.size(); i++) {
            CompoundTag p = pen.getCompound(i);
            UUID uuid = p.getUUID("uuid");
            data.penalized.computeIfAbsent(uuid, k -> new HashSet<>())
                .add(p.getString("questId"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("currentDay", currentDay);
        ListTag qs = new ListTag();
        for (Quest quest : quests.values()) {
            CompoundTag q = new CompoundTag();
            q.putString("id", quest.id);
            q.putInt("day", quest.day);
            q.putString("type", quest.type.name());
            q.putString("title", quest.title);
            q.putString("description", quest.description);
            q.putString("objectiveType", quest.objectiveType.name());
            q.putString("objectiveTarget", quest.objectiveTarget);
            q.putInt("objectiveCount", quest.objectiveCount);
            q.putInt("rewardCoins", quest.rewardCoins);
            q.putBoolean("expired", quest.expired);
            qs.add(q);
        }
        tag.put("quests", qs);

        ListTag prog = new ListTag();
        for (Map.Entry<UUID, Map<String, Integer>> e : progress.entrySet()) {
            for (Map.Entry<String, Integer> p : e.getValue().entrySet()) {
                CompoundTag c = new CompoundTag();
                c.putUUID("uuid", e.getKey());
                c.putString("questId", p.getKey());
                c.putInt("count", p.getValue());
                prog.add(c);
            }
        }
        tag.put("progress", prog);

        ListTag comp = new ListTag();
        for (Map.Entry<UUID, Set<String>> e : completed.entrySet()) {
            for (String questId : e.getValue()) {
                CompoundTag c = new CompoundTag();
                c.putUUID("uuid", e.getKey());
                c.putString("questId", questId);
                comp.add(c);
            }
        }
        tag.put("completed", comp);

        ListTag pen = new ListTag();
        for (Map.Entry<UUID, Set<String>> e : penalized.entrySet()) {
            for (String questId : e.getValue()) {
                CompoundTag p = new CompoundTag();
                p.putUUID("uuid", e.getKey());
                p.putString("questId", questId);
                pen.add(p);
            }
        }
        tag.put("penalized", pen);
        return tag;
    }

    public static QuestSavedData get(ServerLevel level) {
        DimensionDataStorage storage = level.getServer().overworld().getDataStorage();
        return storage.computeIfAbsent(
            new SavedData.Factory<>(QuestSavedData::new, QuestSavedData::load, null),
            "evveto_quests"
        );
    }

    /** Crea una misión nueva con campos por defecto. false si ya existía ese id. */
    public boolean createQuest(String id, int day, Type type, String title) {
        if (quests.containsKey(id)) {
            return false;
        }
        quests.put(id, new Quest(id, day, type, title));
        setDirty();
        return true;
    }

    /** Crea o actualiza una misión con todos sus campos. */
    public Quest upsertQuest(String id, int day, Type type, String title, String description,
                             ObjectiveType objectiveType, String objectiveTarget,
                             int objectiveCount, int rewardCoins) {
        Quest quest = quests.get(id);
        if (quest == null) {
            quest = new Quest(id, day, type, title);
            quests.put(id, quest);
        } else {
            quest.day = day;
            quest.type = type;
            quest.title = title;
        }
        quest.description = description;
        if (type == Type.FINAL) {
            quest.objectiveType = ObjectiveType.NONE;
            quest.objectiveTarget = "";
            quest.objectiveCount = 1;
        } else {
            quest.objectiveType = objectiveType;
            quest.objectiveTarget = objectiveTarget;
            quest.objectiveCount = Math.max(1, objectiveCount);
        }
        // Solo las opcionales tienen recompensa
        quest.rewardCoins = type == Type.OPTIONAL ? Math.max(0, rewardCoins) : 0;
        setDirty();
        return quest;
    }

    public boolean removeQuest(String id) {
        boolean removed = quests.remove(id) != null;
        if (removed) {
            setDirty();
        }
        return removed;
    }

    @Nullable
    public Quest getQuest(String id) {
        return quests.get(id);
    }

    /** Todas las misiones, ordenadas por día e id. */
    public List<Quest> getAllQuestsOrdered() {
        List<Quest> list = new ArrayList<>(quests.values());
        list.sort(Comparator.<Quest>comparingInt(q -> q.day).thenComparing(q -> q.id));
        return list;
    }

    /** Misiones del día actual del season. */
    public List<Quest> getVisibleQuestsOrdered() {
        List<Quest> list = new ArrayList<>();
        for (Quest quest : quests.values()) {
            if (quest.day == currentDay) {
                list.add(quest);
            }
        }
        list.sort(Comparator.<Quest>comparingInt(q -> q.day).thenComparing(q -> q.id));
        return list;
    }

    public void setCurrentDay(int day) {
        currentDay = day;
        setDirty();
    }

    public int getCurrentDay() {
        return currentDay;
    }

    /** Marca una misión obligatoria como expirada. false si no aplica. */
    public boolean expireQuest(String id) {
        Quest quest = quests.get(id);
        if (quest == null || quest.type != Type.MANDATORY || quest.expired) {
            return false;
        }
        quest.expired = true;
        setDirty();
        return true;
    }

    public int getProgress(UUID uuid, String questId) {
        Map<String, Integer> map = progress.get(uuid);
        return map == null ? 0 : map.getOrDefault(questId, 0);
    }

    public boolean isCompleted(UUID uuid, String questId) {
        Set<String> set = completed.get(uuid);
        return set != null && set.contains(questId);
    }

    public int addProgress(UUID uuid, String questId, int amount) {
        int newCount = progress.computeIfAbsent(uuid, k -> new HashMap<>())
            .merge(questId, amount, Integer::sum);
        setDirty();
        return newCount;
    }

    public void markCompleted(UUID uuid, String questId) {
        completed.computeIfAbsent(uuid, k -> new HashSet<>()).add(questId);
        setDirty();
    }

    /**
     * Misiones obligatorias expiradas que el jugador no completó y que aún no
     * se le avisaron; quedan marcadas como penalizadas.
     */
    public List<Quest> collectUnpenalizedExpiredQuests(UUID uuid) {
        List<Quest> result = new ArrayList<>();
        Set<String> alreadyPenalized = penalized.computeIfAbsent(uuid, k -> new HashSet<>());
        for (Quest quest : quests.values()) {
            if (quest.type != Type.MANDATORY || !quest.expired || isCompleted(uuid, quest.id)) {
                continue;
            }
            if (alreadyPenalized.add(quest.id)) {
                result.add(quest);
            }
        }
        if (!result.isEmpty()) {
            setDirty();
        }
        return result;
    }

    /**
     * <p>Codifica el estado visible por este jugador para el blob del season:</p>
     * <pre>currentDay
     * id␁day␁type␁title␁description␁objectiveType␁objectiveTarget␁objectiveCount␁rewardCoins␁expired␁playerProgress␁completed</pre>
     */
    public String encodeBlobFor(UUID uuid) {
        StringBuilder sb = new StringBuilder();
        sb.append(currentDay);
        for (Quest quest : getVisibleQuestsOrdered()) {
            sb.append('\n')
                .append(quest.id).append('\u0001')
                .append(quest.day).append('\u0001')
                .append(quest.type.name()).append('\u0001')
                .append(quest.title).append('\u0001')
                .append(quest.description).append('\u0001')
                .append(quest.objectiveType.name()).append('\u0001')
                .append(quest.objectiveTarget).append('\u0001')
                .append(quest.objectiveCount).append('\u0001')
                .append(quest.rewardCoins).append('\u0001')
                .append(quest.expired ? 1 : 0).append('\u0001')
                .append(getProgress(uuid, quest.id)).append('\u0001')
                .append(isCompleted(uuid, quest.id) ? 1 : 0);
        }
        return sb.toString();
    }
}
