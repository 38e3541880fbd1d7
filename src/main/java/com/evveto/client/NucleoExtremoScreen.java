/*
 * Client screen for a timing minigame tied to one block position: a needle sweeps around a ring
 * with a highlighted band, and the player presses a stop button. The server owns the real state.
 * Each call to applySync replaces the angle, direction, band, progress, cooldown and last result.
 * Between syncs, currentAngle extrapolates the needle from the time elapsed. A press sends only
 * the block position to the server, and results come back only through applySync. render reads the
 * synced fields every frame to draw the ring, band, needle, progress bar and a brief hit or miss
 * message, and closing the screen notifies the server.
 */
package com.evveto.client;

import com.evveto.network.CloseNucleoExtremoMenuPayload;
import com.evveto.network.NucleoExtremoStopPressPayload;
import com.evveto.network.SyncNucleoExtremoStatePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class NucleoExtremoScreen extends Screen {

    /**
     * Degrees per 50 ms tick that currentAngle uses to extrapolate between syncs; 10 degrees per
     * tick gives one full turn every 36 ticks, or 1.8 seconds.
     */
    private static final float ROTATION_SPEED_DEG_PER_TICK = 10.0f;
    private static final int STOP_COOLDOWN_TICKS = 100;
    /**
     * Progress count at which the bar is full; render divides progress by it for both the bar
     * width and the percentage text.
     */
    private static final int TARGET_PROGRESS = 50;

    /**
     * Radius in pixels shared by the ring, band arc and needle, and also used to place the button,
     * panel, message and progress bar around the circle.
     */
    private static final float CIRCLE_RADIUS = 70f;

    private final BlockPos pos;
    private int progress;
    private boolean completed;

    // Estado recibido del servidor
    private float syncedAngle;
    /**
     * Defaults to false and syncedAngle to 0, so until the first sync the needle turns
     * counter-clockwise from the top.
     */
    private boolean clockwise;
    private float bandStart;
    /**
     * Arc width in degrees, shown until the first sync overwrites it.
     */
    private float bandWidth = 32f;
    private long syncedAtMs;
    /**
     * Wall-clock end of the stop cooldown; it is 0 until a sync arrives, so the button starts
     * enabled.
     */
    private long cooldownEndMs;
    private boolean flashHit;
    /**
     * The hit or miss text is shown while the clock is before this instant.
     */
    private long flashUntilMs;

    private Button stopButton;

    public NucleoExtremoScreen(BlockPos pos, int initialProgress, boolean initialCompleted) {
        super(Component.translatable("msg.evveto.nucleoextremoscreen.001"));
        this.pos = pos;
        this.progress = initialProgress;
        this.completed = initialCompleted;
        // Gives currentAngle a starting point, so the needle moves from the moment the screen
        // opens, before any sync.
        this.syncedAtMs = System.currentTimeMillis();
    }

    /**
     * Replaces all local state with the server's and restarts the extrapolation clock, so
     * currentAngle measures from this moment. Cooldown ticks become milliseconds at 50 per tick,
     * e.g. 40 ticks give 2000 ms. Every sync opens a 500 ms window for the hit or miss message.
     */
    public void applySync(SyncNucleoExtremoStatePayload payload) {
        this.syncedAngle = payload.angleDegrees();
        this.clockwise = payload.clockwise();
        this.bandStart = payload.bandStartDeg();
        this.bandWidth = payload.bandWidthDeg();
        this.progress = payload.progress();
        this.completed = payload.completed();
        this.syncedAtMs = System.currentTimeMillis();
        this.cooldownEndMs = syncedAtMs + (payload.cooldownTicks() * 50L);
        this.flashHit = payload.lastResultHit();
        this.flashUntilMs = syncedAtMs + 500;
        if (completed) {
            // Cerrar pantalla automáticamente al completar
            minecraft.setScreen(null);
        }
    }

    @Override
    protected void init() {
        int cx = width / 2;
        // Places the button 30 px below the circle's bottom edge; render puts the circle centre 10
        // px above mid-screen.
        int buttonY = height / 2 + (int) CIRCLE_RADIUS + 30;

        stopButton = Button.builder(Component.translatable("msg.evveto.nucleoextremoscreen.002"), b -> pressStop())
                .bounds(cx - 50, buttonY, 100, 20)
                .build();
        addRenderableWidget(stopButton);
    }

    /**
     * Repeats the completed and cooldown checks that render applies to the button, so no press is
     * sent while either holds.
     */
    private void pressStop() {
        if (completed) return;
        if (currentCooldownMs() > 0) return;
        PacketDistributor.sendToServer(new NucleoExtremoStopPressPayload(pos));
    }

    private long currentCooldownMs() {
        // Clamped at 0, so an expired or unset cooldown reads as none.
        return Math.max(0, cooldownEndMs - System.currentTimeMillis());
    }

    private float currentAngle() {
        // Aproximación cliente mediante tiempo transcurrido desde sync (ms -> ticks)
        double ticksPassed = (System.currentTimeMillis() - syncedAtMs) / 50.0;
        // Clockwise adds and counter-clockwise subtracts. For example, 250 ms after a sync at 10
        // degrees is 5 ticks, giving 60 clockwise or -40 counter-clockwise.
        float delta = (float) (ticksPassed * ROTATION_SPEED_DEG_PER_TICK) * (clockwise ? 1f : -1f);
        float angle = syncedAngle + delta;
        // Java's % keeps the sign of the dividend, so adding 360 and taking % again maps negatives
        // into [0, 360): -40 becomes 320.
        return (angle % 360f + 360f) % 360f;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cx = width / 2;
        int cy = height / 2 - 10;

        // Fondo oscurecido
        int panelW = 200;
        int panelH = 280;
        int px = cx - panelW / 2;
        int py = cy - (int) CIRCLE_RADIUS - 40;
        g.fill(0, 0, width, height, 0x88000000);
        g.fill(px - 2, py - 2, px + panelW + 2, py + panelH + 2, 0xFF3A3A3A);
        g.fill(px, py, px + panelW, py + panelH, 0xFF1E1E1E);

        long cooldown = currentCooldownMs();
        // Button state and label are refreshed every frame. While cooling down, the button is
        // disabled and shows the remaining seconds, e.g. 1500 ms left shows 1.5s.
        stopButton.active = !completed && cooldown <= 0;
        stopButton.setMessage(cooldown > 0 ? Component.literal(String.format("%.1fs", cooldown / 1000f))
                : Component.translatable("msg.evveto.nucleoextremoscreen.002"));

        // Círculo outline
        drawRing(g, cx, cy, CIRCLE_RADIUS, 2, 0xFF555555);
        // Banda (arco) resaltado
        drawArc(g, cx, cy, CIRCLE_RADIUS, bandStart, bandStart + bandWidth, 4, 0xFF55CC55);

        // Aguja
        float ang = currentAngle();
        double rad = Math.toRadians(ang - 90); // -90 para 0° arriba
        int lx = cx + (int) (Math.cos(rad) * CIRCLE_RADIUS);
        // Screen y grows downward, so increasing angles turn the needle clockwise on screen.
        int ly = cy + (int) (Math.sin(rad) * CIRCLE_RADIUS);
        drawLine(g, cx, cy, lx, ly, 0xFFFFFFFF);

        // Progreso
        int barW = 200;
        int barH = 14;
        int bx = cx - barW / 2;
        int by = cy + (int) CIRCLE_RADIUS + 55;
        g.fill(bx - 2, by - 2, bx + barW + 2, by + barH + 2, 0xFF222222);
        // Bar width scales with progress: 25 of 50 fills 100 of 200 px, and the integer percentage
        // below gives 50%.
        int filled = (int) (barW * (progress / (float) TARGET_PROGRESS));
        g.fill(bx, by, bx + filled, by + barH, completed ? 0xFF55DD55 : 0xFFCCAA33);
        String pct = (progress * 100 / TARGET_PROGRESS) + "%";
        g.drawCenteredString(font, pct, cx, by + 3, 0xFFFFFFFF);

        // Mensaje breve de resultado
        if (System.currentTimeMillis() < flashUntilMs) {
            String msg = flashHit ? Component.translatable("msg.evveto.nucleoextremoscreen.003").getString() : Component.translatable("msg.evveto.nucleoextremoscreen.004").getString();
            g.drawCenteredString(font, msg, cx, cy - (int) CIRCLE_RADIUS - 20, flashHit ? 0xFF55DD55 : 0xFFDD5555);
        }

        // Called last so the stop button draws on top of the panel.
        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed background is drawn at the start of render, below the panel.
    }

    /**
     * Steps one pixel along the longer axis and stamps a 3x3 square at each point; Math.max(1,
     * steps) avoids division by zero when both ends coincide.
     */
    private static void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // Línea sencilla por pasos (pocos pixeles)
        int dx = x2 - x1;
        int dy = y2 - y1;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        for (int i = 0; i <= steps; i++) {
            int x = x1 + dx * i / Math.max(1, steps);
            int y = y1 + dy * i / Math.max(1, steps);
            g.fill(x - 1, y - 1, x + 2, y + 2, color);
        }
    }

    private static void drawRing(GuiGraphics g, int cx, int cy, float radius, int thickness, int color) {
        // Draws at least 48 dots, and more for larger radii: radius 70 gives 154.
        int steps = Math.max(48, (int) (radius * 2.2f));
        for (int i = 0; i < steps; i++) {
            double a = (Math.PI * 2.0 * i) / steps;
            int x = cx + (int) Math.round(Math.cos(a) * radius);
            int y = cy + (int) Math.round(Math.sin(a) * radius);
            // With thickness 2, each dot spans x-1 to x+2, a 3 px square.
            g.fill(x - thickness / 2, y - thickness / 2, x + thickness / 2 + 1, y + thickness / 2 + 1, color);
        }
    }

    private static void drawArc(GuiGraphics g, int cx, int cy, float radius, float startDeg, float endDeg, int thickness, int color) {
        float span = endDeg - startDeg;
        // Dot count grows with radius and span, with a minimum of 8. Radius 70 and a 32 degree
        // band give 56 steps, and the inclusive loop draws 57 dots covering both ends.
        int steps = Math.max(8, (int) (radius * span / 40f));
        for (int i = 0; i <= steps; i++) {
            float ang = startDeg + (span * i / steps);
            // Uses the same -90 offset as the needle, so band angles line up with needle angles.
            double rad = Math.toRadians(ang - 90);
            int x = cx + (int) Math.round(Math.cos(rad) * radius);
            int y = cy + (int) Math.round(Math.sin(rad) * radius);
            g.fill(x - thickness / 2, y - thickness / 2, x + thickness / 2 + 1, y + thickness / 2 + 1, color);
        }
    }

    @Override
    public void onClose() {
        // Notificar al servidor que se cierra el menú
        PacketDistributor.sendToServer(new CloseNucleoExtremoMenuPayload(pos));
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false; // No pausar el juego single-player
    }
}
