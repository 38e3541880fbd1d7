package com.evveto;
import com.evveto.network.ActivateProteccionPayload;
import com.evveto.network.AddProteccionMemberPayload;
import com.evveto.network.AnnouncementPayload;
import com.evveto.network.BlackjackActionPayload;
import com.evveto.network.BlackjackStatePayload;
import com.evveto.network.CancelVendingPurchasePayload;
import com.evveto.network.ChanclaCastigadoraRequestPayload;
import com.evveto.network.ClaimAmethystCorePayload;
import com.evveto.network.CloseNucleoExtremoMenuPayload;
import com.evveto.network.DeleteQuestPayload;
import com.evveto.network.DepositCoinsPayload;
import com.evveto.network.ExpireQuestPayload;
import com.evveto.network.FranWhistlePayload;
import com.evveto.network.GalletaCaseraRequestPayload;
import com.evveto.network.NucleoExtremoStopPressPayload;
import com.evveto.network.OpenAmethystCoreMenuPayload;
import com.evveto.network.OpenChestKeypadPayload;
import com.evveto.network.OpenGamblingLobbyPayload;
import com.evveto.network.OpenNucleoExtremoMenuPayload;
import com.evveto.network.OpenPozoScreenPayload;
import com.evveto.network.PabloBossBlockThrowRequestPayload;
import com.evveto.network.PabloLaunchRequestPayload;
import com.evveto.network.PurchaseVendingItemPayload;
import com.evveto.network.QteKeyPressPayload;
import com.evveto.network.RemoveProteccionMemberPayload;
import com.evveto.network.RequestTeamsStatsPayload;
import com.evveto.network.RequestWaypointsPayload;
import com.evveto.network.ResetAllPabloAnimStatesPayload;
import com.evveto.network.RouletteBetPayload;
import com.evveto.network.RouletteResultPayload;
import com.evveto.network.ScreenShakePayload;
import com.evveto.network.ServerPayloadHandler;
import com.evveto.network.SetLootboxDayPayload;
import com.evveto.network.SetQuestDayPayload;
import com.evveto.network.SetVendingPricesPayload;
import com.evveto.network.SillaDeRuedasRequestPayload;
import com.evveto.network.SlotsResultPayload;
import com.evveto.network.SlotsSpinPayload;
import com.evveto.network.SpaceMashPressPayload;
import com.evveto.network.StartDeathAnimationPayload;
import com.evveto.network.SubmitChestCodePayload;
import com.evveto.network.SubmitQuestPayload;
import com.evveto.network.SyncAnyoneHasDecepcionPayload;
import com.evveto.network.SyncBossWaypointPayload;
import com.evveto.network.SyncBrokenHeartsPayload;
import com.evveto.network.SyncChestLockPayload;
import com.evveto.network.SyncCoinsPayload;
import com.evveto.network.SyncCombatPayload;
import com.evveto.network.SyncCompassMessagePayload;
import com.evveto.network.SyncDangerPayload;
import com.evveto.network.SyncDeathNotificationPayload;
import com.evveto.network.SyncDungeonNucleoListPayload;
import com.evveto.network.SyncFinalPvPSplashPayload;
import com.evveto.network.SyncFranAngryPayload;
import com.evveto.network.SyncLatigoSwingPayload;
import com.evveto.network.SyncLiveLocationsPayload;
import com.evveto.network.SyncLivesPayload;
import com.evveto.network.SyncNucleoExtremoStatePayload;
import com.evveto.network.SyncPabloBossAbsorbBarPayload;
import com.evveto.network.SyncPabloBossAnimStatePayload;
import com.evveto.network.SyncPabloBossCaptionPayload;
import com.evveto.network.SyncPabloBossHealthPayload;
import com.evveto.network.SyncPabloBossLocationPayload;
import com.evveto.network.SyncPabloBossQtePayload;
import com.evveto.network.SyncPabloBossSpawnSplashPayload;
import com.evveto.network.SyncPlayerElimPayload;
import com.evveto.network.SyncPlayerVitalsPayload;
import com.evveto.network.SyncPvPPayload;
import com.evveto.network.SyncQuestEditModePayload;
import com.evveto.network.SyncQuestsPayload;
import com.evveto.network.SyncRevengePayload;
import com.evveto.network.SyncRoleplayersPayload;
import com.evveto.network.SyncSpawnProtectionPayload;
import com.evveto.network.SyncTeamsPayload;
import com.evveto.network.SyncTeamsStatsPayload;
import com.evveto.network.SyncVendingCatalogPayload;
import com.evveto.network.SyncVendingPurchaseProgressPayload;
import com.evveto.network.SyncWaypointsPayload;
import com.evveto.network.TicketDeBusPayload;
import com.evveto.network.WithdrawCoinsPayload;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge matches this mod id against the modId declared in the mod's metadata file, so the two
 * must stay identical or the mod will not load.
 */
