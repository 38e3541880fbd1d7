// Stand-in for the game's client start-up and frame loop: registration events, ticks, keys, drawing, menus.
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.joml.Matrix4f;

public final class ClientBoot {
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final Map<ModelLayerLocation, LayerDefinition> LAYER_DEFINITIONS = new LinkedHashMap<>();
    public static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> MENU_SCREENS = new LinkedHashMap<>();
    /** The HUD layers in drawing order: the game's own (drawing nothing here) and the registered ones. */
    public static final List<RegisterGuiLayersEvent.NamedLayer> GUI_LAYERS = new ArrayList<>();
    /** Lines shown on the client only (displayClientMessage on the local player), in order. */
    public static final List<Component> CHAT = new ArrayList<>();
    /** Sounds played on the client only, in order. */
    public static final List<SoundEvent> SOUNDS = new ArrayList<>();
    @Nullable public static Component actionBar;
    /** Mouse position handed to screens when drawing. */
    public static int mouseX = -1, mouseY = -1;
    /** Whether the last frame drew the first-person hand (RenderHandEvent not cancelled). */
    public static boolean handRendered;
    public static int renderTick;
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> BLOCK_ENTITY_RENDERER_CACHE = new LinkedHashMap<>();

    private ClientBoot() {}

    /** Posts the client registration events on the mod bus, in order, and keeps what they registered. */
    public static void register(IEventBus modBus) {
        for (var id : VanillaGuiLayers.ORDER) GUI_LAYERS.add(new RegisterGuiLayersEvent.NamedLayer(id, vanillaLayer(id)));
        modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(ENTITY_RENDERERS, BLOCK_ENTITY_RENDERERS));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(LAYER_DEFINITIONS));
        modBus.post(new RegisterMenuScreensEvent(MENU_SCREENS));
        modBus.post(new RegisterGuiLayersEvent(GUI_LAYERS));
        // The client connects before the game's login event reaches the mod, and follows respawns and dimension changes.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerEvent.PlayerLoggedInEvent.class, e -> follow(e.getEntity()));
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerEvent.PlayerRespawnEvent.class, e -> follow(e.getEntity()));
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerEvent.PlayerChangedDimensionEvent.class, e -> follow(e.getEntity()));
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, PlayerEvent.PlayerLoggedOutEvent.class, e -> {
            if (e.getEntity().getUUID().equals(Network.localPlayer)) disconnect();
        });
        Host.onClientMenuOpened = ClientBoot::openMenuScreen;
        Host.clientInventory = () -> {
            LocalPlayer p = Minecraft.getInstance().player;
            return p == null ? null : p.getInventory();
        };
        Host.onClientMenuClosed = () -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) mc.player.containerMenu = mc.player.inventoryMenu;
            mc.setScreen(null);
        };
    }

    /** The game's own HUD layers: the health row and the armour bar draw their sprite, the others nothing. */
    private static net.minecraft.client.gui.LayeredDraw.Layer vanillaLayer(net.minecraft.resources.ResourceLocation id) {
        if (id.equals(VanillaGuiLayers.PLAYER_HEALTH)) return (g, d) -> g.blitSprite(net.minecraft.resources.ResourceLocation.withDefaultNamespace("hud/heart/full"), 0, 0, 9, 9);
        if (id.equals(VanillaGuiLayers.ARMOR_LEVEL)) return (g, d) -> {
            LocalPlayer p = Minecraft.getInstance().player;
            if (p != null && p.getArmorValue() > 0) g.blitSprite(net.minecraft.resources.ResourceLocation.withDefaultNamespace("hud/armor_full"), 0, 0, 9, 9);
        };
        return (g, d) -> {};
    }

    private static void follow(Player p) {
        if (p instanceof ServerPlayer sp && sp.getUUID().equals(Network.localPlayer)) connect(sp);
    }

    /** Makes (or moves) the local player and its level for the given server player. */
    public static void connect(ServerPlayer sp) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.level.dimension() != sp.level().dimension()) mc.level = new ClientLevel(sp.level().dimension());
        if (mc.player == null || !mc.player.getUUID().equals(sp.getUUID())) mc.player = new LocalPlayer(mc.level, sp.getGameProfile());
        else if (mc.player.level() != mc.level) mc.player.setLevel(mc.level);
        mc.player.syncFrom(sp);
    }

    /** The local player left: no player, level or screen on the client. */
    public static void disconnect() {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.player = null;
        mc.level = null;
    }

    /** Brings the client's copies up to date with the server (what the game's packets would do). */
    public static void sync() {
        if (Host.server == null || Network.localPlayer == null) return;
        ServerPlayer sp = Host.server.getPlayerList().getPlayer(Network.localPlayer);
        if (sp != null) connect(sp);
    }

    /** One client tick: ClientTickEvent.Pre, the open screen's tick, ClientTickEvent.Post. */
    public static void clientTick() {
        sync();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * A key pressed and released: with a screen open the screen gets it, otherwise the key mappings bound to it
     * get a click; InputEvent.Key fires for the press and the release.
     */
    public static void pressKey(int keyCode) {
        Minecraft mc = Minecraft.getInstance();
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        if (mc.screen != null) {
            mc.screen.keyPressed(keyCode, 0, 0);
        } else {
            KeyMapping.click(key);
            KeyMapping.set(key, true);
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(keyCode, 0, InputConstants.PRESS, 0));
        KeyMapping.set(key, false);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(keyCode, 0, InputConstants.RELEASE, 0));
    }

    /** Types text into the open screen (its focused widget). */
    public static void type(String text) {
        Screen s = Minecraft.getInstance().screen;
        if (s != null) for (char c : text.toCharArray()) s.charTyped(c, 0);
    }

    /** Clicks the index-th visible text field of the open screen (focusing it) and types the text into it. */
    public static boolean typeInto(int index, String text) {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) return false;
        int i = 0;
        for (Renderable r : s.renderables) {
            if (r instanceof EditBox box && box.visible && i++ == index) {
                clickAt(s, box);
                type(text);
                return true;
            }
        }
        return false;
    }

    private static void clickAt(Screen s, AbstractWidget w) {
        double x = w.getX() + w.getWidth() / 2.0, y = w.getY() + w.getHeight() / 2.0;
        Network.clientInput(() -> {
            s.mouseClicked(x, y, 0);
            s.mouseReleased(x, y, 0);
        });
    }

    /** The labels of the visible buttons of the open screen, in order. */
    public static List<String> buttonLabels() {
        List<String> out = new ArrayList<>();
        Screen s = Minecraft.getInstance().screen;
        if (s != null) for (Renderable r : s.renderables) if (r instanceof Button b && b.visible) out.add(b.getMessage().getString());
        return out;
    }

    /** Clicks (with the mouse, at its centre) the visible, active button of the open screen with that label. */
    public static boolean clickButton(String label) {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) return false;
        for (Renderable r : new ArrayList<>(s.renderables)) {
            if (r instanceof Button b && b.visible && b.active && b.getMessage().getString().equals(label)) {
                clickAt(s, b);
                return true;
            }
        }
        return false;
    }

    /** The mouse moved to a point of the open screen (a frame is drawn there) and clicked; true when the screen took it. */
    public static boolean clickPoint(int x, int y) {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) return false;
        mouseX = x;
        mouseY = y;
        render();
        boolean[] taken = new boolean[1];
        Network.clientInput(() -> {
            taken[0] = s.mouseClicked(x, y, 0);
            s.mouseReleased(x, y, 0);
        });
        return taken[0];
    }

    /** Opens the screen registered for the menu's type with that menu (null when none is registered). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Nullable
    public static Screen openMenuScreen(AbstractContainerMenu menu, Component title) {
        Minecraft mc = Minecraft.getInstance();
        MenuScreens.ScreenConstructor ctor = MENU_SCREENS.get(menu.getType());
        if (ctor == null || mc.player == null) return null;
        Screen screen = (Screen) ctor.create(menu, mc.player.getInventory(), title);
        mc.player.containerMenu = menu;
        mc.setScreen(screen);
        return screen;
    }

    /** The renderer made from the provider registered for a block entity type, or null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends BlockEntity> BlockEntityRenderer<T> blockEntityRenderer(BlockEntityType<?> type) {
        return (BlockEntityRenderer<T>) BLOCK_ENTITY_RENDERER_CACHE.computeIfAbsent(type, t -> {
            BlockEntityRendererProvider<?> p = BLOCK_ENTITY_RENDERERS.get(t);
            Minecraft mc = Minecraft.getInstance();
            return p == null ? null : p.create(new BlockEntityRendererProvider.Context(mc.getEntityModels(), mc.font));
        });
    }

    /**
     * One frame: the camera angles, the players the client sees (RenderPlayerEvent, RenderNameTagEvent), the other
     * entities and the block entities through their renderers, the level stages, the hand, then the HUD layers in
     * order and the open screen. Returns what was drawn (the world's render types in worldDraws).
     */
    public static GuiGraphics render() {
        sync();
        Minecraft mc = Minecraft.getInstance();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        GuiGraphics g = new GuiGraphics(mc, buffers);
        buffers.drawn.clear();
        float partial = 1f;
        DeltaTracker delta = DeltaTracker.of(partial);
        renderTick++;
        Font.worldSink = g.worldStrings;
        try {
            if (mc.player != null && mc.level != null) renderLevel(mc, buffers, delta, partial);
            if (!mc.options.hideGui) for (RegisterGuiLayersEvent.NamedLayer l : new ArrayList<>(GUI_LAYERS)) l.layer().render(g, delta);
            if (mc.screen != null) mc.screen.render(g, mouseX, mouseY, partial);
        } finally {
            Font.worldSink = null;
        }
        for (var type : buffers.drawn) g.worldDraws.add(type.toString());
        buffers.endBatch();
        return g;
    }

    private static void renderLevel(Minecraft mc, MultiBufferSource.BufferSource buffers, DeltaTracker delta, float partial) {
        LocalPlayer me = mc.player;
        var camera = mc.getEntityRenderDispatcher().camera;
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, partial, me.getYRot(), me.getXRot(), 0f);
        NeoForge.EVENT_BUS.post(angles);
        camera.setup(new Vec3(me.getX(), me.getEyeY(), me.getZ()), angles.getYaw(), angles.getPitch(), angles.getRoll());
        int light = 15728880;
        for (Player p : mc.level.players()) {
            if (p == me && mc.options.getCameraType().isFirstPerson()) continue;
            if (!(p instanceof AbstractClientPlayer) || p.isSpectator()) continue;
            PoseStack pose = new PoseStack();
            RenderPlayerEvent.Pre pre = new RenderPlayerEvent.Pre(p, partial, pose, buffers, light);
            if (NeoForge.EVENT_BUS.post(pre).isCanceled()) continue;
            NeoForge.EVENT_BUS.post(new RenderNameTagEvent(p, p.getDisplayName(), null, pose, buffers, light, partial));
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(p, partial, pose, buffers, light));
        }
        for (Entity e : mc.level.getAllEntities()) {
            if (e instanceof Player || e.isInvisible()) continue;
            EntityRenderer<? super Entity> r = mc.getEntityRenderDispatcher().getRenderer(e);
            if (r != null) r.render(e, e.getYRot(), partial, new PoseStack(), buffers, light);
        }
        for (BlockEntity be : mc.level.getAllBlockEntities()) {
            BlockEntityRenderer<BlockEntity> r = blockEntityRenderer(be.getType());
            if (r != null) r.render(be, partial, new PoseStack(), buffers, light, 0);
        }
        PoseStack levelPose = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelPose, new Matrix4f(), new Matrix4f(), renderTick, delta, camera));
        }
        handRendered = false;
        if (mc.options.getCameraType().isFirstPerson()) {
            RenderHandEvent hand = new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), buffers, light, partial, me.getMainHandItem());
            handRendered = !NeoForge.EVENT_BUS.post(hand).isCanceled();
        }
    }
}
