/*
 * Draws the client HUD layer and replaces the name tags above players. It also advances the tick
 * counters that drive the HUD's timed animations. onClientTick runs once per client tick: it ages
 * the kill-feed cards, steps each ClientState animation counter (-1 means idle) up to its length,
 * sends the delayed announcement chat lines, and toggles two screens from key presses. render runs
 * every frame and reads the same ClientState fields plus the local notice list; its call order
 * decides what paints over what. Splashes, captions, the quick-time ring and the minigame needle
 * time themselves from the wall clock, and the splashes clear their own start fields.
 * onRenderNameTag swaps the built-in player tag for a world-space billboard.
 */
package com.evveto.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * Every member is static, so the notice list and the waypoint fields persist across frames. They
 * are shared by the tick, render and setter entry points without any locking.
 */
public class HUDOverlay {
    private static boolean prevGDown = false;

    /**
     * Lifetime in ticks. onClientTick takes one tick off per call, and renderDeathNotices fades a
     * card over its last 20, so a notice stays fully opaque for 80 ticks.
     */
    private static final int DEATH_NOTICE_LIFETIME_TICKS = 100; 
    /**
     * Cap on the newest-first notice list. pushDeathNotification drops the oldest entries beyond
     * this count, so at most four cards stack in the top-right corner.
     */
    private static final int DEATH_NOTICE_MAX_VISIBLE = 4;
    /**
     * Icon for the "creeper" category in drawDeathIcon, drawn as a 16x16 texture stretched to the
     * icon box.
     */
    private static final ResourceLocation REAPER_SKULL_ICON = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/reaper_skull.png");

    /**
     * Fixed data for one kill-feed card plus a mutable countdown. assists holds [name, uuid] pairs
     * parsed by pushDeathNotification.
     */
    private static class DeathNotice {
        final String victimName;
        final String victimUuid;
        final String reasonText;
        /**
         * Selects the icon branch in drawDeathIcon and, when it is "player", turns on the assist
         * row. It must not be null: switching on or calling equals on a null String throws
         * NullPointerException.
         */
        final String iconCategory;
        final String killerName;
        final String killerUuid;
        final String mobEntityId;
        final List<String[]> assists;
        /**
         * onClientTick decrements this every tick and removes the card at zero. renderDeathNotices
         * fades the card while the value is below 20.
         */
        int ticksLeft = DEATH_NOTICE_LIFETIME_TICKS;

        DeathNotice(String victimName, String victimUuid, String reasonText, String iconCategory,
                    String killerName, String killerUuid, String mobEntityId, List<String[]> assists) {
            this.victimName = victimName;
            this.victimUuid = victimUuid;
            this.reasonText = reasonText;
            this.iconCategory = iconCategory;
            this.killerName = killerName;
            this.killerUuid = killerUuid;
            this.mobEntityId = mobEntityId;
            this.assists = assists;
        }
    }

    /**
     * Index 0 holds the newest notice, and renderDeathNotices walks the list in order, so the most
     * recent card sits at the top.
     */
    private static final List<DeathNotice> DEATH_NOTICES = new ArrayList<>();

    /**
     * The normal death animation shows one frame per tick, so 81 is also its length in ticks for
     * both the local counter and the broadcast counter.
     */
    private static final int DEATH_ANIMATION_FRAMES = 81;
    /**
     * Frame count of the PvP animation. How long each frame lasts comes from PVP_FRAME_TICKS.
     */
    private static final int PVP_ANIMATION_FRAMES = 78;
    /**
     * One announcement frame per tick for 95 ticks. The chat message delay is armed only when this
     * animation ends.
     */
    private static final int ANNOUNCEMENT_ANIMATION_FRAMES = 95; 
    /**
     * Counted from the tick on which the announcement animation ends. onClientTick shows how this
     * turns into the exact offset.
     */
    private static final int ANNOUNCEMENT_MESSAGE_DELAY_TICKS = 20;
    private static final int ANNOUNCEMENT_TEXTURE_WIDTH = 256;
    private static final int ANNOUNCEMENT_TEXTURE_HEIGHT = 256;

    /**
     * Parses assistsBlob as comma-separated "name:uuid" entries, splitting each one only at its
     * first colon. An entry without a colon is dropped. For example "a:u1,b,c:u2" yields [a,u1]
     * and [c,u2]. A null or empty blob gives an empty list, which hides the assist row.
     */
    public static void pushDeathNotification(String victimName, String victimUuid, String reasonText,
                                              String iconCategory, String killerName, String killerUuid,
                                              String mobEntityId, String assistsBlob) {
        List<String[]> assists = new ArrayList<>();
        if (assistsBlob != null && !assistsBlob.isEmpty()) {
            // An empty entry left by consecutive commas has no colon and is skipped like any other
            // malformed entry.
            for (String entry : assistsBlob.split(",")) {
                String[] parts = entry.split(":", 2);
                if (parts.length == 2) assists.add(parts);
            }
        }
        // Inserting at the head keeps the list newest first. The loop then trims from the tail, so
        // a fifth push evicts the oldest card even if it still had ticks left.
        DEATH_NOTICES.add(0, new DeathNotice(victimName, victimUuid, reasonText, iconCategory, killerName, killerUuid, mobEntityId, assists));
        while (DEATH_NOTICES.size() > DEATH_NOTICE_MAX_VISIBLE) {
            DEATH_NOTICES.remove(DEATH_NOTICES.size() - 1);
        }
    }

    /**
     * Catches any exception from UUID parsing, including the NullPointerException a null string
     * raises, and passes a null UUID on. With a null UUID, resolveConnectedSkin falls back to a
     * name-based default skin.
     */
    private static net.minecraft.client.resources.PlayerSkin resolveSkin(String name, String uuidStr) {
        UUID uuid = null;
        try {
            uuid = UUID.fromString(uuidStr);
        } catch (Exception ignored) {}
        return resolveConnectedSkin(uuid, name);
    }

    /**
     * Prefers the skin the connection already holds in its player list; that lookup needs both a
     * UUID and an active connection. Otherwise it builds a profile. With a UUID it asks the skin
     * manager for that profile's skin. Without one it derives a deterministic offline UUID from
     * the name (empty if null) and returns a built-in default skin for it.
     */
    private static net.minecraft.client.resources.PlayerSkin resolveConnectedSkin(UUID uuid, String name) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        // When the connection is null (no server joined), the lookup is skipped entirely instead
        // of dereferencing it.
        if (uuid != null && minecraft.getConnection() != null) {
            net.minecraft.client.multiplayer.PlayerInfo info = minecraft.getConnection().getPlayerInfo(uuid);
            if (info != null) {
                return info.getSkin();
            }
        }