@Mod("extremosinnombre")
public class EvveTo {

    /**
     * Every custom packet this mod sends, in either direction, is registered here. A payload left
     * out of this method can be neither sent nor received, and each TYPE may appear only once
     * because NeoForge rejects a second registration of the same id. This only takes effect when
     * RegisterPayloadHandlersEvent fires during startup, which is before any connection exists. A
     * playToClient handler runs only on the receiving client and a playToServer handler only on
     * the server. A payload that arrives in the other direction is refused instead of being
     * handled.
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string passed to registrar() is the network version for every payload below, not a
        // namespace. Client and server compare it when they connect. Any change to a STREAM_CODEC
        // that alters the byte layout should therefore come with a new string, so that mismatched
        // builds are refused up front instead of failing while decoding. No executesOn call is
        // made, so all handlers below run on the main game thread rather than the network thread.
        PayloadRegistrar registrar = event.registrar("extremosinnombre");

        // Vidas: server → cliente
        registrar.playToClient(
            SyncLivesPayload.TYPE,
            SyncLivesPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$104(payload, context)
        );

        // Corazones rotos: server → cliente
        registrar.playToClient(
            SyncBrokenHeartsPayload.TYPE,
            SyncBrokenHeartsPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$105(payload, context)
        );

        // Estado de PvP: server → cliente
        registrar.playToClient(
            SyncPvPPayload.TYPE,
            SyncPvPPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$106(payload, context)
        );

        // Estado de protección de spawn: server → cliente
        registrar.playToClient(
            SyncSpawnProtectionPayload.TYPE,
            SyncSpawnProtectionPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$107(payload, context)
        );

        // Animación de muerte: server → cliente
        registrar.playToClient(
            StartDeathAnimationPayload.TYPE,
            StartDeathAnimationPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$108(payload, context)
        );

        // Eliminación de jugador: server → cliente
        registrar.playToClient(
            SyncPlayerElimPayload.TYPE,
            SyncPlayerElimPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$109(payload, context)
        );

        // Notificación de muerte: server → cliente
        registrar.playToClient(
            SyncDeathNotificationPayload.TYPE,
            SyncDeathNotificationPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$110(payload, context)
        );

        // Catálogo de maquinitas: server → cliente
        registrar.playToClient(
            SyncVendingCatalogPayload.TYPE,
            SyncVendingCatalogPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$111(payload, context)
        );

        // Progreso de compra de maquinita: server → cliente
        registrar.playToClient(
            SyncVendingPurchaseProgressPayload.TYPE,
            SyncVendingPurchaseProgressPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$112(payload, context)
        );

        // Waypoints: server → cliente
        registrar.playToClient(
            SyncWaypointsPayload.TYPE,
            SyncWaypointsPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$113(payload, context)
        );

        // Ubicaciones en vivo: server → cliente
        registrar.playToClient(
            SyncLiveLocationsPayload.TYPE,
            SyncLiveLocationsPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$114(payload, context)
        );

        // Waypoints: cliente → server (solicitar sync de waypoints)
        registrar.playToServer(
            RequestWaypointsPayload.TYPE,
            RequestWaypointsPayload.STREAM_CODEC,
            ServerPayloadHandler::handleRequestWaypoints
        );

        // Silbato de Fran: cliente → server (activar silbato)
        registrar.playToServer(
            FranWhistlePayload.TYPE,
            FranWhistlePayload.STREAM_CODEC,
            ServerPayloadHandler::handleFranWhistle
        );

        // Galleta Casera: cliente → server
        registrar.playToServer(
            GalletaCaseraRequestPayload.TYPE,
            GalletaCaseraRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleGalletaCaseraRequest
        );

        // Chancla Castigadora: cliente → server
        registrar.playToServer(
            ChanclaCastigadoraRequestPayload.TYPE,
            ChanclaCastigadoraRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleChanclaCastigadoraRequest
        );

        // Ticket de Bus: cliente → server
        registrar.playToServer(
            TicketDeBusPayload.TYPE,
            TicketDeBusPayload.STREAM_CODEC,
            ServerPayloadHandler::handleTicketDeBus
        );

        // Silla de Ruedas: cliente → server
        registrar.playToServer(
            SillaDeRuedasRequestPayload.TYPE,
            SillaDeRuedasRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSillaDeRuedasRequest
        );

        // Reclamar Núcleo Amatista: cliente → server
        registrar.playToServer(
            ClaimAmethystCorePayload.TYPE,
            ClaimAmethystCorePayload.STREAM_CODEC,
            ServerPayloadHandler::handleClaimAmethystCore
        );

        // Núcleo Extremo — botón STOP: cliente → server
        registrar.playToServer(
            NucleoExtremoStopPressPayload.TYPE,
            NucleoExtremoStopPressPayload.STREAM_CODEC,
            ServerPayloadHandler::handleNucleoExtremoStopPress
        );

        // Cerrar menú del Núcleo Extremo: cliente → server
        registrar.playToServer(
            CloseNucleoExtremoMenuPayload.TYPE,
            CloseNucleoExtremoMenuPayload.STREAM_CODEC,
            ServerPayloadHandler::handleCloseNucleoExtremoMenu
        );

        // Jefe Pablo — lanzamiento: cliente → server
        registrar.playToServer(
            PabloLaunchRequestPayload.TYPE,
            PabloLaunchRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handlePabloLaunchRequest
        );

        // Jefe Pablo — lanzar bloque: cliente → server
        registrar.playToServer(
            PabloBossBlockThrowRequestPayload.TYPE,
            PabloBossBlockThrowRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handlePabloBossBlockThrowRequest
        );

        // QTE — tecla presionada: cliente → server
        registrar.playToServer(
            QteKeyPressPayload.TYPE,
            QteKeyPressPayload.STREAM_CODEC,
            ServerPayloadHandler::handleQteKeyPress
        );

        // Space Mash — pulsación: cliente → server
        registrar.playToServer(
            SpaceMashPressPayload.TYPE,
            SpaceMashPressPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSpaceMashPress
        );

        // Barra de absorción de Pablo Boss: server → cliente
        registrar.playToClient(
            SyncPabloBossAbsorbBarPayload.TYPE,
            SyncPabloBossAbsorbBarPayload.STREAM_CODEC,
            (p, ctx) -> _lambda$registerPayloads$115(p, ctx)
        );

        // QTE de Pablo Boss: server → cliente
        registrar.playToClient(
            SyncPabloBossQtePayload.TYPE,
            SyncPabloBossQtePayload.STREAM_CODEC,
            (p, ctx) -> _lambda$registerPayloads$116(p, ctx)
        );

        // Menú del Núcleo Amatista: server → cliente
        registrar.playToClient(
            OpenAmethystCoreMenuPayload.TYPE,
            OpenAmethystCoreMenuPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$117(payload, context)
        );

        // Jefe Pablo — vida: server → cliente
        registrar.playToClient(
            SyncPabloBossHealthPayload.TYPE,
            SyncPabloBossHealthPayload.STREAM_CODEC,
            (p, ctx) -> _lambda$registerPayloads$118(p, ctx)
        );

        // Jefe Pablo — caption: server → cliente
        registrar.playToClient(
            SyncPabloBossCaptionPayload.TYPE,
            SyncPabloBossCaptionPayload.STREAM_CODEC,
            (p, ctx) -> _lambda$registerPayloads$119(p, ctx)
        );

        // Jefe Pablo — ubicación: server → cliente
        registrar.playToClient(
            SyncPabloBossLocationPayload.TYPE,
            SyncPabloBossLocationPayload.STREAM_CODEC,
            (p, ctx) -> _lambda$registerPayloads$120(p, ctx)
        );

        // Pablo Boss — splash de spawn
        registrar.playToClient(
                SyncPabloBossSpawnSplashPayload.TYPE,
                SyncPabloBossSpawnSplashPayload.STREAM_CODEC,
                (p, ctx) -> _lambda$registerPayloads$121(p, ctx));

        // Splash de PvP final: server → cliente
        registrar.playToClient(
            SyncFinalPvPSplashPayload.TYPE,
            SyncFinalPvPSplashPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$122(payload, context)
        );

        // Núcleo Extremo, server → client: opens the menu. The STOP press and the menu close
        // travel back through the two playToServer registrations earlier in this method.
        registrar.playToClient(
                OpenNucleoExtremoMenuPayload.TYPE,
                OpenNucleoExtremoMenuPayload.STREAM_CODEC,
                (payload, context) -> _lambda$registerPayloads$123(payload, context));
        // Núcleo Extremo state, server → client. This uses the same version string as the rest, so
        // its codec must match on both sides.
        registrar.playToClient(
                SyncNucleoExtremoStatePayload.TYPE,
                SyncNucleoExtremoStatePayload.STREAM_CODEC,
                (payload, context) -> _lambda$registerPayloads$124(payload, context));
        // Núcleo list for dungeons, server → client.
        registrar.playToClient(
                SyncDungeonNucleoListPayload.TYPE,
                SyncDungeonNucleoListPayload.STREAM_CODEC,
                (payload, context) -> _lambda$registerPayloads$125(payload, context));

        // Pablo Boss — estado de animación
        registrar.playToClient(
                SyncPabloBossAnimStatePayload.TYPE,
                SyncPabloBossAnimStatePayload.STREAM_CODEC,
                (p, ctx) -> _lambda$registerPayloads$126(p, ctx));

        // Pablo Boss — reset de todas las animaciones
        registrar.playToClient(
                ResetAllPabloAnimStatesPayload.TYPE,
                ResetAllPabloAnimStatesPayload.STREAM_CODEC,
                (p, ctx) -> _lambda$registerPayloads$127(p, ctx));

        // Screen shake: server → cliente
        registrar.playToClient(
                ScreenShakePayload.TYPE,
                ScreenShakePayload.STREAM_CODEC,
                (p, ctx) -> _lambda$registerPayloads$128(p, ctx));

        // Decepción: server → cliente (si alguien tiene el item)
        registrar.playToClient(
            SyncAnyoneHasDecepcionPayload.TYPE,
            SyncAnyoneHasDecepcionPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$129(payload, context));

        // Compass tracking message: server → cliente
        registrar.playToClient(
            SyncCompassMessagePayload.TYPE,
            SyncCompassMessagePayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$130(payload, context));

        // Latigo swing: server → cliente
        registrar.playToClient(
            SyncLatigoSwingPayload.TYPE,
            SyncLatigoSwingPayload.STREAM_CODEC,
            (p, ctx) -> _lambda$registerPayloads$131(p, ctx));

        // Edit mode de quests: server → cliente
        registrar.playToClient(
            SyncQuestEditModePayload.TYPE,
            SyncQuestEditModePayload.STREAM_CODEC,
            (p, ctx) -> _lambda$registerPayloads$132(p, ctx));

        // ── Casino ──
        // S2C
        registrar.playToClient(OpenGamblingLobbyPayload.TYPE, OpenGamblingLobbyPayload.STREAM_CODEC,
                (payload, context) -> _lambda$registerPayloads$133(payload, context));
        // Blackjack state, server → client. The player's blackjack moves come back separately
        // through BlackjackActionPayload in the C2S block below.
        registrar.playToClient(BlackjackStatePayload.TYPE, BlackjackStatePayload.STREAM_CODEC,
                (payload, context) -> _lambda$registerPayloads$134(payload, context));
        // Roulette result, server → client. The bet itself is a separate client → server payload.
        registrar.playToClient(RouletteResultPayload.TYPE, RouletteResultPayload.STREAM_CODEC,
                (payload, context) -> _lambda$registerPayloads$135(payload, context));
        // Slots result, server → client. The spin request is a separate client → server payload.
        registrar.playToClient(SlotsResultPayload.TYPE, SlotsResultPayload.STREAM_CODEC,
                (payload, context) -> _lambda$registerPayloads$136(payload, context));
        // C2S
        registrar.playToServer(BlackjackActionPayload.TYPE, BlackjackActionPayload.STREAM_CODEC,
                ServerPayloadHandler::handleBlackjackAction);
        // Roulette bet, client → server. ServerPayloadHandler.handleRouletteBet must accept
        // (RouletteBetPayload, IPayloadContext) to fit this method reference. Every other
        // playToServer line here follows the same rule for its own payload type.
        registrar.playToServer(RouletteBetPayload.TYPE, RouletteBetPayload.STREAM_CODEC,
                ServerPayloadHandler::handleRouletteBet);
        // Slots spin, client → server.
        registrar.playToServer(SlotsSpinPayload.TYPE, SlotsSpinPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSlotsSpin);

        // Maquinitas: cliente → server
        registrar.playToServer(SetVendingPricesPayload.TYPE, SetVendingPricesPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSetVendingPrices);
        // Vending purchase, client → server.
        registrar.playToServer(PurchaseVendingItemPayload.TYPE, PurchaseVendingItemPayload.STREAM_CODEC,
                ServerPayloadHandler::handlePurchaseVendingItem);
        // Vending purchase cancel, client → server.
        registrar.playToServer(CancelVendingPurchasePayload.TYPE, CancelVendingPurchasePayload.STREAM_CODEC,
                ServerPayloadHandler::handleCancelVendingPurchase);

        // Revenge state, server → client. There is no client → server counterpart in this method,
        // so the client cannot send this type back.
        registrar.playToClient(
            SyncRevengePayload.TYPE,
            SyncRevengePayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$137(payload, context));

        // Peligro: server → cliente
        registrar.playToClient(
            SyncDangerPayload.TYPE,
            SyncDangerPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$138(payload, context));

        // Monedas: server → cliente
        registrar.playToClient(
            SyncCoinsPayload.TYPE,
            SyncCoinsPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$139(payload, context));

        // Vitales del jugador: server → cliente
        registrar.playToClient(
            SyncPlayerVitalsPayload.TYPE,
            SyncPlayerVitalsPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$140(payload, context));

        // Pantalla del pozo: server → cliente
        registrar.playToClient(
            OpenPozoScreenPayload.TYPE,
            OpenPozoScreenPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$141(payload, context)
        );

        // Waypoint del boss: server → cliente
        registrar.playToClient(
            SyncBossWaypointPayload.TYPE,
            SyncBossWaypointPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$142(payload, context)
        );

        // Pozo mágico: cliente → server (depositar monedas)
        registrar.playToServer(
            DepositCoinsPayload.TYPE,
            DepositCoinsPayload.STREAM_CODEC,
            ServerPayloadHandler::handleDepositCoins
        );

        // Pozo mágico: cliente → server (retirar monedas)
        registrar.playToServer(
            WithdrawCoinsPayload.TYPE,
            WithdrawCoinsPayload.STREAM_CODEC,
            ServerPayloadHandler::handleWithdrawCoins
        );

        // Pozo mágico: cliente → server (activar protección)
        registrar.playToServer(
            ActivateProteccionPayload.TYPE,
            ActivateProteccionPayload.STREAM_CODEC,
            ServerPayloadHandler::handleActivateProteccion
        );

        // Pozo mágico: cliente → server (agregar miembro a protección)
        registrar.playToServer(
            AddProteccionMemberPayload.TYPE,
            AddProteccionMemberPayload.STREAM_CODEC,
            ServerPayloadHandler::handleAddProteccionMember
        );

        // Pozo mágico: cliente → server (quitar miembro de protección)
        registrar.playToServer(
            RemoveProteccionMemberPayload.TYPE,
            RemoveProteccionMemberPayload.STREAM_CODEC,
            ServerPayloadHandler::handleRemoveProteccionMember
        );

        // Anuncio: server → cliente
        registrar.playToClient(
            AnnouncementPayload.TYPE,
            AnnouncementPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$143(payload, context)
        );

        // Teams: server → cliente (sync lista de equipos)
        registrar.playToClient(
            SyncTeamsPayload.TYPE,
            SyncTeamsPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$144(payload, context)
        );

        // Roleplayers: server → cliente
        registrar.playToClient(
            SyncRoleplayersPayload.TYPE,
            SyncRoleplayersPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$145(payload, context)
        );

        // Fran enojado: server → cliente
        registrar.playToClient(
            SyncFranAngryPayload.TYPE,
            SyncFranAngryPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$146(payload, context)
        );

        // TeamsStats: server → cliente
        registrar.playToClient(
            SyncTeamsStatsPayload.TYPE,
            SyncTeamsStatsPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$147(payload, context)
        );

        // TeamsStats: cliente → server (request refresh stats)
        registrar.playToServer(
            RequestTeamsStatsPayload.TYPE,
            RequestTeamsStatsPayload.STREAM_CODEC,
            ServerPayloadHandler::handleRequestTeamsStats
        );

        // Cerrojo de cofres: server → cliente (abrir teclado)
        registrar.playToClient(
            OpenChestKeypadPayload.TYPE,
            OpenChestKeypadPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$148(payload, context)
        );

        // Cerrojo de cofres: server → cliente (estado del cerrojo)
        registrar.playToClient(
            SyncChestLockPayload.TYPE,
            SyncChestLockPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$149(payload, context)
        );

        // Quests: server → cliente
        registrar.playToClient(
            SyncQuestsPayload.TYPE,
            SyncQuestsPayload.STREAM_CODEC,
            (payload, context) -> _lambda$registerPayloads$150(payload, context)
        );

        // Quests: cliente → server (entregar quest)
        registrar.playToServer(
            SubmitQuestPayload.TYPE,
            SubmitQuestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSubmitQuest
        );
        // Borrar quest: cliente → server
        registrar.playToServer(
            DeleteQuestPayload.TYPE,
            DeleteQuestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleDeleteQuest
        );
        // Día de quests: cliente → server
        registrar.playToServer(
            SetQuestDayPayload.TYPE,
            SetQuestDayPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSetQuestDay
        );
        // Día del sistema de cajitas: cliente → server
        registrar.playToServer(
            SetLootboxDayPayload.TYPE,
            SetLootboxDayPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSetLootboxDay
        );
        // Expirar quest: cliente → server
        registrar.playToServer(
            ExpireQuestPayload.TYPE,
            ExpireQuestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleExpireQuest
        );

        // Combat state, server → client. Its place in this method does not matter, because
        // payloads are routed by their TYPE id and not by the order they were registered.
        registrar.playToClient(SyncCombatPayload.TYPE, SyncCombatPayload.STREAM_CODEC,
                (payload, context) -> _lambda$registerPayloads$151(payload, context));

        // Cerrojo de cofres: cliente → server (enviar código)
        registrar.playToServer(
            SubmitChestCodePayload.TYPE,
            SubmitChestCodePayload.STREAM_CODEC,
            ServerPayloadHandler::handleSubmitChestCode
        );
    }

}
