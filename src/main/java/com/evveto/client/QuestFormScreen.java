package com.evveto.client;

import com.evveto.network.DeleteQuestPayload;
import com.evveto.network.SubmitQuestPayload;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Formulario para crear o editar una misión. Envía el blob al
 * servidor mediante {@link SubmitQuestPayload}. Si editás una misión existente
 * el ID queda bloqueado (no se puede renombrar).
 */
public class QuestFormScreen extends Screen {

    @Nullable private final QuestClientData.QuestInfo existing;

    private EditBox idBox;
    private EditBox dayBox;
    private EditBox titleBox;
    private EditBox descriptionBox;
    private EditBox objectiveTargetBox;
    private EditBox objectiveCountBox;
    private EditBox rewardBox;

    private QuestClientData.Type type;
    private QuestClientData.ObjectiveType objectiveType;

    private Button typeButton;
    private Button objectiveTypeButton;

    public QuestFormScreen(@Nullable QuestClientData.QuestInfo existing) {
        super(existing == null
                ? Component.translatable("msg.evveto.questformscreen.011")
                : Component.translatable("msg.evveto.questformscreen.012"));
        this.existing = existing;
        this.type = existing != null ? existing.type() : QuestClientData.Type.OPTIONAL;
        this.objectiveType = existing != null ? existing.objectiveType() : QuestClientData.ObjectiveType.NONE;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xD0000000);
    }

    @Override
    protected void init() {
        int panelW = 300;
        int x = (this.width - panelW) / 2;
        int y = Math.max(20, this.height / 2 - 150);
        int fieldH = 20;
        int gap = 26;

        idBox = new EditBox(this.font, x, y, panelW, fieldH, Component.translatable("msg.evveto.questformscreen.013"));
        idBox.setMaxLength(48);
        idBox.setSuggestion("id unico, ej: dia1_matar_creepers");
        if (existing != null) {
            idBox.setValue(existing.id());
            idBox.setEditable(false);
        }
        this.addRenderableWidget(idBox);
        y += gap;

        dayBox = new EditBox(this.font, x, y, 60, fieldH, Component.translatable("msg.evveto.questformscreen.014"));
        dayBox.setMaxLength(4);
        dayBox.setValue(String.valueOf(existing != null ? existing.day() : 1));
        this.addRenderableWidget(dayBox);

        typeButton = Button.builder(typeLabel(), b -> cycleType())
                .bounds(x + 68, y, panelW - 68, fieldH).build();
        this.addRenderableWidget(typeButton);
        y += gap;

        titleBox = new EditBox(this.font, x, y, panelW, fieldH, Component.translatable("msg.evveto.questformscreen.015"));
        titleBox.setMaxLength(64);
        titleBox.setSuggestion("Titulo visible para los jugadores");
        if (existing != null) titleBox.setValue(existing.title());
        this.addRenderableWidget(titleBox);
        y += gap;

        descriptionBox = new EditBox(this.font, x, y, panelW, fieldH, Component.translatable("msg.evveto.questformscreen.016"));
        descriptionBox.setMaxLength(160);
        descriptionBox.setSuggestion("Descripcion (opcional)");
        if (existing != null) descriptionBox.setValue(existing.description());
        this.addRenderableWidget(descriptionBox);
        y += gap + 6;

        objectiveTypeButton = Button.builder(objectiveLabel(), b -> cycleObjective())
                .bounds(x, y, panelW, fieldH).build();
        this.addRenderableWidget(objectiveTypeButton);
        y += gap;

        objectiveTargetBox = new EditBox(this.font, x, y, panelW, fieldH, Component.translatable("msg.evveto.questformscreen.017"));
        objectiveTargetBox.setMaxLength(64);
        objectiveTargetBox.setSuggestion("id del bloque/mob/item, ej: minecraft:diamond");
        if (existing != null) objectiveTargetBox.setValue(existing.objectiveTarget());
        this.addRenderableWidget(objectiveTargetBox);
        y += gap;

        objectiveCountBox = new EditBox(this.font, x, y, 90, fieldH, Component.translatable("msg.evveto.questformscreen.018"));
        objectiveCountBox.setMaxLength(6);
        objectiveCountBox.setValue(String.valueOf(existing != null ? Math.max(1, existing.objectiveCount()) : 1));
        this.addRenderableWidget(objectiveCountBox);

        rewardBox = new EditBox(this.font, x + 100, y, panelW - 100, fieldH, Component.translatable("msg.evveto.questformscreen.019"));
        rewardBox.setMaxLength(8);
        rewardBox.setSuggestion("recompensa en minecoins (solo Opcional)");
        rewardBox.setValue(String.valueOf(existing != null ? existing.rewardCoins() : 0));
        this.addRenderableWidget(rewardBox);
        y += gap + 10;

        this.addRenderableWidget(Button.builder(Component.translatable("msg.evveto.questformscreen.020"), b -> save())
                .bounds(x, y, panelW / 2 - 4, fieldH).build());
        this.addRenderableWidget(Button.builder(Component.translatable("msg.evveto.questformscreen.021"), b -> this.onClose())
                .bounds(x + panelW / 2 + 4, y, panelW / 2 - 4, fieldH).build());

        if (existing != null) {
            y += gap;
            this.addRenderableWidget(Button.builder(Component.translatable("msg.evveto.questformscreen.022").withStyle(ChatFormatting.RED), b -> delete())
                    .bounds(x, y, panelW, fieldH).build());
        }
    }

    private Component typeLabel() {
        MutableComponent typeText = switch (type) {
            case OPTIONAL -> Component.translatable("msg.evveto.questformscreen.002");
            case MANDATORY -> Component.translatable("msg.evveto.questformscreen.003");
            case FINAL -> Component.translatable("msg.evveto.questformscreen.004");
        };
        return Component.translatable("msg.evveto.questformscreen.001", typeText);
    }

    private void cycleType() {
        type = switch (type) {
            case OPTIONAL -> QuestClientData.Type.MANDATORY;
            case MANDATORY -> QuestClientData.Type.FINAL;
            case FINAL -> QuestClientData.Type.OPTIONAL;
        };
        typeButton.setMessage(typeLabel());
    }

    private Component objectiveLabel() {
        MutableComponent objText = switch (objectiveType) {
            case NONE -> Component.translatable("msg.evveto.questformscreen.006");
            case MINE -> Component.translatable("msg.evveto.questformscreen.007");
            case KILL -> Component.translatable("msg.evveto.questformscreen.008");
            case CRAFT -> Component.translatable("msg.evveto.questformscreen.009");
            case HAVE -> Component.translatable("msg.evveto.questformscreen.010");
        };
        return Component.translatable("msg.evveto.questformscreen.005", objText);
    }

    private void cycleObjective() {
        objectiveType = switch (objectiveType) {
            case NONE -> QuestClientData.ObjectiveType.MINE;
            case MINE -> QuestClientData.ObjectiveType.KILL;
            case KILL -> QuestClientData.ObjectiveType.CRAFT;
            case CRAFT -> QuestClientData.ObjectiveType.HAVE;
            case HAVE -> QuestClientData.ObjectiveType.NONE;
        };
        objectiveTypeButton.setMessage(objectiveLabel());
    }

    private void save() {
        String id = idBox.getValue().trim();
        if (id.isEmpty()) return;

        int day = parseIntOrDefault(dayBox.getValue(), 1);
        int objectiveCount = parseIntOrDefault(objectiveCountBox.getValue(), 1);
        int rewardCoins = parseIntOrDefault(rewardBox.getValue(), 0);

        String blob = String.join("\u0001",
                id,
                String.valueOf(day),
                type.name(),
                titleBox.getValue(),
                descriptionBox.getValue(),
                objectiveType.name(),
                objectiveTargetBox.getValue().trim(),
                String.valueOf(objectiveCount),
                String.valueOf(rewardCoins));

        PacketDistributor.sendToServer(new SubmitQuestPayload(blob));
        this.onClose();
    }

    private void delete() {
        if (existing != null) {
            PacketDistributor.sendToServer(new DeleteQuestPayload(existing.id()));
        }
        this.onClose();
    }

    private static int parseIntOrDefault(String raw, int fallback) {
        try { return Integer.parseInt(raw.trim()); } catch (Exception e) { return fallback; }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
