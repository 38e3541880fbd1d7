/*
 * Wires all client-side behaviour into NeoForge. Registration events (key mappings, entity and
 * block-entity renderers, model layers, menu screens, HUD layers) go on the mod bus, while runtime
 * handlers go on the game bus. The runtime handlers read roles from RoleplayerClientData and flags
 * from ClientState, and most of them turn player input into payloads sent to the server. Camera
 * shake is split over two handlers that share ClientState: the camera event reads the remaining
 * ticks and intensity, while the client tick counts the ticks down and also checks whether the
 * Núcleo minigame should close itself.
 */
package com.evveto.client;

import com.evveto.EvveTo;
import com.evveto.client.model.AndreaModel;
import com.evveto.client.model.FranModel;
import com.evveto.client.model.LatigoSegmentModel;
import com.evveto.client.model.PabloModel;
import com.evveto.client.model.VendingMachineModel;
import com.evveto.client.render.AndreaRoleplayRenderer;
import com.evveto.client.render.CreeperExtremoRenderer;
import com.evveto.client.render.FranRoleplayRenderer;
import com.evveto.client.render.LockedChestRenderer;
import com.evveto.client.render.PabloRoleplayRenderer;
import com.evveto.client.render.PozoVillagerModel;
import com.evveto.client.render.PozoVillagerRenderer;
import com.evveto.client.render.ProteccionModel;
import com.evveto.client.render.ProteccionRenderer;
import com.evveto.client.render.VendingMachineRenderer;
import com.evveto.menu.LockedChestMenu;
import com.evveto.menu.LootboxMenu;
import com.evveto.menu.ProteccionMenu;
import com.evveto.menu.SacoExtremoMenu;
import com.evveto.menu.SacoPolvorientoExtremoMenu;
import com.evveto.menu.VendingRestockMenu;
import com.evveto.menu.VendingShopMenu;
import com.evveto.network.CloseNucleoExtremoMenuPayload;
import com.evveto.network.FranWhistlePayload;
import com.evveto.network.NucleoExtremoStopPressPayload;
import com.evveto.network.PabloLaunchRequestPayload;
import com.evveto.network.QteKeyPressPayload;
import com.evveto.network.SpaceMashPressPayload;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Random;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ThrownTridentRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registro de todos los listeners del cliente.
 */
public class ClientSetup {

    /**
     * Bound to G by default; it only takes effect once registered in onRegisterKeyMappings.
     */
    public static final KeyMapping OPEN_DANGER_INFO = new KeyMapping(
            "key.evveto.open_danger_info",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            "key.categories.evveto"
    );

    /**
     * Bound to J by default, in the same category as the danger-info key.
     */
    public static final KeyMapping OPEN_WAYPOINTS = new KeyMapping(
            "key.evveto.open_waypoints",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_J,
            "key.categories.evveto"
    );