        // The derived UUID matters only in the no-UUID branch, where it is the sole input to the
        // default-skin choice. The same name therefore gets the same fallback skin every frame.
        com.mojang.authlib.GameProfile profile = new com.mojang.authlib.GameProfile(
            uuid != null ? uuid : net.minecraft.core.UUIDUtil.createOfflinePlayerUUID(name != null ? name : ""),
            name != null ? name : "");
        return uuid != null
            ? minecraft.getSkinManager().getInsecureSkin(profile)
            : net.minecraft.client.resources.DefaultPlayerSkin.get(profile);
    }

    /**
     * Resolves an entity registry id to its spawn egg so mob kills show a recognisable icon. An
     * unparsable id, a failed lookup or a type without an egg all end in a skeleton skull.
     */
    private static net.minecraft.world.item.ItemStack mobIcon(String entityId) {
        try {
            net.minecraft.world.entity.EntityType<?> type = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                    .get(ResourceLocation.parse(entityId));
            net.minecraft.world.item.SpawnEggItem egg = net.minecraft.world.item.SpawnEggItem.byId(type);
            if (egg != null) return new net.minecraft.world.item.ItemStack(egg);
        } catch (Exception ignored) {}
        return new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SKELETON_SKULL);
    }

    /**
     * Items always render at 16x16, so the item is centred in the size box rather than scaled.
     * With size 20 it sits 2 px in from each edge; with size 28 it sits 6 px in.
     */
    private static void renderItemIcon(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                        net.minecraft.world.item.Item item, int x, int y, int size) {
        guiGraphics.renderItem(new net.minecraft.world.item.ItemStack(item), x + (size - 16) / 2, y + (size - 16) / 2);
    }

    /**
     * Chooses the icon on the right side of a card. "player" shows the killer's face, "mob" shows
     * the spawn egg for mobEntityId, and each environmental category shows a representative item.
     * Any unmatched category falls through to the skeleton skull.
     */
    private static void drawDeathIcon(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                       DeathNotice notice, int x, int y, int size) {
        switch (notice.iconCategory) {
            case "player" -> net.minecraft.client.gui.components.PlayerFaceRenderer.draw(
                    guiGraphics, resolveSkin(notice.killerName, notice.killerUuid), x, y, size);
            // The width, height and texture-size arguments stretch the whole 16x16 texture to size
            // x size.
            case "creeper" -> guiGraphics.blit(REAPER_SKULL_ICON, x, y, size, size, 0, 0, 16, 16, 16, 16);
            // Uses the stack from mobIcon directly, centred with the same offset formula as
            // renderItemIcon.
            case "mob" -> guiGraphics.renderItem(mobIcon(notice.mobEntityId),
                    x + (size - 16) / 2, y + (size - 16) / 2);
            case "fall" -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.FEATHER, x, y, size);
            case "fire" -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.BLAZE_POWDER, x, y, size);
            case "drown" -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.WATER_BUCKET, x, y, size);
            case "cactus" -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.CACTUS, x, y, size);
            case "lightning" -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.LIGHTNING_ROD, x, y, size);
            case "explosion" -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.TNT, x, y, size);
            case "starve" -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.ROTTEN_FLESH, x, y, size);
            case "magic" -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.POTION, x, y, size);
            default -> renderItemIcon(guiGraphics, net.minecraft.world.item.Items.SKELETON_SKULL, x, y, size);
        }
    }

    /**
     * Lays out the cards top-down from y = 8. Each card is 150 px wide and right-aligned 8 px from
     * the screen edge. A card's height depends on its wrapped reason text and on whether it shows
     * assists, and y advances by that height plus 4.
     */
    private static void renderDeathNotices(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                            net.minecraft.client.gui.Font font, int screenWidth) {
        // With no notices, nothing is measured or drawn.
        if (DEATH_NOTICES.isEmpty()) return;
        int cardW = 150;
        int y = 8;
        for (DeathNotice notice : DEATH_NOTICES) {
            // Assists are shown only for player kills. For other categories any parsed assists are
            // ignored and the smaller 20 px icon is used.
            boolean hasAssists = notice.iconCategory.equals("player") && !notice.assists.isEmpty();
            int iconSize = hasAssists ? 28 : 20;
            // Text starts after a 4 px margin, the 20 px victim face and a 4 px gap, that is 28 px
            // into the card.
            int textX0 = 4 + 20 + 4;
            // Width left between the text start and the right icon: 150-28-20-4 = 98 px with a 20
            // px icon, 90 px with a 28 px icon.
            int textMaxW = cardW - textX0 - iconSize - 4;
            // Reason is drawn at 0.75 scale, so wrap it to the matching unscaled width
            int reasonScaledMaxW = Math.max(20, Math.round(textMaxW / 0.75f));
            // With 98 px available the wrap width is round(98/0.75) = 131 unscaled pixels, which
            // shrinks back to about 98 px on screen after the 0.75 scale.
            java.util.List<net.minecraft.util.FormattedCharSequence> reasonLines =
                    font.split(net.minecraft.network.chat.Component.literal(notice.reasonText), reasonScaledMaxW);
            // With assists, the header holds the margin, the 28 px icon, the 12 px assist faces
            // and spacing: 4+28+2+12+2 = 48. Otherwise it is a fixed 30.
            int headerH = hasAssists ? 4 + iconSize + 2 + 12 + 2 : 30;
            // Each reason line is 10 unscaled pixels, so two lines take round(2*10*0.75) = 15 px.
            int reasonH = Math.round(reasonLines.size() * 10 * 0.75f);
            // Text needs 19 px above the reason block plus reasonH. Two reason lines give max(30,
            // 34) = 34 px. An assisted card gets max(48, 34) + 12 = 60 px, the extra 12 for the
            // count label.
            int cardH = Math.max(headerH, 19 + reasonH) + (hasAssists ? 12 : 0);
            // Fades over the last 20 ticks. At ticksLeft 10, alpha is 0.5 and alphaByte is
            // round(0.5*220) = 110. Cards at full visibility use 220, not 255, so the background
            // stays slightly see-through.
            float alpha = notice.ticksLeft < 20 ? (float) notice.ticksLeft / 20f : 1f;
            int alphaByte = Math.max(0, Math.min(255, Math.round(alpha * 220)));
            // Right-aligned: the card's left edge is 158 px from the right edge of the screen.
            int x = screenWidth - cardW - 8;
            // A colour with only alpha bits set is black at that opacity.
            guiGraphics.fill(x, y, x + cardW, y + cardH, alphaByte << 24);
            // One-pixel top stripe in 0xe9c716, 30 alpha steps more opaque than the body and
            // capped at 255 so the shift cannot overflow into the sign bit.
            guiGraphics.fill(x, y, x + cardW, y + 1, (Math.min(255, alphaByte + 30) << 24) | 0xe9c716);
            net.minecraft.client.gui.components.PlayerFaceRenderer.draw(
                    guiGraphics, resolveSkin(notice.victimName, notice.victimUuid), x + 4, y + 5, 20);
            // The icon keeps a 4 px right margin: iconX = x + 150 - iconSize - 4.
            int iconX = x + cardW - iconSize - 4;
            drawDeathIcon(guiGraphics, notice, iconX, y + 4, iconSize);
            if (hasAssists) {
                // Assist faces go on the row just below the icon, 2 px under it.
                int assistY = y + 4 + iconSize + 2;
                int assistSize = 12;
                int drawn = 0;
                for (String[] assist : notice.assists) {
                    // Faces are laid from right to left, starting under the icon's right edge and
                    // 14 px apart. With the 28 px icon the first sits at x+134, the next at x+120,
                    // and so on.
                    int ax = iconX + iconSize - assistSize - drawn * (assistSize + 2);
                    // Stops before a face would cross the 4 px left margin. Stepping 14 px from
                    // x+134, that allows at most ten faces, while the label further down still
                    // reports the full count.
                    if (ax < x + 4) {
                        break;
                    }
                    net.minecraft.client.gui.components.PlayerFaceRenderer.draw(
                            guiGraphics, resolveSkin(assist[0], assist[1]), ax, assistY, assistSize);
                    drawn++;
                }
            }
            // Name and reason share the same left edge, 28 px into the card.
            int textX = x + textX0;
            // Both text colours carry the card's fade alpha in the top byte so text fades together
            // with the background.
            int textColor = (alphaByte << 24) | 0xFFFFFF;
            int reasonColor = (alphaByte << 24) | 0xC8C8C8;
            // The name is cut to textMaxW with no ellipsis.
            String name = font.plainSubstrByWidth(notice.victimName, textMaxW);
            guiGraphics.drawString(font, name, textX, y + 4, textColor, false);
            // pushPose and popPose bracket the scale so the draws that follow in this frame are
            // unaffected.
            guiGraphics.pose().pushPose();
            // Reason text starts 15 px below the card top, inside the 19 px that cardH reserves
            // above it.
            guiGraphics.pose().translate(textX, y + 15, 0);
            guiGraphics.pose().scale(0.75f, 0.75f, 1f);
            int lineY = 0;
            for (net.minecraft.util.FormattedCharSequence line : reasonLines) {
                // Line steps are in scaled space, so 10 units become 7.5 px on screen, matching
                // the reasonH calculation.
                guiGraphics.drawString(font, line, 0, lineY, reasonColor, false);
                lineY += 10;
            }
            guiGraphics.pose().popPose();
            if (hasAssists) {
                // The translated label receives the number of assists as its argument.
                String assistLabel = net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.007", notice.assists.size()).getString();
                guiGraphics.pose().pushPose();
                // The label sits 2 px below the reason block, drawn at 0.7 scale.
                guiGraphics.pose().translate(textX, y + 15 + reasonH + 2, 0);
                guiGraphics.pose().scale(0.7f, 0.7f, 1f);
                guiGraphics.drawString(font, assistLabel, 0, 0, reasonColor, false);
                guiGraphics.pose().popPose();
            }
            // The next card starts 4 px below this one.
            y += cardH + 4;
        }
    }

    /**
     * 256 * 0.4 = 102.4, rounded to 102 px on screen for a 256 px texture.
     */
    private static final int ANNOUNCEMENT_FRAME_WIDTH = Math.round(256 * 0.4f);
    private static final int ANNOUNCEMENT_FRAME_HEIGHT = Math.round(256 * 0.4f);

    private static final int PVP_TEXTURE_SIZE = 256;

    /**
     * The same 0.4 factor applies here, so PvP frames also draw at 102 px.
     */
    private static final int PVP_DRAW_SIZE = Math.round(PVP_TEXTURE_SIZE * 0.4f);

    /**
     * Colour of the title line and the body line in the announcement chat message.
     */
    private static final int ANNOUNCEMENT_COLOR_ORANGE = 0xFFAA00;

    /**
     * Must stay above the static block that accumulates it. Static initialisers run in textual
     * order, so moving it below would let the block read a null array.
     */
    private static final int[] PVP_FRAME_TICKS = buildPvpFrameTicks();

    // Frames alternate between 2 and 1 ticks; the last frame is held for 40 ticks.
    private static int[] buildPvpFrameTicks() {
        // Indices 0..76 alternate 2 and 1 ticks: 39 frames of 2 and 38 frames of 1, 116 ticks in
        // all. The last frame then adds 40, for 156 ticks total.
        int[] ticks = new int[PVP_ANIMATION_FRAMES];
        for (int i = 0; i < PVP_ANIMATION_FRAMES - 1; i++) {
            ticks[i] = i % 2 == 0 ? 2 : 1;
        }
        ticks[PVP_ANIMATION_FRAMES - 1] = 40;
        return ticks;
    }

    /**
     * Holds each frame's exclusive end tick: 2, 3, 5, 6, ..., 116, 156. render searches this table
     * to map a tick to a frame.
     */
    private static final int[] PVP_FRAME_END_TICK = new int[PVP_ANIMATION_FRAMES];
    private static final int PVP_TOTAL_TICKS;
    static {
        // A running sum fills the end-tick table and also yields the total, which onClientTick
        // uses to stop the PvP animation at 156.
        int cumulative = 0;
        for (int i = 0; i < PVP_ANIMATION_FRAMES; i++) {
            cumulative += PVP_FRAME_TICKS[i];
            PVP_FRAME_END_TICK[i] = cumulative;
        }
        PVP_TOTAL_TICKS = cumulative;
    }

    private static final int ELIMINATED_ANIMATION_FRAMES = 51;
    /**
     * This 800x800 size is used only by renderBroadcastDeathNotice, which divides it by 25 to get
     * a 32 px thumbnail.
     */
    private static final int ELIMINATED_FRAME_WIDTH = 800;
    private static final int ELIMINATED_FRAME_HEIGHT = 800;
    private static final int ELIMINATED_TICKS_PER_FRAME = 2;
    /**
     * 51 frames * 2 ticks = 102 ticks.
     */
    private static final int ELIMINATED_TOTAL_TICKS = ELIMINATED_ANIMATION_FRAMES * ELIMINATED_TICKS_PER_FRAME;

    private static final int DANGER_DEATH_ANIMATION_FRAMES = 43;
    private static final int DANGER_DEATH_TICKS_PER_FRAME = 2;
    /**
     * 43 frames * 2 ticks = 86 ticks.
     */
    private static final int DANGER_DEATH_TOTAL_TICKS = DANGER_DEATH_ANIMATION_FRAMES * DANGER_DEATH_TICKS_PER_FRAME;

    /**
     * Subtitle timing in ticks of deathSubtitleTicks. A subtitle is drawn from its start tick
     * until its total: the normal one for all 123 ticks, the danger one from 70 to 200, the
     * eliminated one from 70 to 220.
     */
    private static final int NORMAL_DEATH_SUBTITLE_START_TICK = 0;
    /**
     * 81 ticks of animation plus 42 more ticks of subtitle.
     */
    private static final int NORMAL_DEATH_SUBTITLE_TOTAL_TICKS = 81 + 42;
    private static final int DANGER_DEATH_SUBTITLE_START_TICK = 70;
    private static final int DANGER_DEATH_SUBTITLE_TOTAL_TICKS = DANGER_DEATH_SUBTITLE_START_TICK + 130;
    private static final int ELIMINATED_SUBTITLE_START_TICK = 70;
    private static final int ELIMINATED_SUBTITLE_TOTAL_TICKS = ELIMINATED_SUBTITLE_START_TICK + 150;

    /**
     * The full, broken and empty hearts fill the five life slots in render and onRenderNameTag.
     */
    private static final ResourceLocation HEART_FULL = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_full.png");
    private static final ResourceLocation PABLO_BOSS_BAR = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/pablo_boss_bar.png");
    private static final ResourceLocation PABLO_BOSS_SPAWN_SPLASH = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/pablo_boss_splash.png");
    private static final ResourceLocation PABLO_BOSS_BAR_PROGRESS = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/pablo_boss_bar_progress.png");
    private static final ResourceLocation HEART_EMPTY = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_empty.png");
    private static final ResourceLocation HEART_BROKEN = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_broken.png");
    private static final ResourceLocation SWORD_ICON = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/sword.png");
    /**
     * The four level icons map danger levels directly: level0 covers 0 and any unmatched value, up
     * to level3 for level 3.
     */
    private static final ResourceLocation DANGER_ICON_WHITE = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level0.png");
    private static final ResourceLocation DANGER_ICON_YELLOW = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level1.png");
    private static final ResourceLocation DANGER_ICON_ORANGE = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level2.png");
    private static final ResourceLocation DANGER_ICON_RED = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level3.png");

    /**
     * Runs once per client tick and is the only place the tick-based counters advance. The render
     * pass only reads them, so frames drawn between two ticks repeat the same animation frame.
     * Every block below treats -1 as idle.
     */
    public static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        // Decrement and removal happen in one pass. A notice pushed with 100 ticks disappears on
        // its 100th decrement.
        DEATH_NOTICES.removeIf(n -> {
            n.ticksLeft--;
            return n.ticksLeft <= 0;
        });

        // The length is chosen from the flags on every tick, so the eliminated or danger flag must
        // already be set when the counter leaves -1. Eliminated wins if both are set. For example,
        // an eliminated counter reaching 102 resets to -1 and clears both flags.
        if (ClientState.deathAnimationTicks >= 0) {
            int totalTicks = ClientState.eliminatedAnimationActive ? ELIMINATED_TOTAL_TICKS
                : ClientState.dangerDeathAnimationActive
                ? DANGER_DEATH_TOTAL_TICKS
                : DEATH_ANIMATION_FRAMES;
            ClientState.deathAnimationTicks++;
            if (ClientState.deathAnimationTicks >= totalTicks) {
                // Clearing the flags here means the next death animation plays as a normal one
                // unless they are set again.
                ClientState.deathAnimationTicks = -1;
                ClientState.eliminatedAnimationActive = false;
                ClientState.dangerDeathAnimationActive = false;
            }
        }
        // The subtitle counter runs independently of the animation counter and has its own flags.
        // Those flags are not cleared when it ends.
        if (ClientState.deathSubtitleTicks >= 0) {
            int totalTicks = ClientState.deathSubtitleEliminated
                ? ELIMINATED_SUBTITLE_TOTAL_TICKS
                : ClientState.deathSubtitleDangerDeath
                ? DANGER_DEATH_SUBTITLE_TOTAL_TICKS
                : NORMAL_DEATH_SUBTITLE_TOTAL_TICKS;
            ClientState.deathSubtitleTicks++;
            if (ClientState.deathSubtitleTicks >= totalTicks) {
                ClientState.deathSubtitleTicks = -1;
            }
        }
        if (ClientState.broadcastDeathAnimTicks >= 0) {
            // The broadcast counter uses the same lengths as the local animation but is drawn
            // smaller by renderBroadcastDeathNotice.
            int total = ClientState.broadcastDeathEliminated ? ELIMINATED_TOTAL_TICKS
                      : ClientState.broadcastDeathDanger ? DANGER_DEATH_TOTAL_TICKS : DEATH_ANIMATION_FRAMES;
            ClientState.broadcastDeathAnimTicks++;
            if (ClientState.broadcastDeathAnimTicks >= total) {
                ClientState.broadcastDeathAnimTicks = -1;
            }
        }
        // Runs 156 ticks whichever direction render plays the frames in.
        if (ClientState.pvpAnimationTicks >= 0) {
            ClientState.pvpAnimationTicks++;
            if (ClientState.pvpAnimationTicks >= PVP_TOTAL_TICKS) {
                ClientState.pvpAnimationTicks = -1;
            }
        }
        // When this animation ends it arms the message delay at 0. The delay block runs next in
        // the same tick, so the delay is already 1 by the end of that tick, and the message fires
        // 19 ticks later when it reaches 20.
        if (ClientState.announcementAnimationTicks >= 0) {
            ClientState.announcementAnimationTicks++;
            if (ClientState.announcementAnimationTicks >= ANNOUNCEMENT_ANIMATION_FRAMES) {
                ClientState.announcementAnimationTicks = -1;
                ClientState.announcementMessageDelayTicks = 0;
            }
        }
        if (ClientState.announcementMessageDelayTicks >= 0) {
            ClientState.announcementMessageDelayTicks++;
            if (ClientState.announcementMessageDelayTicks >= ANNOUNCEMENT_MESSAGE_DELAY_TICKS) {
                // The counter is reset before the player check, so if no player exists at that
                // moment the message is dropped, not retried.
                ClientState.announcementMessageDelayTicks = -1;
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
                if (mc.player != null) {
                    net.minecraft.network.chat.Style orangeStyle = net.minecraft.network.chat.Style.EMPTY
                        .withColor(net.minecraft.network.chat.TextColor.fromRgb(ANNOUNCEMENT_COLOR_ORANGE));
                    // Title line: "> " followed by the announcement title, in orange.
                    net.minecraft.network.chat.Component titleLine = net.minecraft.network.chat.Component.literal("> " + ClientState.announcementTitle)
                        .withStyle(orangeStyle);
                        net.minecraft.network.chat.Component blankLine = net.minecraft.network.chat.Component.literal("");
                        // The link runs the /announcement_translate command when clicked and shows
                        // a translated tooltip on hover. It is gold and underlined to stand apart
                        // from the orange body.
                        net.minecraft.network.chat.Component translateLink = net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.001")
                        .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFFD700)).withUnderlined(true)
                        .withClickEvent(new net.minecraft.network.chat.ClickEvent(net.minecraft.network.chat.ClickEvent.Action.RUN_COMMAND, "/announcement_translate"))
                        .withHoverEvent(new net.minecraft.network.chat.HoverEvent(net.minecraft.network.chat.HoverEvent.Action.SHOW_TEXT, net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.002"))));
                    // copy() gives a mutable component, so the link can be appended after the
                    // message text on the same chat line.
                    net.minecraft.network.chat.Component messageLine = net.minecraft.network.chat.Component.literal(ClientState.announcementMessage)
                        .withStyle(orangeStyle).copy().append(translateLink);
                    // Three lines in order: the title, an empty spacer line, then the message with
                    // its link. false routes them to chat rather than the action bar.
                    mc.player.displayClientMessage(titleLine, false);
                    mc.player.displayClientMessage(blankLine, false);
                    mc.player.displayClientMessage(messageLine, false);
                    // The notification sound plays once, together with the chat lines.
                    mc.player.playSound(com.evveto.EvveTo.NOTIFICATION_SOUND.get(), 1.0f, 1.0f);
                }
            }
        }

        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();

        // consumeClick takes one queued press per call, so the loop handles every press since the
        // last tick. Each press toggles: it closes the danger manual if that is open, and opens it
        // only when no other screen is showing.
        while (com.evveto.client.ClientSetup.OPEN_DANGER_INFO.consumeClick()) {
            if (minecraft.screen instanceof DangerManualScreen) {

                minecraft.setScreen(null);
            } else if (minecraft.screen == null) {

                // Any other open screen is left alone, so the press is ignored while, for example,
                // an inventory is up.
                minecraft.setScreen(DangerManualScreen.open());
            }
        }

        // Same toggle rule for the waypoint list. A new screen instance is created on each open,
        // so its state does not carry over between openings.
        while (com.evveto.client.ClientSetup.OPEN_WAYPOINTS.consumeClick()) {
            if (minecraft.screen instanceof WaypointListScreen) {
                minecraft.setScreen(null);
            } else if (minecraft.screen == null) {
                minecraft.setScreen(new WaypointListScreen());
            }
        }
    }

    /**
     * Draws "current/max HP" with both values rounded, so 13.6 of 20 shows "14/20 HP". It sits 91
     * px left of centre, the left end of the 182 px hotbar, on the row 39 px up where the built-in
     * health is drawn.
     */
    public static void renderPabloBossHealthNumber(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                   net.minecraft.client.player.LocalPlayer player) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        net.minecraft.client.gui.Font font = minecraft.font;
        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();

        String text = String.format("%d/%d HP", Math.round(player.getHealth()), Math.round(player.getMaxHealth()));

        int x = screenWidth / 2 - 91;
        int y = screenHeight - 39; 
        guiGraphics.drawString(font, text, x, y, 0xFFFF5555, true);
    }

    /**
     * Cyan progress bar, 182 px wide, centred like the hotbar and 14 px above the health row. It
     * is shown only while absorbBarActive is set. The fill is progress/max clamped to 0..1: 30 of
     * 120 fills round(45.5) = 46 px.
     */
    private static void renderPabloBossAbsorbBar(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                  net.minecraft.client.gui.Font font,
                                                  int screenWidth, int screenHeight) {
        if (!ClientState.absorbBarActive) return;
        int barWidth = 182;
        int barHeight = 5;
        int x = screenWidth / 2 - barWidth / 2;
        int y = screenHeight - 39 - 14; 
        float frac = net.minecraft.util.Mth.clamp((float) ClientState.absorbBarProgress / (float) ClientState.absorbBarMax, 0f, 1f);

        // The dark track is drawn first and the fill over it, so the unfilled part stays visible.
        guiGraphics.fill(x, y, x + barWidth, y + barHeight, 0xFF2A2A2A);
        guiGraphics.fill(x, y, x + Math.round(barWidth * frac), y + barHeight, 0xFF55CCFF);

        // Black one-pixel lines go above and below the bar only; its sides have no border.
        guiGraphics.fill(x - 1, y - 1, x + barWidth + 1, y, 0xFF000000);
        guiGraphics.fill(x - 1, y + barHeight, x + barWidth + 1, y + barHeight + 1, 0xFF000000);

        String label = net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.009").getString();
        int labelWidth = font.width(label);
        // The translated label is centred 10 px above the bar, in the bar's colour.
        guiGraphics.drawString(font, label, screenWidth / 2 - labelWidth / 2, y - 10, 0xFF55CCFF, true);
    }

    /**
     * Native texture size of the boss bar. At 0.45 scale it appears about 108 x 22 px on screen.
     */
    private static final int PABLO_BOSS_BAR_W = 240;
    private static final int PABLO_BOSS_BAR_H = 48;
    private static final float PABLO_BOSS_BAR_SCALE = 0.45f;

    /**
     * Quick-time geometry in GUI pixels. The shrinking ring starts at 50 and falls to 0. It counts
     * as inside the window while within 5 of the 16 px target ring.
     */
    private static final float QTE_TARGET_RADIUS = 16f;
    private static final float QTE_START_RADIUS = 50f;
    private static final float QTE_HIT_WINDOW_RADIUS = 5f;

    /**
     * Splashes run on wall-clock milliseconds: 2.5 s at full opacity, then a 1 s fade, 3.5 s in
     * all.
     */
    private static final long SPAWN_SPLASH_HOLD_MS = 2500;
    private static final long SPAWN_SPLASH_FADE_MS = 1000;
    /**
     * Source texture size. Scaled splashes keep its 2:1 aspect ratio.
     */
    private static final int SPAWN_SPLASH_TEXTURE_W = 1000;
    private static final int SPAWN_SPLASH_TEXTURE_H = 500;

    private static final ResourceLocation FINAL_PVP_SPLASH = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/final_pvp_splash.png");

    /**
     * Draws the boss-spawn splash from the time stored in bossSpawnSplashStartMs; a negative value
     * means idle. After 3.5 s the method sets that field back to -1 itself, so no tick handler has
     * to end it.
     */
    private static void renderPabloBossSpawnSplash(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                   int screenWidth, int screenHeight) {
        if (ClientState.bossSpawnSplashStartMs < 0) return;
        long elapsed = System.currentTimeMillis() - ClientState.bossSpawnSplashStartMs;
        long total = SPAWN_SPLASH_HOLD_MS + SPAWN_SPLASH_FADE_MS;
        if (elapsed >= total) {
            ClientState.bossSpawnSplashStartMs = -1;
            return;
        }
        // Linear fade after the hold: at 3000 ms elapsed, alpha is 1 - 500/1000 = 0.5.
        float alpha = elapsed <= SPAWN_SPLASH_HOLD_MS
            ? 1f
            : 1f - (float) (elapsed - SPAWN_SPLASH_HOLD_MS) / (float) SPAWN_SPLASH_FADE_MS;

        // Width is 60% of the GUI width, capped at 500, and height is half the width. A 427 px
        // wide screen gives 256 x 128.
        int drawW = Math.min(500, (int) (screenWidth * 0.6f));
        int drawH = drawW * SPAWN_SPLASH_TEXTURE_H / SPAWN_SPLASH_TEXTURE_W;
        int x = (screenWidth - drawW) / 2;
        int y = (screenHeight - drawH) / 2;

        // Blending must be enabled for the alpha in the shader colour to take effect.
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        guiGraphics.blit(PABLO_BOSS_SPAWN_SPLASH, x, y, drawW, drawH,
            0, 0, SPAWN_SPLASH_TEXTURE_W, SPAWN_SPLASH_TEXTURE_H,
            SPAWN_SPLASH_TEXTURE_W, SPAWN_SPLASH_TEXTURE_H);
        // Shader colour is global render state. Resetting it to opaque white keeps the fade from
        // tinting everything drawn after the splash.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /**
     * Same timing, sizing and fade as the boss-spawn splash, but with its own start field and
     * texture. Both read the spawn-splash constants, so changing those changes both splashes.
     */
    private static void renderFinalPvPSplash(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                              int screenWidth, int screenHeight) {
        if (ClientState.finalPvPSplashStartMs < 0) return;
        long elapsed = System.currentTimeMillis() - ClientState.finalPvPSplashStartMs;
        long total = SPAWN_SPLASH_HOLD_MS + SPAWN_SPLASH_FADE_MS;
        if (elapsed >= total) {
            ClientState.finalPvPSplashStartMs = -1;
            return;
        }
        float alpha = elapsed <= SPAWN_SPLASH_HOLD_MS
            ? 1f
            : 1f - (float) (elapsed - SPAWN_SPLASH_HOLD_MS) / (float) SPAWN_SPLASH_FADE_MS;

        int drawW = Math.min(500, (int) (screenWidth * 0.6f));
        int drawH = drawW * SPAWN_SPLASH_TEXTURE_H / SPAWN_SPLASH_TEXTURE_W;
        int x = (screenWidth - drawW) / 2;
        int y = (screenHeight - drawH) / 2;

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        guiGraphics.blit(FINAL_PVP_SPLASH, x, y, drawW, drawH,
            0, 0, SPAWN_SPLASH_TEXTURE_W, SPAWN_SPLASH_TEXTURE_H,
            SPAWN_SPLASH_TEXTURE_W, SPAWN_SPLASH_TEXTURE_H);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /**
     * Shows bossCaptionText until bossCaptionExpiryMs, and nothing when the text is empty. Text
     * wraps at 400 px or the screen width minus 40, whichever is smaller. The block grows upward,
     * so its bottom stays 70 px above the screen bottom.
     */
    private static void renderPabloBossCaption(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                               net.minecraft.client.gui.Font font,
                                               int screenWidth, int screenHeight) {
        if (System.currentTimeMillis() >= ClientState.bossCaptionExpiryMs || ClientState.bossCaptionText.isEmpty()) return;
        int maxWidth = Math.min(400, screenWidth - 40);
        java.util.List<net.minecraft.util.FormattedCharSequence> lines =
            font.split(net.minecraft.network.chat.Component.literal(ClientState.bossCaptionText), maxWidth);
        // Adds two extra pixels between wrapped lines.
        int lineHeight = font.lineHeight + 2;
        int totalHeight = lines.size() * lineHeight;
        int y = screenHeight - 70 - totalHeight;
        int centerX = screenWidth / 2;
        int widestLine = 0;
        for (net.minecraft.util.FormattedCharSequence line : lines) {
            widestLine = Math.max(widestLine, font.width(line));
        }
        // The translucent background is sized from the widest wrapped line plus 8 px on each side,
        // so it hugs the text instead of spanning the full wrap width.
        guiGraphics.fill(centerX - widestLine / 2 - 8, y - 4, centerX + widestLine / 2 + 8, y + totalHeight + 2, 0x99000000);
        for (net.minecraft.util.FormattedCharSequence line : lines) {
            int lineWidth = font.width(line);
            // Each line is centred on its own width, so short lines sit centred under long ones.
            guiGraphics.drawString(font, line, centerX - lineWidth / 2, y, 0xFFFFFFFF, true);
            y += lineHeight;
        }
    }

    /**
     * Draws the quick-time ring prompt while qteActive is set. The ring is offset from the screen
     * centre by qteOffsetX and qteOffsetY times 30% of the width and 25% of the height.
     */
    private static void renderPabloBossQte(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                           net.minecraft.client.gui.Font font,
                                           int screenWidth, int screenHeight) {
        if (!ClientState.qteActive) return;
        int safeHalfW = (int) (screenWidth * 0.30f);
        int safeHalfH = (int) (screenHeight * 0.25f);
        int centerX = screenWidth / 2 + Math.round(ClientState.qteOffsetX * safeHalfW);
        int centerY = screenHeight / 2 + Math.round(ClientState.qteOffsetY * safeHalfH);

        // Progress in the current cycle is wall time measured against the cycle length in ticks,
        // converted at 50 ms per tick. Math.max(1, ...) avoids dividing by zero when the cycle
        // length is zero.
        long elapsedMs = System.currentTimeMillis() - ClientState.qteCycleStartMs;
        long cycleDurationMs = ClientState.qteCycleDurationTicks * 50L;
        float progress = net.minecraft.util.Mth.clamp((float) elapsedMs / Math.max(1, cycleDurationMs), 0f, 1f);
        // Radius falls linearly from 50 to 0, so at progress 0.6 it is 20.
        float shrinkingRadius = QTE_START_RADIUS + (0f - QTE_START_RADIUS) * progress;
        // Inside the window while the radius is 11..21, about progress 0.58 to 0.78. The target
        // ring turns green during that span.
        boolean inWindow = Math.abs(shrinkingRadius - QTE_TARGET_RADIUS) <= QTE_HIT_WINDOW_RADIUS;

        drawRing(guiGraphics, centerX, centerY, QTE_TARGET_RADIUS, 2, inWindow ? 0xFF55FF55 : 0xFFE9C716);
        // The shrinking ring is drawn after the target, so it paints over it where they meet.
        // drawRing skips it once the radius reaches 0.
        drawRing(guiGraphics, centerX, centerY, shrinkingRadius, 2, 0xFFFF5555);

        String keyText = ClientState.qteExpectedKey;
        int keyWidth = font.width(keyText);
        // The expected key is drawn at the ring centre; centerY - 4 centres one line of text
        // vertically.
        guiGraphics.drawString(font, keyText, centerX - keyWidth / 2, centerY - 4, 0xFFFFFFFF, true);

        // Progress is shown against a fixed goal of 5, placed 6 px below the starting ring radius.
        String progressText = ClientState.qteProgress + "/" + 5;
        int progressWidth = font.width(progressText);
        guiGraphics.drawString(font, progressText, centerX - progressWidth / 2, centerY + (int) QTE_START_RADIUS + 6, 0xFFE9C716, true);
    }

    /**
     * Approximates a circle with square dots at evenly spaced angles. The dot count is radius*0.6
     * with a floor of 16, so a 50 px ring gets 30 dots and a 16 px ring gets 16. A thickness of 2
     * gives 3x3 dots, because the fill spans px-1 to px+2.
     */
    private static void drawRing(net.minecraft.client.gui.GuiGraphics guiGraphics, int centerX, int centerY,
                                  float radius, int thickness, int color) {
        if (radius <= 0) return;
        int points = Math.max(16, (int) (radius * 0.6f));
        for (int i = 0; i < points; i++) {
            double angle = 2.0 * Math.PI * i / points;
            int px = centerX + (int) Math.round(Math.cos(angle) * radius);
            int py = centerY + (int) Math.round(Math.sin(angle) * radius);
            guiGraphics.fill(px - thickness / 2, py - thickness / 2, px + thickness / 2 + 1, py + thickness / 2 + 1, color);
        }
    }

    /**
     * Sidebar 130 px from the right edge, 30 px from the top. It appears only when the total count
     * is positive. The count line treats the list size as the completed number.
     */
    private static void renderDungeonNucleoSidebar(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                   net.minecraft.client.gui.Font font,
                                                   int screenWidth, int screenHeight) {
        if (ClientState.dungeonNucleoTotalCount <= 0) return;
        int x = screenWidth - 130;
        int y = 30;
        int lineHeight = font.lineHeight + 2;
        // The title and row texts are fixed literals, not translated.
        String title = "Núcleos Extremo";
        guiGraphics.drawString(font, title, x, y, 0xFFE9C716, true);
        y += lineHeight + 2;
        String countLine = "Completados: " + ClientState.dungeonNucleoList.size() + "/" + ClientState.dungeonNucleoTotalCount;
        guiGraphics.drawString(font, countLine, x, y, 0xFFFFFFFF, true);
        y += lineHeight + 4;
        // Entries are not told apart; each adds the same fixed line. After 12 rows a grey "..."
        // replaces the rest. With exactly 12 entries no ellipsis appears, because the loop ends
        // first.
        int shown = 0;
        for (com.evveto.network.SyncDungeonNucleoListPayload.Entry entry : ClientState.dungeonNucleoList) {
            if (shown >= 12) {
                guiGraphics.drawString(font, "...", x, y, 0xFF999999, true);
                break;
            }
            guiGraphics.drawString(font, "✓ Núcleo completado", x, y, 0xFF55DD55, true);
            y += lineHeight;
            shown++;
        }
    }

    /**
     * Needle speed used to extrapolate between syncs: 10 degrees per 50 ms tick, a full turn every
     * 36 ticks.
     */
    private static final float NUCLEO_EXTREMO_ROTATION_SPEED_DEG_PER_TICK = 10f;
    private static final float NUCLEO_EXTREMO_CIRCLE_RADIUS = 60f;

    /**
     * Draws the timing minigame while nucleoExtremoActive is set. It shows a grey ring of radius
     * 60, a green target band, a needle that keeps moving between syncs, a progress bar out of 50,
     * a key hint with cooldown, and a short hit or miss flash.
     */
    private static void renderNucleoExtremoMinigame(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                    net.minecraft.client.gui.Font font,
                                                    int screenWidth, int screenHeight) {
        if (!ClientState.nucleoExtremoActive) return;
        int centerX = screenWidth / 2;
        // The whole group is centred 20 px above the screen middle to leave room for the bar and
        // hints below.
        int centerY = screenHeight / 2 - 20;
        // Remaining cooldown in ms, never negative. Any positive value greys out the hint and
        // shows the seconds left.
        long cooldownMs = Math.max(0, ClientState.nucleoExtremoCooldownEndMs - System.currentTimeMillis());
        boolean onCooldown = cooldownMs > 0;

        drawRing(guiGraphics, centerX, centerY, NUCLEO_EXTREMO_CIRCLE_RADIUS, 2, 0xFF555555);

        // The band spans nucleoExtremoBandStart to start plus width, in degrees, using the same
        // zero-at-top convention as the needle.
        drawNucleoExtremoArc(guiGraphics, centerX, centerY, NUCLEO_EXTREMO_CIRCLE_RADIUS,
            ClientState.nucleoExtremoBandStart,
            ClientState.nucleoExtremoBandStart + ClientState.nucleoExtremoBandWidth,
            4, 0xFF55CC55);

        // Needle angle = last synced angle plus elapsed ticks times 10 degrees, negated for
        // counter-clockwise. Synced at 350, clockwise, 150 ms ago gives 3 ticks, 30 degrees, 380,
        // normalised to 20.
        double elapsedTicks = (System.currentTimeMillis() - ClientState.nucleoExtremoSyncedAtMs) / 50.0;
        float delta = (float) (NUCLEO_EXTREMO_ROTATION_SPEED_DEG_PER_TICK * elapsedTicks)
            * (ClientState.nucleoExtremoClockwise ? 1f : -1f);
        // Adding 360 before the second modulo keeps negative sums in 0..360, because Java's %
        // keeps the sign of the dividend.
        float angle = ((ClientState.nucleoExtremoAngle + delta) % 360f + 360f) % 360f;
        // Subtracting 90 puts 0 degrees at the top. Screen y grows downward, so increasing angles
        // move clockwise.
        double rad = Math.toRadians(angle - 90.0);
        int lineX = centerX + (int) (Math.cos(rad) * NUCLEO_EXTREMO_CIRCLE_RADIUS);
        int lineY = centerY + (int) (Math.sin(rad) * NUCLEO_EXTREMO_CIRCLE_RADIUS);
        int dx = lineX - centerX;
        int dy = lineY - centerY;
        // The needle is 3x3 dots stepped along the longer axis from centre to rim, one per pixel
        // of that axis. Math.max(1, steps) guards the division when both deltas are zero.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        for (int i = 0; i <= steps; i++) {
            int px = centerX + (dx * i) / Math.max(1, steps);
            int py = centerY + (dy * i) / Math.max(1, steps);
            guiGraphics.fill(px - 1, py - 1, px + 2, py + 2, 0xFFFFFFFF);
        }

        int barW = 200;
        int barH = 14;
        int barX = centerX - barW / 2;
        // The bar sits 30 px below the bottom of the ring.
        int barY = centerY + (int) NUCLEO_EXTREMO_CIRCLE_RADIUS + 30;
        guiGraphics.fill(barX - 2, barY - 2, barX + barW + 2, barY + barH + 2, 0xFF222222);
        // Progress counts out of 50: a value of 25 fills 100 of 200 px and shows "50%". Integer
        // division floors the percentage.
        int filled = (int) (barW * (ClientState.nucleoExtremoProgress / 50f));
        // Fill turns green once completed and stays amber before that.
        guiGraphics.fill(barX, barY, barX + filled, barY + barH, ClientState.nucleoExtremoCompleted ? 0xFF55DD55 : 0xFFCCAA33);
        String pct = (ClientState.nucleoExtremoProgress * 100 / 50) + "%";
        guiGraphics.drawCenteredString(font, pct, centerX, barY + 3, 0xFFFFFFFF);

        // During cooldown the hint shows the seconds left with one decimal, so 1500 ms reads
        // "(1.5s)". Otherwise it shows the translated prompt.
        String keyHint = onCooldown
            ? String.format("[ESPACIO] (%.1fs)", cooldownMs / 1000f)
            : net.minecraft.network.chat.Component.translatable("msg.evveto.nucleoextremoscreen.002").getString() + " [ESPACIO]";
        guiGraphics.drawCenteredString(font, keyHint, centerX, barY + barH + 10, onCooldown ? 0xFFAA5555 : 0xFFFFFFFF);
        guiGraphics.drawCenteredString(font, "Aléjate o interactúa con el bloque para cerrar", centerX, barY + barH + 22, 0xFF999999);

        // The flash message shows above the ring until nucleoExtremoFlashUntilMs, green for a hit
        // and red for a miss.
        if (System.currentTimeMillis() < ClientState.nucleoExtremoFlashUntilMs) {
            String msg = ClientState.nucleoExtremoFlashHit
                ? net.minecraft.network.chat.Component.translatable("msg.evveto.nucleoextremoscreen.003").getString()
                : net.minecraft.network.chat.Component.translatable("msg.evveto.nucleoextremoscreen.004").getString();
            guiGraphics.drawCenteredString(font, msg, centerX, centerY - (int) NUCLEO_EXTREMO_CIRCLE_RADIUS - 20,
                ClientState.nucleoExtremoFlashHit ? 0xFF55DD55 : 0xFFDD5555);
        }
    }

    /**
     * Dots along an arc from fromDeg to toDeg, using the zero-at-top, clockwise convention. The
     * segment count scales with radius and span: radius 60 with a 30-degree band gives 45
     * segments, 46 dots. A negative span falls back to 8 segments and walks backward.
     */
    private static void drawNucleoExtremoArc(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                             int centerX, int centerY, float radius,
                                             float fromDeg, float toDeg, int dotSize, int color) {
        float span = toDeg - fromDeg;
        int points = Math.max(8, (int) (radius * span / 40));
        for (int i = 0; i <= points; i++) {
            float deg = fromDeg + span * i / points;
            double rad = Math.toRadians(deg - 90.0);
            int px = centerX + (int) Math.round(Math.cos(rad) * radius);
            int py = centerY + (int) Math.round(Math.sin(rad) * radius);
            guiGraphics.fill(px - dotSize / 2, py - dotSize / 2, px + dotSize / 2 + 1, py + dotSize / 2 + 1, color);
        }
    }

    /**
     * Boss health bar at (6, 26) in the top-left, shown while the boss-active flag is set. The
     * progress texture is drawn first, cropped to the health fraction of its 240 px width. The
     * frame texture then goes over it at full width.
     */
    private static void renderPabloBossBar(net.minecraft.client.gui.GuiGraphics guiGraphics) {
        if (!ClientState.pabloBossActive) return;
        int x = 6;
        int y = 26;
        // The fraction is clamped to 0..1. At half health, 120 of the 240 texture pixels of the
        // progress art show.
        float frac = net.minecraft.util.Mth.clamp(ClientState.pabloBossHealth / ClientState.pabloBossMaxHealth, 0f, 1f);
        int filledWidth = Math.round(PABLO_BOSS_BAR_W * frac);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 0);
        // Scaling the pose lets both blits work in native texture pixels while appearing at 45%
        // size.
        guiGraphics.pose().scale(PABLO_BOSS_BAR_SCALE, PABLO_BOSS_BAR_SCALE, 1.0f);
        // At zero health no fill is drawn, so no zero-width blit is made.
        if (filledWidth > 0) {
            guiGraphics.blit(PABLO_BOSS_BAR_PROGRESS, 0, 0, 0, 0, filledWidth, PABLO_BOSS_BAR_H, PABLO_BOSS_BAR_W, PABLO_BOSS_BAR_H);
        }
        guiGraphics.blit(PABLO_BOSS_BAR, 0, 0, 0, 0, PABLO_BOSS_BAR_W, PABLO_BOSS_BAR_H, PABLO_BOSS_BAR_W, PABLO_BOSS_BAR_H);
        guiGraphics.pose().popPose();
    }

    /**
     * Shared card geometry and colours. Colours are ARGB, and the low-alpha backgrounds let the
     * world show through.
     */
    private static final int CARD_W = 136;
    private static final int CARD_H = 38;
    private static final int CARD_RADIUS = 4;
    private static final int CARD_GAP = 4;
    private static final int CARD_BG = 0x520E0E12;
    private static final int CARD_BG_INNER = 0x241A1A22;
    private static final int CARD_BORDER = 0x1FFFFFFF;
    private static final int CARD_SHADOW = 0x18000000;
    private static final int REVENGE_ACCENT = 0xFFE8493F;
    private static final int HUNTED_ACCENT = 0xFFF2A33C;
    private static final int COMBAT_ACCENT = 0xFF5CA6E8;
    private static final int STAT_POSITIVE = 0xFF5CE86B;
    private static final int STAT_NEGATIVE = 0xFFFF6B5C;
    private static final int TIME_COLOR = 0xFFC7C7D1;
    /**
     * STAT_SCALE shrinks the stat icons and text. HEAD_SCALE gives round(16*0.82) = 13 px faces.
     */
    private static final float STAT_SCALE = 0.55f;
    private static final float HEAD_SCALE = 0.82f;
    private static final int DIMENSION_BADGE_SIZE = 6;

    /**
     * Labels indexed by degrees / 45, starting with north at 0.
     */
    private static final String[] COMPASS_DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    /**
     * 200 px show 180 degrees, about 1.11 px per degree.
     */
    private static final int COMPASS_WIDTH = 200;
    private static final int COMPASS_DEGREES_VISIBLE = 180;
    private static final int COMPASS_TICK_COLOR = 0x80FFFFFF;
    private static final int COMPASS_LINE_COLOR = 0xFFFFFFFF;
    private static final int COMPASS_CARDINAL_COLOR = 0xFFFFFFFF;
    private static final int COMPASS_INTERCARDINAL_COLOR = 0x99FFFFFF;
    /**
     * Faces of teammates and the revenge target sit 6 px below the compass line, 8 px square.
     */
    private static final int TEAMMATE_HEAD_SIZE = 8;
    private static final int TEAMMATE_HEAD_Y_OFFSET = 6;

    /**
     * Per-frame entry point for the HUD layer. It does nothing without a local player or while the
     * GUI is hidden. Draw order decides stacking: overlays first, then hearts, compass and text
     * lines, then the full-screen animations, the danger and coin row beside the hotbar, and the
     * status cards on the left last.
     */
    public static void render(net.minecraft.client.gui.GuiGraphics guiGraphics, net.minecraft.client.DeltaTracker deltaTracker) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        if (minecraft.player == null) return;
        if (minecraft.options.hideGui) return;

        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();
        net.minecraft.client.gui.Font font = minecraft.font;

        renderFrutoDeHogarProgress(guiGraphics, font, screenWidth, screenHeight, minecraft);

        renderDeathNotices(guiGraphics, font, screenWidth);
        renderPabloBossBar(guiGraphics);
        renderPabloBossQte(guiGraphics, font, screenWidth, screenHeight);
        renderPabloBossCaption(guiGraphics, font, screenWidth, screenHeight);
        renderPabloBossSpawnSplash(guiGraphics, screenWidth, screenHeight);
        renderFinalPvPSplash(guiGraphics, screenWidth, screenHeight);
        renderNucleoExtremoMinigame(guiGraphics, font, screenWidth, screenHeight);
        renderDungeonNucleoSidebar(guiGraphics, font, screenWidth, screenHeight);
        renderPabloBossAbsorbBar(guiGraphics, font, screenWidth, screenHeight);

        // Five heart slots, 16 px each with 2 px gaps, centred: 5*16 + 4*2 = 88 px wide, 10 px
        // from the top.
        int heartSize = 16;
        int heartSpacing = 2;
        int totalWidth = (5 * heartSize) + (4 * heartSpacing);
        int heartsX = (screenWidth - totalWidth) / 2;
        int heartsY = 10;
        for (int i = 0; i < 5; i++) {
            ResourceLocation heartTexture;
            // Full hearts come first, then broken ones, then empty ones. Lives 2 with 1 broken
            // heart gives full, full, broken, empty, empty.
            if (i < ClientState.clientLives) heartTexture = HEART_FULL;
            else if (i < ClientState.clientLives + ClientState.clientBrokenHearts) heartTexture = HEART_BROKEN;
            else heartTexture = HEART_EMPTY;
            int x = heartsX + i * (heartSize + heartSpacing);
            int y = heartsY;
            guiGraphics.blit(heartTexture, x, y, heartSize, heartSize, 0, 0, heartSize, heartSize, heartSize, heartSize);
        }

        // The player counts as inside when X and Z fall in [min, max+1), so the block at the max
        // coordinate is included. Y is not checked.
        boolean inSafeZone = ClientState.clientSpawnProtectionSet &&
            minecraft.player.getX() >= ClientState.clientSpawnProtMinX && minecraft.player.getX() < ClientState.clientSpawnProtMaxX + 1 &&
            minecraft.player.getZ() >= ClientState.clientSpawnProtMinZ && minecraft.player.getZ() < ClientState.clientSpawnProtMaxZ + 1;
        String pvpBase = ClientState.clientPvPActive
            ? net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.pvp_active").getString()
            : net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.pvp_inactive").getString();
        // The safe-zone note is appended after a separator only while inside.
        String pvpText = pvpBase + (inSafeZone ? " | " + net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.010").getString() : "");
        // Plain RGB, with no alpha byte.
        int pvpColor = ClientState.clientPvPActive ? 0xFF5555 : 0x55FF55;

        // The compass line sits 6 px below the hearts: 10 + 16 + 6 = 32.
        int indicatorY = heartsY + heartSize + 6;

        // The partial tick interpolates yaw between ticks, so the compass scrolls smoothly at
        // frame rate.
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        int compassY = indicatorY;
        renderCompass(guiGraphics, font, screenWidth, compassY, minecraft, partialTick);

        // The invisibility text takes priority over a compass message. A compass message shows
        // only until compassMessageExpiryMs.
        if (minecraft.player.isInvisible()) {
            guiGraphics.drawCenteredString(font, net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.007"), screenWidth / 2, compassY + 14, 0xFFE9C716);
        } else if (!ClientState.compassMessage.isEmpty() && System.currentTimeMillis() < ClientState.compassMessageExpiryMs) {
            guiGraphics.drawCenteredString(font, ClientState.compassMessage, screenWidth / 2, compassY + 14, 0xFFE9C716);
        }

        // Coordinates are floored to block positions, so -0.3 shows as -1.
        String coordsText = String.format("X: \"%d\" | Y: \"%d\" | Z: \"%d\"",
            (int) Math.floor(minecraft.player.getX()),
            (int) Math.floor(minecraft.player.getY()),
            (int) Math.floor(minecraft.player.getZ()));
        // The coordinates line sits 14 px below the compass line.
        int coordsY = compassY + 14;
        guiGraphics.drawCenteredString(font, coordsText, screenWidth / 2, coordsY, 0xFFFFFF);

        float pvpScale = 0.6f;
        // The PvP status line is one font line plus 2 px below the coordinates, drawn at 60% scale
        // around the screen centre.
        int pvpY = coordsY + font.lineHeight + 2;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(screenWidth / 2, pvpY, 0);
        guiGraphics.pose().scale(pvpScale, pvpScale, 1.0f);
        guiGraphics.drawCenteredString(font, pvpText, 0, 0, pvpColor);
        guiGraphics.pose().popPose();

        // The broadcast death thumbnail goes 10 px below the PvP line.
        renderBroadcastDeathNotice(guiGraphics, font, screenWidth, pvpY + 10);

        // Main death animation, centred on screen. The eliminated and danger variants advance one
        // frame per 2 ticks and draw at 128 px; the normal one advances every tick at 256 px.
        // Eliminated tick 10 gives frame 6, textures/eliminated/0006.png.
        if (ClientState.deathAnimationTicks >= 0) {
            int frameWidth = 256;
            int frameHeight = 256;
            String filename;
            if (ClientState.eliminatedAnimationActive) {
                int eliminatedFrame = (ClientState.deathAnimationTicks / ELIMINATED_TICKS_PER_FRAME) + 1;
                // The clamp holds the last frame if the tick reaches the end before onClientTick
                // resets it.
                filename = String.format("textures/eliminated/%04d.png", Math.min(eliminatedFrame, ELIMINATED_ANIMATION_FRAMES));
                frameWidth = 128;
                frameHeight = 128;
            } else if (ClientState.dangerDeathAnimationActive) {
                int dangerDeathFrame = (ClientState.deathAnimationTicks / DANGER_DEATH_TICKS_PER_FRAME) + 1;
                filename = String.format("textures/danger_death/%04d.png", Math.min(dangerDeathFrame, DANGER_DEATH_ANIMATION_FRAMES));
                frameWidth = 128;
                frameHeight = 128;
            } else {
                // Normal frames are not clamped. onClientTick stops this counter at 81, which
                // keeps the index in 1..81.
                int normalFrame = ClientState.deathAnimationTicks + 1;
                filename = String.format("textures/death/%04d.png", normalFrame);
            }
            ResourceLocation deathFrame = ResourceLocation.fromNamespaceAndPath("extremosinnombre", filename);
            int deathX = (screenWidth - frameWidth) / 2;
            int deathY = (screenHeight - frameHeight) / 2;
            // The whole texture is drawn at frameWidth x frameHeight, treating the file as exactly
            // that size.
            guiGraphics.blit(deathFrame, deathX, deathY, 0, 0, frameWidth, frameHeight, frameWidth, frameHeight);
        }

        // Subtitles follow their own counter and show from their start tick, in bold red, 14 px
        // below the PvP line.
        if (ClientState.deathSubtitleTicks >= 0) {
            String subtitleKey;
            int subtitleStartTick;
            if (ClientState.deathSubtitleEliminated) {
                subtitleKey = "subtitle.evveto.eliminated";
                subtitleStartTick = ELIMINATED_SUBTITLE_START_TICK;
            } else if (ClientState.deathSubtitleDangerDeath) {
                subtitleKey = "subtitle.evveto.danger_death";
                subtitleStartTick = DANGER_DEATH_SUBTITLE_START_TICK;
            } else {
                subtitleKey = "subtitle.evveto.death";
                subtitleStartTick = NORMAL_DEATH_SUBTITLE_START_TICK;
            }
            // Shown only when the selected language code starts with "en". Other languages get no
            // subtitle.
            if (ClientState.deathSubtitleTicks >= subtitleStartTick
                    && minecraft.getLanguageManager().getSelected().startsWith("en")) {
                net.minecraft.network.chat.Component subtitle = net.minecraft.network.chat.Component.translatable(subtitleKey)
                    .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.ChatFormatting.RED).withBold(true));
                int subtitleY = pvpY + 14;
                guiGraphics.drawCenteredString(font, subtitle, screenWidth / 2, subtitleY, 0xFFFFFFFF);
            }
        }

        // Reverse playback maps tick n to 155 - n, so it opens on the held last frame for 40
        // ticks. The clamp keeps t in 0..155.
        if (ClientState.pvpAnimationTicks >= 0) {
            int t = ClientState.pvpAnimationForward
                ? ClientState.pvpAnimationTicks
                : (PVP_TOTAL_TICKS - 1 - ClientState.pvpAnimationTicks);
            t = Math.max(0, Math.min(PVP_TOTAL_TICKS - 1, t));
            // Starts at the last frame as a fallback. The loop then picks the first frame whose
            // end tick exceeds t: t = 4 passes end ticks 2 and 3 and stops at 5, giving frame 3.
            int frameIndex = PVP_ANIMATION_FRAMES;
            for (int i = 0; i < PVP_ANIMATION_FRAMES; i++) {
                if (t < PVP_FRAME_END_TICK[i]) {
                    frameIndex = i + 1;
                    break;
                }
            }
            String filename = String.format("textures/pvp/%04d.png", frameIndex);
            ResourceLocation pvpFrame = ResourceLocation.fromNamespaceAndPath("extremosinnombre", filename);
            int animX = (screenWidth - PVP_DRAW_SIZE) / 2;
            int animY = (screenHeight - PVP_DRAW_SIZE) / 2;
            guiGraphics.blit(pvpFrame, animX, animY, PVP_DRAW_SIZE, PVP_DRAW_SIZE, 0, 0, PVP_TEXTURE_SIZE, PVP_TEXTURE_SIZE, PVP_TEXTURE_SIZE, PVP_TEXTURE_SIZE);
        }

        // One announcement frame per tick, clamped to 95, drawn at 102 px from a 256 px texture.
        if (ClientState.announcementAnimationTicks >= 0) {
            int frame = ClientState.announcementAnimationTicks + 1;
            String filename = String.format("textures/announcement/%04d.png", Math.min(frame, ANNOUNCEMENT_ANIMATION_FRAMES));
            ResourceLocation announcementFrame = ResourceLocation.fromNamespaceAndPath("extremosinnombre", filename);
            int annX = (screenWidth - ANNOUNCEMENT_FRAME_WIDTH) / 2;
            int annY = (screenHeight - ANNOUNCEMENT_FRAME_HEIGHT) / 2;
            guiGraphics.blit(announcementFrame, annX, annY, ANNOUNCEMENT_FRAME_WIDTH, ANNOUNCEMENT_FRAME_HEIGHT, 0, 0, ANNOUNCEMENT_TEXTURE_WIDTH, ANNOUNCEMENT_TEXTURE_HEIGHT, ANNOUNCEMENT_TEXTURE_WIDTH, ANNOUNCEMENT_TEXTURE_HEIGHT);
        }

        // The danger level picks both the icon and the timer colour. Any level outside 1..3 uses
        // white.
        int dangerLevel = ClientState.clientDangerLevel;
        long expiry = ClientState.clientDangerExpiry;
        ResourceLocation dangerIcon = DANGER_ICON_WHITE;
        int timerColor = 0xFFFFFF;
        switch (dangerLevel) {
            case 1 -> { dangerIcon = DANGER_ICON_YELLOW; timerColor = 0xFFFF55; }
            case 2 -> { dangerIcon = DANGER_ICON_ORANGE; timerColor = 0xFFAA00; }
            case 3 -> { dangerIcon = DANGER_ICON_RED; timerColor = 0xFF5555; }
            default -> { dangerIcon = DANGER_ICON_WHITE; timerColor = 0xFFFFFF; }
        }

        // The coin count is measured so the coin block can be laid out.
        String coinStr = String.valueOf(ClientState.clientCoins);
        int coinIconSize = 12;
        int coinTextWidth = font.width(coinStr);
        int coinGap = 4;
        int iconSize = 20;
        // The icon sits 4 px right of the hotbar's right end (centre + 91), 30 px above the
        // bottom.
        int hotbarRightX = screenWidth / 2 + 91;
        int iconY = screenHeight - 30;
        String timerStr = "";
        // The timer shows only for a positive level whose expiry is still in the future.
        if (expiry > System.currentTimeMillis() && dangerLevel > 0) {
            long remaining = expiry - System.currentTimeMillis();
            // Remaining ms split into hh:mm:ss: 3,725,000 ms is 1 h, 2 min, 5 s, shown as
            // "01:02:05". Hours are not capped at two digits.
            long hours = remaining / 3600000;
            long minutes = (remaining % 3600000) / 60000;
            long seconds = (remaining % 60000) / 1000;
            timerStr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        // The timer width includes its 6 px lead gap. It is zero when the timer is hidden, so the
        // coins move left.
        int timerWidth = timerStr.isEmpty() ? 0 : font.width(timerStr) + 6;
        int coinBlockWidth = coinIconSize + coinGap + coinTextWidth;
        int dangerGap = 4;
        int iconX = hotbarRightX + dangerGap;
        // The 32 px icon texture is scaled down to 20 px.
        guiGraphics.blit(dangerIcon, iconX, iconY, iconSize, iconSize, 0, 0, 32, 32, 32, 32);
        if (!timerStr.isEmpty()) {
            int timerX = iconX + iconSize + 6;
            int timerY = iconY + iconSize / 2 - font.lineHeight / 2;
            guiGraphics.drawString(font, timerStr, timerX, timerY, timerColor, false);
        }
        // Coins follow the icon, the timer and an 8 px gap. The 12 px coin icon is centred
        // vertically against the 20 px danger icon.
        int coinBlockX = iconX + iconSize + timerWidth + 8;
        int coinTextX = coinBlockX + coinIconSize + coinGap;
        int coinTextY = iconY + iconSize / 2 - font.lineHeight / 2;
        int coinIconY = iconY + (iconSize - coinIconSize) / 2;
        ResourceLocation minecoinIcon = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/item/minecoin.png");
        guiGraphics.blit(minecoinIcon, coinBlockX, coinIconY, coinIconSize, coinIconSize, 0, 0, 32, 32, 32, 32);
        guiGraphics.drawString(font, coinStr, coinTextX, coinTextY, 0xFFFF55, false);

        // Cards stack upward from 48 px below the screen centre at x = 10. Each draw returns its
        // top edge, and the next card's bottom goes CARD_GAP above it. Combat cards come first,
        // then revenge, then hunted, so hunted ends up highest.
        int cardX = 10;
        int cardCursorBottomY = screenHeight / 2 + 48;
        // Every card's dimension badge reflects the local player's dimension, not that of the
        // player on the card.
        boolean inNether = minecraft.player.level().dimension() == net.minecraft.world.level.Level.NETHER;

        for (com.evveto.client.CombatClientData.CombatEntry combat : com.evveto.client.CombatClientData.entries) {
            cardCursorBottomY = drawCombatCard(guiGraphics, font, cardX, cardCursorBottomY,
                    combat.uuid().toString(), combat.name(), combat.hp(), combat.maxHp(), combat.remainingMs(), inNether);
            cardCursorBottomY -= CARD_GAP;
        }

        if (ClientState.clientHasRevenge) {
            // Remaining time clamps at zero, so an expired timer shows 00:00 rather than a
            // negative value.
            long revengeRemaining = Math.max(0, ClientState.clientRevengeExpiry - System.currentTimeMillis());
            // Falls back to a translated placeholder when the name is null or empty.
            String tname = (ClientState.revengeTargetName != null && !ClientState.revengeTargetName.isEmpty())
                    ? ClientState.revengeTargetName : net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.006").getString();
            cardCursorBottomY = drawStatusCard(guiGraphics, font, cardX, cardCursorBottomY, true,
                    net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.003").getString(), ClientState.revengeTargetUuid, tname,
                    revengeRemaining, ClientState.revengeDamagePercent, ClientState.revengeDefensePercent, inNether);
            cardCursorBottomY -= CARD_GAP;
        }
        if (ClientState.clientIsHunted) {
            long huntedRemaining = Math.max(0, ClientState.clientHuntedExpiry - System.currentTimeMillis());
            String hunterName = (ClientState.revengeHunterName != null && !ClientState.revengeHunterName.isEmpty())
                    ? ClientState.revengeHunterName : net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.006").getString();
            // This is the last card, so its returned top edge is not used.
            drawStatusCard(guiGraphics, font, cardX, cardCursorBottomY, false,
                    net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.004").getString(), ClientState.revengeHunterUuid, hunterName,
                    huntedRemaining, ClientState.hunterDamagePercent, ClientState.hunterDefensePercent, inNether);
        }
    }

    /**
     * Draws one 136x38 revenge or hunted card with its bottom edge at bottomY and returns its top
     * edge. Layers go: offset shadow, 1 px border, background, inner panel, then the accent strip
     * on the left. Content follows: header, face with dimension badge, name and timer, two stats,
     * and a time bar.
     */
    private static int drawStatusCard(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                      net.minecraft.client.gui.Font font,
                                      int x, int bottomY,
                                      boolean revenge,
                                      String title,
                                      String playerUuid,
                                      String playerName,
                                      long remainingMs,
                                      int damagePercent,
                                      int defensePercent,
                                      boolean inNether) {
        int w = CARD_W;
        int h = CARD_H;
        int top = bottomY - h;
        int accent = revenge ? REVENGE_ACCENT : HUNTED_ACCENT;

        // The shadow is drawn first, shifted 1 px right and 2 px down, so everything after covers
        // all but its offset edge.
        fillRounded(guiGraphics, x + 1, top + 2, w, h, CARD_RADIUS, CARD_SHADOW);
        fillRounded(guiGraphics, x - 1, top - 1, w + 2, h + 2, CARD_RADIUS + 1, CARD_BORDER);
        fillRounded(guiGraphics, x, top, w, h, CARD_RADIUS, CARD_BG);
        fillRounded(guiGraphics, x + 3, top + 3, w - 6, h - 6, CARD_RADIUS - 1, CARD_BG_INNER);
        fillRounded(guiGraphics, x, top + 3, 3, h - 6, 1, accent);

        int contentX = x + 7;
        int rightEdge = x + w - 7;

        int headerY = top + 3;
        // A small 3x3 accent square goes before the title.
        guiGraphics.fill(contentX, headerY + 2, contentX + 3, headerY + 5, accent);
        guiGraphics.drawString(font, title, contentX + 6, headerY, accent, false);

        int rowY = headerY + 11;
        // 16 * 0.82 = 13.12, rounded to a 13 px face.
        int headSize = Math.round(16 * HEAD_SCALE);
        net.minecraft.client.resources.PlayerSkin skin = getPlayerSkin(playerUuid, playerName);
        net.minecraft.client.gui.components.PlayerFaceRenderer.draw(guiGraphics, skin, contentX, rowY, headSize);
        drawDimensionBadge(guiGraphics, contentX, rowY, headSize, inNether);

        long rem = Math.max(0, remainingMs);
        // mm:ss with minutes taken modulo 60: 125,000 ms shows "02:05" and 3,700,000 ms shows
        // "01:40".
        String timeStr = String.format("%02d:%02d", (rem / 60000) % 60, (rem / 1000) % 60);
        int timeW = font.width(timeStr);

        // Name space runs from the name start to the right edge, minus the time and a 5 px gap,
        // with a 14 px minimum.
        int nameMaxWidth = (rightEdge - (contentX + headSize + 6)) - timeW - 5;
        String shownName = trimToWidth(font, playerName, Math.max(14, nameMaxWidth));
        int nameX = contentX + headSize + 6;
        int nameY = rowY;
        guiGraphics.drawString(font, shownName, nameX, nameY, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, timeStr, rightEdge - timeW, nameY, TIME_COLOR, false);

        // Revenge shows bonuses in green with "+", hunted shows penalties in red with "-". The
        // sign comes from the card type and the number from the absolute value, so -10 and 10
        // display the same.
        int statColor = revenge ? STAT_POSITIVE : STAT_NEGATIVE;
        String sign = revenge ? "+" : "-";
        String dmgStr = sign + Math.abs(damagePercent) + "%";
        String defStr = sign + Math.abs(defensePercent) + "%";
        int statsY = rowY + 11;
        // The damage stat returns its right edge, and the defence stat starts 4 px after it.
        int nextStatX = drawTinyStat(guiGraphics, font, nameX, statsY, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_SWORD), dmgStr, statColor);
        drawTinyStat(guiGraphics, font, nextStatX + 4, statsY, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SHIELD), defStr, statColor);

        int progressX = x + 5;
        // The bar sits CARD_RADIUS px above the bottom, inside the rounded corners.
        int progressY = top + h - CARD_RADIUS;
        int progressW = w - 10;
        guiGraphics.fill(progressX, progressY, progressX + progressW, progressY + 1, 0x22FFFFFF);
        // Fill is remaining time over 2,400,000 ms (40 minutes), capped at full. 1,200,000 ms left
        // fills half of the 126 px bar, 63 px.
        int filledW = Math.max(0, Math.min(progressW, Math.round(progressW * Math.min(1.0f, rem / (float) 2400000))));
        guiGraphics.fill(progressX, progressY, progressX + filledW, progressY + 1, accent);
        return top;
    }

    /**
     * Combat card, 48 px tall to fit a timer row, with the same layering as drawStatusCard and a
     * blue accent. It shows the opponent's face and name, hp/max with a heart, a "PvP" stat, the
     * time left in m:ss, and an HP bar coloured by combatHpColor. Returns the top edge for
     * stacking.
     */
    private static int drawCombatCard(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                      net.minecraft.client.gui.Font font,
                                      int x, int bottomY,
                                      String playerUuid,
                                      String playerName,
                                      float hp,
                                      float maxHp,
                                      long remainingMs,
                                      boolean inNether) {
        int w = CARD_W;
        int h = 48;
        int top = bottomY - h;
        int accent = COMBAT_ACCENT;

        fillRounded(guiGraphics, x + 1, top + 2, w, h, CARD_RADIUS, CARD_SHADOW);
        fillRounded(guiGraphics, x - 1, top - 1, w + 2, h + 2, CARD_RADIUS + 1, CARD_BORDER);
        fillRounded(guiGraphics, x, top, w, h, CARD_RADIUS, CARD_BG);
        fillRounded(guiGraphics, x + 3, top + 3, w - 6, h - 6, CARD_RADIUS - 1, CARD_BG_INNER);
        fillRounded(guiGraphics, x, top + 3, 3, h - 6, 1, accent);

        int contentX = x + 7;
        int rightEdge = x + w - 7;

        int headerY = top + 3;
        guiGraphics.fill(contentX, headerY + 2, contentX + 3, headerY + 5, accent);
        guiGraphics.drawString(font, net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.005").getString(), contentX + 6, headerY, accent, false);

        int rowY = headerY + 11;
        int headSize = Math.round(16 * HEAD_SCALE);
        net.minecraft.client.resources.PlayerSkin skin = getPlayerSkin(playerUuid, playerName);
        net.minecraft.client.gui.components.PlayerFaceRenderer.draw(guiGraphics, skin, contentX, rowY, headSize);
        drawDimensionBadge(guiGraphics, contentX, rowY, headSize, inNether);

        // HP is clamped at 0 and max HP at 1, so the fraction below stays finite and never
        // negative.
        float clampedHp = Math.max(0f, hp);
        float clampedMaxHp = Math.max(1f, maxHp);
        int hpColor = combatHpColor(clampedHp, clampedMaxHp);
        // Values round to whole numbers: 7.4 of 20 shows "7/20" followed by a heart sign.
        String hpStr = String.format("%.0f/%.0f \u2764", clampedHp, clampedMaxHp);
        int hpW = font.width(hpStr);

        // Name space is computed as on the status card, with the HP text taking the place of the
        // time.
        int nameMaxWidth = (rightEdge - (contentX + headSize + 6)) - hpW - 5;
        String shownName = trimToWidth(font, playerName, Math.max(14, nameMaxWidth));
        int nameX = contentX + headSize + 6;
        guiGraphics.drawString(font, shownName, nameX, rowY, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, hpStr, rightEdge - hpW, rowY, 0xFFFF5555, false);

        int statsY = rowY + 11;
        drawTinyStat(guiGraphics, font, nameX, statsY, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_SWORD), "PvP", accent);

        long remaining = Math.max(0, remainingMs);
        long minutes = remaining / 60000;
        long seconds = (remaining % 60000) / 1000;
        // m:ss with no minute padding: 75,000 ms shows "1:15".
        String timerStr = String.format("%d:%02d", minutes, seconds);
        int timerY = statsY + 10;
        guiGraphics.drawString(font, timerStr, nameX, timerY, 0xFFAAAAAA, false);

        // Barra de progreso = vida relativa del objetivo.
        int progressX = x + 5;
        // The bar fill is the HP fraction coloured by threshold. 6/20 = 0.3 fills round(126*0.3) =
        // 38 px in orange.
        int progressY = top + h - CARD_RADIUS;
        int progressW = w - 10;
        guiGraphics.fill(progressX, progressY, progressX + progressW, progressY + 1, 0x22FFFFFF);
        float frac = Math.max(0f, Math.min(1f, clampedHp / clampedMaxHp));
        int filledW = Math.round(progressW * frac);
        guiGraphics.fill(progressX, progressY, progressX + filledW, progressY + 1, hpColor);
        return top;
    }

    /**
     * Three bands: above 50% green, above 25% up to 50% orange, 25% or less red. 10/20 is exactly
     * 0.5 and so shows orange.
     */
    private static int combatHpColor(float hp, float maxHp) {
        float frac = maxHp > 0f ? hp / maxHp : 0f;
        if (frac > 0.5f) return STAT_POSITIVE; 
        return frac > 0.25f ? HUNTED_ACCENT : REVENGE_ACCENT; 
    }

    /**
     * Draws an item icon and text at STAT_SCALE inside a pushed pose: icon at 0,0 and text at 18,4
     * in scaled units. Returns the screen x just past the text; with 20 px of text that is x +
     * round((18+20)*0.55) = x + 21.
     */
    private static int drawTinyStat(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                     net.minecraft.client.gui.Font font,
                                     int x, int y,
                                     net.minecraft.world.item.ItemStack icon,
                                     String text,
                                     int color) {
        com.mojang.blaze3d.vertex.PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(x, y, 0);
        pose.scale(STAT_SCALE, STAT_SCALE, 1f);
        // Item rendering is wrapped so an exception there does not stop the rest of the card from
        // drawing.
        try {
            guiGraphics.renderItem(icon, 0, 0);
        } catch (Exception ignored) {}
        guiGraphics.drawString(font, text, 18, 4, color, false);
        pose.popPose();
        return x + Math.round((18 + font.width(text)) * STAT_SCALE);
    }

    /**
     * Places a 6 px item badge on a face's bottom-right corner. It straddles the right edge by
     * half its width, and its bottom sits 2 px below the face. The 16 px item is scaled by 6/16 =
     * 0.375.
     */
    private static void drawDimensionBadge(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                            int headX, int headY, int headSize, boolean inNether) {
        int badgeSize = DIMENSION_BADGE_SIZE;
        int badgeX = headX + headSize - badgeSize / 2;
        int badgeY = headY + headSize - badgeSize + 2;
        net.minecraft.world.item.ItemStack badgeItem = new net.minecraft.world.item.ItemStack(
            inNether ? net.minecraft.world.item.Items.NETHERRACK : net.minecraft.world.item.Items.GRASS_BLOCK);
        com.mojang.blaze3d.vertex.PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(badgeX, badgeY, 0);
        float badgeScale = badgeSize / 16.0f;
        pose.scale(badgeScale, badgeScale, 1f);
        try {
            guiGraphics.renderItem(badgeItem, 0, 0);
        } catch (Exception ignored) {}
        pose.popPose();
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it keeps the longest prefix that still fits
     * with "..." appended. Null becomes empty. If not even one character fits beside the ellipsis,
     * the result is "..." alone, which can be wider than maxWidth.
     */
    private static String trimToWidth(net.minecraft.client.gui.Font font, String text, int maxWidth) {
        String value = text != null ? text : "";
        if (font.width(value) <= maxWidth) return value;
        String ellipsis = "...";
        int ellipsisWidth = font.width(ellipsis);
        StringBuilder trimmed = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            // Each candidate is measured as a whole string, so kerning and wide characters count
            // exactly as they will be drawn.
            String candidate = trimmed.toString() + value.charAt(i);
            if (font.width(candidate) + ellipsisWidth > maxWidth) break;
            trimmed.append(value.charAt(i));
        }
        return trimmed + ellipsis;
    }

    /**
     * Fills a rounded rectangle from rectangles that never overlap, so translucent colours are not
     * doubled where the pieces meet. The pieces are a full-height centre column, side strips
     * between the corner rows, and one row per corner line. The radius is limited to half the
     * shorter side, and a radius of zero falls back to a plain fill.
     */
    private static void fillRounded(net.minecraft.client.gui.GuiGraphics guiGraphics, int x, int y, int w, int h, int radius, int color) {
        if (w <= 0 || h <= 0) return;
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        if (r == 0) {
            guiGraphics.fill(x, y, x + w, y + h, color);
            return;
        }
        // Centre column spans the full height; the side strips cover only the rows between the
        // corners.
        guiGraphics.fill(x + r, y, x + w - r, y + h, color);
        guiGraphics.fill(x, y + r, x + r, y + h - r, color);
        guiGraphics.fill(x + w - r, y + r, x + w, y + h - r, color);
        // Each corner row's inset comes from the circle measured at the row's middle. With r = 4,
        // row 0 has dy = 3.5 and inset round(4 - sqrt(3.75)) = 2, row 1 has inset 1, and rows 2
        // and 3 have inset 0.
        for (int i = 0; i < r; i++) {
            double dy = r - i - 0.5;
            double inside = (double) r * r - dy * dy;
            int dx = inside > 0 ? (int) Math.round(r - Math.sqrt(inside)) : r;
            // A row that lies wholly outside the curve draws nothing.
            if (dx >= r) continue;
            // The four fills mirror one row into the top-left, top-right, bottom-left and
            // bottom-right corners.
            guiGraphics.fill(x + dx, y + i, x + r, y + i + 1, color);
            guiGraphics.fill(x + w - r, y + i, x + w - dx, y + i + 1, color);
            guiGraphics.fill(x + dx, y + h - 1 - i, x + r, y + h - i, color);
            guiGraphics.fill(x + w - r, y + h - i - 1, x + w - dx, y + h - i, color);
        }
    }

    /**
     * Small version of the death animation for another player, drawn centred at y with that
     * player's name beneath. Frame selection mirrors render's main animation. Sizes are 32 px for
     * eliminated and danger, 64 px for normal.
     */
    private static void renderBroadcastDeathNotice(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                    net.minecraft.client.gui.Font font,
                                                    int screenWidth, int y) {
        if (ClientState.broadcastDeathAnimTicks < 0) return;
        String filename;
        int frameWidth;
        int frameHeight;
        if (ClientState.broadcastDeathEliminated) {
            int frame = (ClientState.broadcastDeathAnimTicks / ELIMINATED_TICKS_PER_FRAME) + 1;
            filename = String.format("textures/eliminated/%04d.png", Math.min(frame, ELIMINATED_ANIMATION_FRAMES));
            // 800 / 25 = 32 px.
            frameWidth = ELIMINATED_FRAME_WIDTH / 25;
            frameHeight = ELIMINATED_FRAME_HEIGHT / 25;
        } else if (ClientState.broadcastDeathDanger) {
            int frame = (ClientState.broadcastDeathAnimTicks / DANGER_DEATH_TICKS_PER_FRAME) + 1;
            filename = String.format("textures/danger_death/%04d.png", Math.min(frame, DANGER_DEATH_ANIMATION_FRAMES));
            frameWidth = Math.round(128 * 0.25f);
            frameHeight = Math.round(128 * 0.25f);
        } else {
            // As in render, the normal frame relies on onClientTick stopping the counter at 81.
            int frame = ClientState.broadcastDeathAnimTicks + 1;
            filename = String.format("textures/death/%04d.png", frame);
            frameWidth = Math.round(256 * 0.25f);
            frameHeight = Math.round(256 * 0.25f);
        }
        ResourceLocation frameTex = ResourceLocation.fromNamespaceAndPath("extremosinnombre", filename);
        int x = (screenWidth - frameWidth) / 2;
        guiGraphics.blit(frameTex, x, y, 0, 0, frameWidth, frameHeight, frameWidth, frameHeight);
        // The name goes 2 px below the thumbnail.
        guiGraphics.drawCenteredString(font, ClientState.broadcastDeathPlayerName, screenWidth / 2, y + frameHeight + 2, 0xFFFFFFFF);
    }

    /**
     * Shows a progress bar while the local player is using the FRUTO_DE_HOGAR item. The fill is
     * ticks used over a fixed 300-tick duration, capped at 1, so 150 ticks fill 70 of 140 px.
     */
    private static void renderFrutoDeHogarProgress(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                    net.minecraft.client.gui.Font font,
                                                    int screenWidth, int screenHeight,
                                                    net.minecraft.client.Minecraft minecraft) {
        net.minecraft.world.entity.player.Player player = minecraft.player;
        if (player == null || !player.isUsingItem()) return;
        net.minecraft.world.item.ItemStack using = player.getUseItem();
        if (!using.is(com.evveto.EvveTo.FRUTO_DE_HOGAR.get())) return;

        int duration = 300; 
        int elapsed = player.getTicksUsingItem();
        float progress = Math.min(1.0f, (float) elapsed / (float) duration);

        int barW = 140;
        int barH = 7;
        int barX = (screenWidth - barW) / 2;
        // The bar sits 68 px above the bottom, with its label 11 px above the bar.
        int barY = screenHeight - 68;

        String label = net.minecraft.network.chat.Component.translatable("msg.evveto.hudoverlay.011").getString();
        guiGraphics.drawCenteredString(font, label, screenWidth / 2, barY - 11, 0xFFFFFFFF);

        // Black outline first, then the grey track, then the green fill, each painting over the
        // last.
        guiGraphics.fill(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF000000); 
        guiGraphics.fill(barX, barY, barX + barW, barY + barH, 0xFF3A3A3E); 
        int fillW = Math.round(barW * progress);
        if (fillW > 0) {
            guiGraphics.fill(barX, barY, barX + fillW, barY + barH, 0xFF62D97C); 
        }
    }

    /**
     * Horizontal compass centred at centerY. It draws labels every 45 degrees, then markers for
     * entity and fixed-position waypoints, teammates and the revenge target. The 1 px centre line
     * goes last so it stays on top.
     */
    private static void renderCompass(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                       net.minecraft.client.gui.Font font,
                                       int screenWidth,
                                       int centerY,
                                       net.minecraft.client.Minecraft minecraft,
                                       float partialTick) {
        float yaw = minecraft.player.getViewYRot(partialTick);
        // Yaw 0 faces south in Minecraft, so adding 180 makes heading 0 mean north and 90 mean
        // east. The double modulo keeps the result in 0..360.
        float heading = ((yaw + 180.0f) % 360.0f + 360.0f) % 360.0f;

        int centerX = screenWidth / 2;
        float pxPerDegree = (float) COMPASS_WIDTH / (float) COMPASS_DEGREES_VISIBLE;
        int labelY = centerY - font.lineHeight / 2;

        for (int deg = 0; deg < 360; deg += 45) {
            float diff = normalizeAngleDiff(deg - heading);
            // Items up to 95 degrees either side are drawn, 5 degrees past the 90-degree
            // half-width, so labels slide out at the edges rather than vanishing inside the strip.
            if (Math.abs(diff) > COMPASS_DEGREES_VISIBLE / 2.0f + 5.0f) continue;
            // An item 45 degrees off the heading lands 45 * 1.11 = 50 px from centre.
            int x = centerX + Math.round(diff * pxPerDegree);
            String label = COMPASS_DIRS[deg / 45];
            boolean cardinal = (deg % 90 == 0);
            int color = cardinal ? COMPASS_CARDINAL_COLOR : COMPASS_INTERCARDINAL_COLOR;
            guiGraphics.drawCenteredString(font, label, x, labelY, color);
        }

        renderProteccionWaypoint(guiGraphics, font, centerX, centerY, minecraft, heading, pxPerDegree);

        // The boss marker by entity id shows only while that entity is loaded on the client.
        renderCompassWaypoint(guiGraphics, font, centerX, centerY, minecraft, heading, pxPerDegree,
                bossWaypointEntityId, "☠", 0xFFFF3333, 6);

        // Fixed-position boss marker, aimed at the centre of its block.
        if (ClientState.pabloBossLocationActive) {
            renderCompassWaypointAt(guiGraphics, font, centerX, centerY, minecraft, heading, pxPerDegree,
                    ClientState.pabloBossLocationX + 0.5, ClientState.pabloBossLocationZ + 0.5,
                    "☠", 0xFFFF3333, 6);
        }

        // Each stored waypoint draws its own icon and colour at its block centre.
        for (com.evveto.client.WaypointClientData.Waypoint wp : com.evveto.client.WaypointClientData.waypoints) {
            renderCompassWaypointAt(guiGraphics, font, centerX, centerY, minecraft, heading, pxPerDegree,
                    wp.x() + 0.5, wp.z() + 0.5, wp.icon(), wp.color(), 6);
        }

        renderTeammatesOnCompass(guiGraphics, centerX, centerY, minecraft, heading, pxPerDegree);

        renderRevengeTargetOnCompass(guiGraphics, centerX, centerY, minecraft, heading, pxPerDegree);

        guiGraphics.fill(centerX, centerY - 6, centerX + 1, centerY + 6, COMPASS_LINE_COLOR);
    }

    /**
     * Draws the heads of teammates in the same dimension, placed by bearing. Teammates within 0.1
     * block horizontally are skipped, because their bearing is undefined.
     */
    private static void renderTeammatesOnCompass(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                  int centerX, int centerY,
                                                  net.minecraft.client.Minecraft minecraft,
                                                  float heading, float pxPerDegree) {
        if (minecraft.player == null || minecraft.level == null) return;
        String myDimension = minecraft.player.level().dimension().location().toString();
        for (com.evveto.client.LiveLocationClientData.LiveLocation mate : com.evveto.client.LiveLocationClientData.getTeammates()) {
            if (!mate.dimension().equals(myDimension)) continue;
            double dx = mate.x() - minecraft.player.getX();
            double dz = mate.z() - minecraft.player.getZ();
            double distSq = dx * dx + dz * dz;
            if (distSq < 0.01) continue; 

            // atan2(dx, -dz) gives 0 for north (-Z) and 90 for east (+X), matching heading. A
            // teammate 10 blocks east while the player faces north gives a diff of 90, drawn 100
            // px right of centre.
            float bearing = (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0) % 360.0);
            float diff = normalizeAngleDiff(bearing - heading);
            if (Math.abs(diff) > COMPASS_DEGREES_VISIBLE / 2.0f + 5.0f) continue;

            int x = centerX + Math.round(diff * pxPerDegree);
            int y = centerY + TEAMMATE_HEAD_Y_OFFSET; 

            net.minecraft.client.resources.PlayerSkin skin = getPlayerSkin(mate.uuid().toString(), mate.name());
            net.minecraft.client.gui.components.PlayerFaceRenderer.draw(guiGraphics, skin, x - TEAMMATE_HEAD_SIZE / 2, y, TEAMMATE_HEAD_SIZE);
        }
    }

    /**
     * Places the revenge target exactly as teammates are placed, but only while revenge is active,
     * and with a red 1 px frame behind the face.
     */
    private static void renderRevengeTargetOnCompass(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                      int centerX, int centerY,
                                                      net.minecraft.client.Minecraft minecraft,
                                                      float heading, float pxPerDegree) {
        if (!ClientState.clientHasRevenge) return; 
        if (minecraft.player == null || minecraft.level == null) return;

        com.evveto.client.LiveLocationClientData.LiveLocation target = com.evveto.client.LiveLocationClientData.getRevengeTarget();
        if (target == null) return;
        String myDimension = minecraft.player.level().dimension().location().toString();
        // A target in another dimension is hidden, since its X/Z would point the wrong way.
        if (!target.dimension().equals(myDimension)) return; 

        double dx = target.x() - minecraft.player.getX();
        double dz = target.z() - minecraft.player.getZ();
        double distSq = dx * dx + dz * dz;
        if (distSq < 0.01) return;

        float bearing = (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0) % 360.0);
        float diff = normalizeAngleDiff(bearing - heading);
        if (Math.abs(diff) > COMPASS_DEGREES_VISIBLE / 2.0f + 5.0f) return;

        int x = centerX + Math.round(diff * pxPerDegree);
        int y = centerY + TEAMMATE_HEAD_Y_OFFSET;
        int half = TEAMMATE_HEAD_SIZE / 2;

        // The frame is drawn first, so the face covers all of it except the 1 px rim.
        guiGraphics.fill(x - half - 1, y - 1, x + half + 1, y + TEAMMATE_HEAD_SIZE + 1, 0xFFFF3333);
        net.minecraft.client.resources.PlayerSkin skin = getPlayerSkin(target.uuid().toString(), target.name());
        net.minecraft.client.gui.components.PlayerFaceRenderer.draw(guiGraphics, skin, x - half, y, TEAMMATE_HEAD_SIZE);
    }

    /**
     * Protection marker state set through setProteccionWaypoint. An empty icon or a negative
     * entity id turns the marker off.
     */
    private static String proteccionWaypointIcon = "";
    private static int proteccionWaypointColor = 0xFFFFFFFF;
    private static int proteccionWaypointEntityId = -1;

    /**
     * -1 means no boss marker.
     */
    private static int bossWaypointEntityId = -1;

    /**
     * A null icon is stored as empty, which turns the marker off.
     */
    public static void setProteccionWaypoint(int entityId, String icon, int color) {
        proteccionWaypointEntityId = entityId;
        proteccionWaypointIcon = icon == null ? "" : icon;
        proteccionWaypointColor = color;
    }

    public static void setBossWaypoint(int entityId) {
        bossWaypointEntityId = entityId;
    }

    private static void renderProteccionWaypoint(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                  net.minecraft.client.gui.Font font,
                                                  int centerX, int centerY,
                                                  net.minecraft.client.Minecraft minecraft,
                                                  float heading, float pxPerDegree) {
        // Skips the delegate call entirely while no icon is set.
        if (proteccionWaypointIcon.isEmpty()) return;
        renderCompassWaypoint(guiGraphics, font, centerX, centerY, minecraft, heading, pxPerDegree,
                proteccionWaypointEntityId, proteccionWaypointIcon, proteccionWaypointColor, 6);
    }

    /**
     * Marker for a client-side entity by network id. It is skipped when the id is negative, the
     * icon is empty, or the entity is missing or dead. A dark copy drawn 1 px down-right acts as a
     * shadow under the coloured icon.
     */
    private static void renderCompassWaypoint(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                              net.minecraft.client.gui.Font font,
                                              int centerX, int centerY,
                                              net.minecraft.client.Minecraft minecraft,
                                              float heading, float pxPerDegree,
                                              int entityId, String icon, int color, int yOffset) {
        if (entityId < 0 || icon.isEmpty()) return;
        if (minecraft.player == null || minecraft.player.level() == null) return;

        // The id is resolved in the player's current level, so an entity in another dimension is
        // not found.
        net.minecraft.world.entity.Entity target = minecraft.player.level().getEntity(entityId);
        if (target == null || !target.isAlive()) return;

        double dx = target.getX() - minecraft.player.getX();
        double dz = target.getZ() - minecraft.player.getZ();
        double distSq = dx * dx + dz * dz;
        if (distSq < 0.01) return; 

        float bearing = (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0) % 360.0);
        float diff = normalizeAngleDiff(bearing - heading);
        if (Math.abs(diff) > COMPASS_DEGREES_VISIBLE / 2.0f + 5.0f) return;

        int x = centerX + Math.round(diff * pxPerDegree);
        guiGraphics.drawCenteredString(font, icon, x + 1, centerY + yOffset + 1, 0xAA000000);
        guiGraphics.drawCenteredString(font, icon, x, centerY + yOffset, color);
    }

    /**
     * Same as renderCompassWaypoint but for fixed world X/Z. Callers add 0.5 so the marker aims at
     * the block centre.
     */
    private static void renderCompassWaypointAt(net.minecraft.client.gui.GuiGraphics guiGraphics,
                                                net.minecraft.client.gui.Font font,
                                                int centerX, int centerY,
                                                net.minecraft.client.Minecraft minecraft,
                                                float heading, float pxPerDegree,
                                                double wx, double wz, String icon, int color, int yOffset) {
        if (minecraft.player == null) return;
        double dx = wx - minecraft.player.getX();
        double dz = wz - minecraft.player.getZ();
        if (dx * dx + dz * dz < 0.01) return;

        float bearing = (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0) % 360.0);
        float diff = normalizeAngleDiff(bearing - heading);
        if (Math.abs(diff) > COMPASS_DEGREES_VISIBLE / 2.0f + 5.0f) return;

        int x = centerX + Math.round(diff * pxPerDegree);
        guiGraphics.drawCenteredString(font, icon, x + 1, centerY + yOffset + 1, 0xAA000000);
        guiGraphics.drawCenteredString(font, icon, x, centerY + yOffset, color);
    }

    /**
     * Maps any difference to -180..180 so markers take the shorter way round: 350 becomes -10 and
     * -270 becomes 90. Java's % keeps the sign, which both corrections rely on.
     */
    private static float normalizeAngleDiff(float diff) {
        diff = diff % 360.0f;
        if (diff > 180.0f) diff -= 360.0f;
        if (diff < -180.0f) diff += 360.0f;
        return diff;
    }

    /**
     * Null or empty strings skip parsing. Only IllegalArgumentException is caught, which is what
     * UUID.fromString throws for malformed text.
     */
    private static net.minecraft.client.resources.PlayerSkin getPlayerSkin(String uuidStr, String name) {
        java.util.UUID uuid = null;
        if (uuidStr != null && !uuidStr.isEmpty()) {
            try { uuid = java.util.UUID.fromString(uuidStr); } catch (IllegalArgumentException ignored) {}
        }
        return resolveConnectedSkin(uuid, name);
    }

    /**
     * Cancels the built-in name tag for every player and draws its own world-space tag. The tag
     * shows a danger icon with the coloured name, a health line above it and a row of five life
     * hearts above that. The local player's tag is hidden in first person, and players beyond 64
     * blocks get none.
     */
    public static void onRenderNameTag(net.neoforged.neoforge.client.event.RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.player.Player player)) return;
        // Cancelling comes before the early returns, so a player skipped below gets no tag at all.
        event.setCanRender(net.neoforged.neoforge.common.util.TriState.FALSE);

        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        boolean isLocalPlayer = player == minecraft.player;
        if (isLocalPlayer && minecraft.options.getCameraType().isFirstPerson()) return;

        double distSqr = minecraft.getEntityRenderDispatcher().distanceToSqr(player);
        // Compares squared distances: 64 * 64 = 4096.
        if (distSqr > 64.0 * 64.0) return;

        net.minecraft.client.renderer.MultiBufferSource bufferSource = event.getMultiBufferSource();
        int light = event.getPackedLight();
        float partialTick = event.getPartialTick();

        // The danger level read here sets both the fallback name colour and the icon.
        int dangerLevel = player.getData(com.evveto.EvveTo.DANGER_LEVEL.get());
        com.evveto.client.TeamsClientData.TeamInfo team =
            com.evveto.client.TeamsClientData.getTeamOf(player.getUUID());
        net.minecraft.network.chat.Style colorStyle;
        // Team colour overrides danger colour. Without a team, levels 1..3 give yellow, orange or
        // red, and any other value gives white.
        if (team != null) {
            colorStyle = net.minecraft.network.chat.Style.EMPTY
                .withColor(net.minecraft.network.chat.TextColor.fromRgb(team.color()));
        } else {
            colorStyle = switch (dangerLevel) {
                case 1 -> net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFFFF55));
                case 2 -> net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFFAA00));
                case 3 -> net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFF5555));
                default -> net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.network.chat.TextColor.fromRgb(0xFFFFFF));
            };
        }
        final net.minecraft.network.chat.Style nameStyle = colorStyle;
        net.minecraft.network.chat.Component baseName = player.getDisplayName().copy().withStyle(nameStyle);
        // Team members get "[tag] " in the same colour before their name.
        net.minecraft.network.chat.Component name = team != null
            ? net.minecraft.network.chat.Component.literal("[" + team.tag() + "] ").withStyle(nameStyle).append(baseName)
            : baseName;

        net.minecraft.client.gui.Font font = minecraft.font;

        // Uses the entity's name-tag attachment point. With none, nothing is drawn.
        net.minecraft.world.phys.Vec3 vec3 = player.getAttachments().getNullable(
            net.minecraft.world.entity.EntityAttachment.NAME_TAG, 0, player.getViewYRot(partialTick));
        if (vec3 == null) return;

        com.mojang.blaze3d.vertex.PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Raised half a block above the attachment point to leave room for the health and heart
        // rows.
        poseStack.translate(vec3.x, vec3.y + 0.5, vec3.z);
        // Applying the camera rotation makes the tag always face the viewer.
        poseStack.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());

        float scale = 0.025f;
        // 0.025 world units per pixel. The negative Y scale makes text coordinates grow downward,
        // as in the GUI.
        poseStack.scale(scale, -scale, scale);

        org.joml.Matrix4f matrix4f = poseStack.last().pose();

        float iconSize = 9.0f;
        float gap = 4.0f;
        // Icon, gap and text are centred as one row: startX = -(9 + 4 + text width) / 2.
        float textWidth = font.width(name);
        float totalWidth = iconSize + gap + textWidth;
        float startX = -totalWidth / 2.0f;

        float bgOpacity = minecraft.options.getBackgroundOpacity(0.25f);
        // Background alpha comes from the client's background-opacity option, with 0.25 passed as
        // the fallback. The colour is black.
        int bgCol = (int) (bgOpacity * 255.0f) << 24;
        float padX = 4.0f;
        float padY = 2.0f;
        // The background spans the row plus 4 px of horizontal and 2 px of vertical padding.
        renderBackgroundRect(bufferSource, matrix4f, startX - padX, -padY, startX + totalWidth + padX, 9.0f + padY, bgCol);

        ResourceLocation dangerIcon = switch (dangerLevel) {
            case 1 -> DANGER_ICON_YELLOW;
            case 2 -> DANGER_ICON_ORANGE;
            case 3 -> DANGER_ICON_RED;
            default -> DANGER_ICON_WHITE;
        };

        renderWorldTexture(bufferSource, matrix4f, dangerIcon, startX, 0.0f, iconSize, iconSize, light);
        // The name's own style colour takes precedence; the white argument applies only where the
        // component carries no colour.
        font.drawInBatch(name, startX + iconSize + gap, 0.5f, 0xFFFFFFFF, false, matrix4f, bufferSource, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);

        // Lives and broken hearts are clamped to 0..5 to fit the five slots.
        int lives = Math.max(0, Math.min(5, player.getData(com.evveto.EvveTo.LIVES.get())));
        int brokenHearts = Math.max(0, Math.min(5, player.getData(com.evveto.EvveTo.BROKEN_HEARTS.get())));

        float heartSize = 8.0f;
        float heartGap = 2.0f;
        float heartsWidth = (5 * heartSize) + (4 * heartGap);
        float heartsStartX = -heartsWidth / 2.0f;
        float healthRowGap = 2.0f;
        // The health text sits 13 units above the name row (9 + 2 padding + 2 gap), so it clears
        // the background.
        float healthY = -(9.0f + padY + healthRowGap);

        String healthStr = String.format("%.0f/%.0f \u2764", player.getHealth(), player.getMaxHealth());
        float healthTextWidth = font.width(healthStr);
        font.drawInBatch(healthStr, -healthTextWidth / 2.0f, healthY, 0xFFFF5555, false, matrix4f, bufferSource, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);

        // Hearts go one text line and a gap above the health line: -13 - 9 - 2 - 8 = -32.
        float heartsY = healthY - 9.0f - healthRowGap - heartSize;
        for (int i = 0; i < 5; i++) {
            float hX = heartsStartX + i * (heartSize + heartGap);
            ResourceLocation tex;
            if (i < lives) tex = HEART_FULL;
            else if (i < lives + brokenHearts) tex = HEART_BROKEN;
            else tex = HEART_EMPTY;

            renderWorldTexture(bufferSource, matrix4f, tex, hX, heartsY, heartSize, heartSize, light);
        }

        poseStack.popPose();
    }

    /**
     * Adds one quad in the text-background render type, with ARGB unpacked into separate
     * components. z = -0.01 offsets it slightly in depth from the text drawn at z 0. Light
     * 15728880 is the packed full-bright value, so the background ignores world lighting.
     */
    private static void renderBackgroundRect(net.minecraft.client.renderer.MultiBufferSource bufferSource, org.joml.Matrix4f matrix, float minX, float minY, float maxX, float maxY, int color) {
        com.mojang.blaze3d.vertex.VertexConsumer vc = bufferSource.getBuffer(net.minecraft.client.renderer.RenderType.textBackground());
        int alpha = (color >> 24) & 0xFF;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        float z = -0.01f;
        vc.addVertex(matrix, minX, maxY, z).setColor(red, green, blue, alpha).setLight(15728880);
        vc.addVertex(matrix, maxX, maxY, z).setColor(red, green, blue, alpha).setLight(15728880);
        vc.addVertex(matrix, maxX, minY, z).setColor(red, green, blue, alpha).setLight(15728880);
        vc.addVertex(matrix, minX, minY, z).setColor(red, green, blue, alpha).setLight(15728880);
    }

    /**
     * Adds one textured quad covering the whole texture (UV 0..1), using the text render type for
     * that texture. It is untinted white and lit with the packed light passed in, so icons darken
     * with the entity's surroundings.
     */
    private static void renderWorldTexture(net.minecraft.client.renderer.MultiBufferSource bufferSource, org.joml.Matrix4f matrix, ResourceLocation texture, float x, float y, float width, float height, int light) {
        net.minecraft.client.renderer.RenderType renderType = net.minecraft.client.renderer.RenderType.text(texture);
        com.mojang.blaze3d.vertex.VertexConsumer vc = bufferSource.getBuffer(renderType);
        vc.addVertex(matrix, x, y + height, 0).setColor(255, 255, 255, 255).setUv(0, 1).setLight(light);
        vc.addVertex(matrix, x + width, y + height, 0).setColor(255, 255, 255, 255).setUv(1, 1).setLight(light);
        vc.addVertex(matrix, x + width, y, 0).setColor(255, 255, 255, 255).setUv(1, 0).setLight(light);
        vc.addVertex(matrix, x, y, 0).setColor(255, 255, 255, 255).setUv(0, 0).setLight(light);
    }
}