    /**
     * Must be called with the mod event bus. The first five listeners handle one-time registration
     * events; the rest go on the game bus and run per frame, per tick or per input.
     */
    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(ClientSetup::onRegisterGuiLayers);
        modEventBus.addListener(ClientSetup::onRegisterKeyMappings);
        modEventBus.addListener(ClientSetup::onRegisterEntityRenderers);
        modEventBus.addListener(ClientSetup::onRegisterLayerDefinitions);
        modEventBus.addListener(ClientSetup::onRegisterMenuScreens);
        NeoForge.EVENT_BUS.addListener(HUDOverlay::onClientTick);
        NeoForge.EVENT_BUS.addListener(HUDOverlay::onRenderNameTag);
        NeoForge.EVENT_BUS.addListener(PabloRoleplayRenderer::onRenderPlayerPre);
        NeoForge.EVENT_BUS.addListener(FranRoleplayRenderer::onRenderPlayerPre);
        NeoForge.EVENT_BUS.addListener(AndreaRoleplayRenderer::onRenderPlayerPre);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onFranWhistleClient);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onPabloLaunchClient);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onRenderHandHidePabloBoss);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onComputeCameraAnglesShake);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onClientTickDecayShake);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onKeyPressForQte);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onKeyPressForSpaceMash);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onKeyPressForNucleoExtremo);
        NeoForge.EVENT_BUS.addListener(LatigoSwingRenderer::onRenderLevelStage);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_DANGER_INFO);
        event.register(OPEN_WAYPOINTS);
    }

    private static void onRegisterEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EvveTo.POZO_VILLAGER.get(), PozoVillagerRenderer::new);
        event.registerEntityRenderer(EvveTo.PROTECCION.get(), ProteccionRenderer::new);
        event.registerEntityRenderer(EvveTo.VENDING_MACHINE_ENTITY.get(), VendingMachineRenderer::new);
        event.registerEntityRenderer(EvveTo.CREEPER_EXTREMO.get(), CreeperExtremoRenderer::new);
        // The chancla projectile reuses the vanilla thrown trident renderer.
        event.registerEntityRenderer(EvveTo.CHANCLA_PROJECTILE.get(), ThrownTridentRenderer::new);
        // Vanilla chest and trapped chest block entities, plus the lootbox block entity, are all
        // drawn by LockedChestRenderer.
        event.registerBlockEntityRenderer(BlockEntityType.CHEST, LockedChestRenderer::new);
        event.registerBlockEntityRenderer(BlockEntityType.TRAPPED_CHEST, LockedChestRenderer::new);
        event.registerBlockEntityRenderer(EvveTo.LOOTBOX_BLOCK_ENTITY_TYPE.get(), LockedChestRenderer::new);
    }

    private static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each model's layer is registered under its LAYER_LOCATION so renderers can look it up by
        // that location.
        event.registerLayerDefinition(PozoVillagerModel.LAYER_LOCATION, PozoVillagerModel::createBodyLayer);
        event.registerLayerDefinition(VendingMachineModel.LAYER_LOCATION, VendingMachineModel::createBodyLayer);
        event.registerLayerDefinition(ProteccionModel.LAYER_LOCATION, ProteccionModel::createBodyLayer);
        event.registerLayerDefinition(PabloModel.LAYER_LOCATION,  PabloModel::createBodyLayer);
        event.registerLayerDefinition(FranModel.LAYER_LOCATION,   FranModel::createBodyLayer);
        event.registerLayerDefinition(AndreaModel.LAYER_LOCATION, AndreaModel::createBodyLayer);
        event.registerLayerDefinition(LatigoSegmentModel.LAYER_LOCATION, LatigoSegmentModel::createBodyLayer);
    }

    private static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Each factory casts the incoming menu to the concrete class its screen constructor
        // expects.
        event.register(EvveTo.PROTECCION_MENU.get(),          (menu, inv, title) -> new ProteccionScreen((ProteccionMenu) menu, inv, title));
        event.register(EvveTo.SACO_EXTREMO_MENU.get(),        (menu, inv, title) -> new SacoExtremoScreen((SacoExtremoMenu) menu, inv, title));
        event.register(EvveTo.SACO_POLVORIENTO_EXTREMO_MENU.get(), (menu, inv, title) -> new SacoPolvorientoExtremoScreen((SacoPolvorientoExtremoMenu) menu, inv, title));
        event.register(EvveTo.LOOTBOX_MENU.get(),             (menu, inv, title) -> new LootboxScreen((LootboxMenu) menu, inv, title));
        event.register(EvveTo.VENDING_RESTOCK_MENU.get(),     (menu, inv, title) -> new VendingRestockScreen((VendingRestockMenu) menu, inv, title));
        event.register(EvveTo.VENDING_SHOP_MENU.get(),        (menu, inv, title) -> new VendingShopScreen((VendingShopMenu) menu, inv, title));
        event.register(EvveTo.LOCKED_CHEST_MENU.get(),        (menu, inv, title) -> new LockedChestScreen((LockedChestMenu) menu, inv, title));
    }

    private static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // The armor bar layer is replaced by one that draws nothing, so armor is never shown on
        // the HUD.
        event.wrapLayer(VanillaGuiLayers.ARMOR_LEVEL, (oldLayer) -> (guiGraphics, deltaTracker) -> {});

        // For the local pablo_boss role, the health layer draws a numeric readout instead of
        // hearts; every other case falls through to the wrapped vanilla layer.
        event.wrapLayer(VanillaGuiLayers.PLAYER_HEALTH, (oldLayer) -> (guiGraphics, deltaTracker) -> {
            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null && "pablo_boss".equals(RoleplayerClientData.getRole(player.getUUID()))) {
                HUDOverlay.renderPabloBossHealthNumber(guiGraphics, player);
            } else {
                oldLayer.render(guiGraphics, deltaTracker);
            }
        });

        // The custom HUD is drawn above the boss bar layer under the id extremosinnombre:hud.
        event.registerAbove(VanillaGuiLayers.BOSS_OVERLAY, ResourceLocation.fromNamespaceAndPath("extremosinnombre", "hud"), HUDOverlay::render);
    }

    /** Click derecho al aire con shift en cliente: envía {@link FranWhistlePayload} si el rol local es fran. */
    private static void onFranWhistleClient(PlayerInteractEvent.RightClickEmpty event) {
        Player player = event.getEntity();
        // Only client-side shift-clicks go on; a missing role or any other role returns before
        // sending.
        if (!player.level().isClientSide() || !player.isShiftKeyDown()) return;
        // Both this handler and onPabloLaunchClient listen to the same event, and the role check
        // decides which one, if any, sends a payload.
        if (!"fran".equals(RoleplayerClientData.getRole(player.getUUID()))) return;
        PacketDistributor.sendToServer(new FranWhistlePayload());
    }

    /** Click derecho al aire con shift en cliente: envía {@link PabloLaunchRequestPayload} si el rol local es pablo. */
    private static void onPabloLaunchClient(PlayerInteractEvent.RightClickEmpty event) {
        Player player = event.getEntity();
        if (!player.level().isClientSide() || !player.isShiftKeyDown()) return;
        if (!"pablo".equals(RoleplayerClientData.getRole(player.getUUID()))) return;
        PacketDistributor.sendToServer(new PabloLaunchRequestPayload());
    }

    /**
     * Al asumir la forma del Pablo final boss local, oculta el brazo/mano en primera persona.
     */
    private static void onRenderHandHidePabloBoss(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        if (!"pablo_boss".equals(RoleplayerClientData.getRole(player.getUUID()))) return;

        // Cancelling the hand render event hides the first-person arm and held item for that
        // frame.
        event.setCanceled(true);
    }

    /**
     * Aplica sacudida al viewport mediante {@link ViewportEvent.ComputeCameraAngles}, leyendo los campos
     * {@link ClientState#screenShakeIntensity} / {@link ClientState#screenShakeTicksRemaining}.
     */
    private static void onComputeCameraAnglesShake(ViewportEvent.ComputeCameraAngles event) {
        // There is no shake once the counter reaches zero, where the tick handler leaves it.
        if (ClientState.screenShakeTicksRemaining <= 0) return;
        // Amplitude scales with remaining ticks over 10. Intensity 4 with 5 ticks left gives 2, so
        // yaw and pitch shift by up to ±1 and roll by up to ±0.5; counts above 10 push the
        // amplitude past the base intensity.
        float decay = ClientState.screenShakeIntensity * (ClientState.screenShakeTicksRemaining / 10.0f);
        // A fresh Random seeded from the nanosecond clock gives new offsets on each camera-angle
        // event.
        Random rand = new Random(System.nanoTime());
        event.setYaw(event.getYaw() + (rand.nextFloat() - 0.5f) * decay);
        event.setPitch(event.getPitch() + (rand.nextFloat() - 0.5f) * decay);
        event.setRoll(event.getRoll() + (rand.nextFloat() - 0.5f) * decay * 0.5f);
    }

    /** Descuenta ticks del shake cada ClientTick. */
    private static void onClientTickDecayShake(ClientTickEvent.Post event) {
        // Counts down once per client tick and stops at zero, so the camera handler ends the shake
        // after the stored number of ticks.
        if (ClientState.screenShakeTicksRemaining > 0) {
            ClientState.screenShakeTicksRemaining--;
        }
        // The Núcleo distance check runs in the same post-tick callback.
        tickNucleoExtremoAutoClose();
    }

    /**
     * Cierra el QTE del núcleo si el jugador se aleja más de 8 bloques del BlockPos.
     */
    private static void tickNucleoExtremoAutoClose() {
        // Runs only while the minigame is open and a position is known.
        if (!ClientState.nucleoExtremoActive || ClientState.nucleoExtremoPos == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // distSqr works in squared blocks: a player 9 blocks away along one axis gives 81, which
        // exceeds 64 and closes the minigame.
        double distSq = mc.player.blockPosition().distSqr(ClientState.nucleoExtremoPos);
        if (distSq > 64.0) { // 8 bloques al cuadrado
            // The flag is cleared before sending, so the close payload goes out once and the SPACE
            // handler stops sending presses; the stored position is kept.
            ClientState.nucleoExtremoActive = false;
            PacketDistributor.sendToServer(new CloseNucleoExtremoMenuPayload(ClientState.nucleoExtremoPos));
        }
    }

    /**
     * Captura las teclas WASD mientras el QTE está activo y manda {@link QteKeyPressPayload}.
     */
    private static void onKeyPressForQte(InputEvent.Key event) {
        if (!ClientState.qteActive) return;
        // Only the initial press counts, so held-key repeats and releases send nothing.
        if (event.getAction() != InputConstants.PRESS) return;
        // Maps key codes to the letters sent in the payload; any other key yields null and is
        // dropped.
        String key = switch (event.getKey()) {
            case InputConstants.KEY_W -> "W";
            case InputConstants.KEY_A -> "A";
            case InputConstants.KEY_S -> "S";
            case InputConstants.KEY_D -> "D";
            default -> null;
        };
        if (key == null) return;
        PacketDistributor.sendToServer(new QteKeyPressPayload(key));
    }

    /** Captura SPACE cuando la barra del Absorbido está activa y manda {@link SpaceMashPressPayload}. */
    private static void onKeyPressForSpaceMash(InputEvent.Key event) {
        // This handler and the Núcleo handler both react to SPACE, and each checks only its own
        // flag, so with both flags set one press sends both payloads.
        if (!ClientState.absorbBarActive) return;
        if (event.getAction() != InputConstants.PRESS) return;
        if (event.getKey() != InputConstants.KEY_SPACE) return;
        PacketDistributor.sendToServer(new SpaceMashPressPayload());
    }

    /**
     * Captura SPACE mientras el QTE del Núcleo está activo y manda {@link NucleoExtremoStopPressPayload}.
     */
    private static void onKeyPressForNucleoExtremo(InputEvent.Key event) {
        if (!ClientState.nucleoExtremoActive) return;
        if (event.getAction() != InputConstants.PRESS) return;
        if (event.getKey() != InputConstants.KEY_SPACE) return;
        // The payload carries the Núcleo position, so a press is not sent while no position is
        // stored.
        if (ClientState.nucleoExtremoPos == null) return;
        PacketDistributor.sendToServer(new NucleoExtremoStopPressPayload(ClientState.nucleoExtremoPos));
    }
}
