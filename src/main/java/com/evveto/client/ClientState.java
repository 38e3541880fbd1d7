package com.evveto.client;

import com.evveto.network.SyncDungeonNucleoListPayload;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

//==================================//
// --- ESTADO DEL CLIENTE --- //
//==================================//

public class ClientState {

    // -- Estados del juego --
    public static int clientLives = 5;
    /**
     * Every field here is a plain static mutable value with no synchronization. Only the two Pablo
     * animation maps are concurrent.
     */
    public static int clientBrokenHearts = 0;
    public static boolean clientPvPActive = false;
    public static boolean clientSpawnProtectionSet = false;
    public static int clientSpawnProtMinX = 0;
    public static int clientSpawnProtMaxX = 0;
    public static int clientSpawnProtMinZ = 0;
    public static int clientSpawnProtMaxZ = 0;
    public static boolean clientPvPInitialized = false;
    public static boolean clientAleatoryActive = false;
    /**
     * A value of -1 means the animation is not running. The other tick counters initialised to -1
     * follow the same rule.
     */
    public static int deathAnimationTicks = -1;
    public static int deathSubtitleTicks = -1;
    public static boolean deathSubtitleEliminated = false;
    public static boolean deathSubtitleDangerDeath = false;
    public static int broadcastDeathAnimTicks = -1;
    public static boolean broadcastDeathEliminated = false;
    public static boolean questEditModeEnabled = false;
    public static boolean broadcastDeathDanger = false;
    public static String broadcastDeathPlayerName = "";
    public static int pvpAnimationTicks = -1;
    public static boolean pvpAnimationForward = true;
    public static boolean eliminatedAnimationActive = false;
    public static boolean dangerDeathAnimationActive = false;
    /**
     * Starts at 0 until the server sends the real level.
     */
    public static int clientDangerLevel = 0;
    public static long clientDangerExpiry = 0L;
    public static boolean clientHasRevenge = false;
    public static String revengeTargetName = "";
    public static String revengeTargetUuid = "";
    public static int revengeDamagePercent = 0;
    public static int revengeDefensePercent = 0;
    public static int clientRevengeSecondsRemaining = 0;
    public static long clientRevengeExpiry = 0L;
    public static boolean clientIsHunted = false;
    public static String revengeHunterName = "";
    public static String revengeHunterUuid = "";
    public static int clientHuntedSecondsRemaining = 0;
    public static long clientHuntedExpiry = 0L;
    public static int hunterDamagePercent = 0;
    public static int hunterDefensePercent = 0;
    public static int clientCoins = 0;
    public static boolean anyoneHasDecepcion = false;
    public static boolean pabloBossActive = false;
    public static float pabloBossHealth = 0.0f;
    /**
     * Starts at 1 rather than 0, so dividing by it before the first sync cannot divide by zero.
     */
    public static float pabloBossMaxHealth = 1.0f;
    public static float screenShakeIntensity = 0.0f;
    /**
     * Decremented once per client tick in ClientSetup, and the shake strength scales with
     * remaining / 10.
     */
    public static int screenShakeTicksRemaining = 0;
    public static boolean qteActive = false;

    // -- QTE --
    public static int qteProgress = 0;
    /**
     * The QTE cycle length is measured in ticks, while its start time below is in milliseconds.
     */
    public static int qteCycleDurationTicks = 24;
    public static long qteCycleStartMs = 0L;
    /**
     * Holds "W", "A", "S" or "D", the same letters ClientSetup sends in QteKeyPressPayload.
     */
    public static String qteExpectedKey = "W";
    public static float qteOffsetX = 0.0f;
    public static float qteOffsetY = 0.0f;


    // -- Barra del Absorbido --
    public static boolean absorbBarActive = false;
    public static int absorbBarProgress = 0;
    /**
     * The Absorbido bar's default maximum is 50.
     */
    public static int absorbBarMax = 50;

    // -- compass message --
    public static String compassMessage = "";
    /**
     * A wall-clock millisecond deadline for showing compassMessage.
     */
    public static long compassMessageExpiryMs = 0L;

    public static int announcementAnimationTicks = -1;
    public static int announcementMessageDelayTicks = -1;
    public static String announcementTitle = "";
    public static String announcementMessage = "";
    public static String announcementMessageEnglish = "";
    public static String bossCaptionText = "";
    /**
     * A millisecond deadline, unlike the tick-based announcement counters above.
     */
    public static long bossCaptionExpiryMs = 0L;

    // -- Ubicación del jefe Pablo --
    public static boolean pabloBossLocationActive = false;
    public static int pabloBossLocationX = 0;
    public static int pabloBossLocationY = 0;
    public static int pabloBossLocationZ = 0;

    /**
     * A value of -1 means the splash has not been started.
     */
    public static long bossSpawnSplashStartMs = -1L;
    public static long finalPvPSplashStartMs = -1L;


    // -- QTE del Núcleo Extremo --
    /** Indica si el mini-juego del Núcleo está activo. */
    public static boolean nucleoExtremoActive = false;

    /** Posición del bloque del Núcleo. Necesario para cerrar si el jugador se aleja (>8 bloques). */
    public static BlockPos nucleoExtremoPos = null;

    /** Progreso actual. */
    public static int nucleoExtremoProgress = 0;

    /** Indica si el QTE del Núcleo se completó. */
    public static boolean nucleoExtremoCompleted = false;

    /** Ángulo actual de la flecha en grados. */
    public static float nucleoExtremoAngle = 0f;

    /** Dirección del giro: true = horario, false = antihorario. */
    public static boolean nucleoExtremoClockwise = true;

    /** Banda verde: ángulo inicio y ancho en grados. */
    public static float nucleoExtremoBandStart = 0f;
    /**
     * Both band values are in degrees, the same unit as nucleoExtremoAngle. The default band is 16
     * degrees wide.
     */
    public static float nucleoExtremoBandWidth = 16f;

    /** Marca de tiempo del último sync. */
    public static long nucleoExtremoSyncedAtMs = 0L;

    /** Marca de tiempo hasta la que dura el cooldown del QTE. */
    public static long nucleoExtremoCooldownEndMs = 0L;

    /** Resultado del último stop y hasta cuándo se muestra el destello. */
    public static boolean nucleoExtremoFlashHit = false;
    /**
     * A millisecond deadline for the hit or miss flash set by nucleoExtremoFlashHit.
     */
    public static long nucleoExtremoFlashUntilMs = 0L;

    // -- Núcleos del dungeon --
    /** Lista actual de núcleos del dungeon. */
    public static List<SyncDungeonNucleoListPayload.Entry> dungeonNucleoList = List.of();
    /** Conteo total de núcleos del dungeon. */
    public static int dungeonNucleoTotalCount = 0;

    /** Estado de animación de Pablo por id. */
    public static final Map<Integer, Integer> PABLO_ANIM_STATES = new ConcurrentHashMap<>();

    /** Última actualización de cada estado de animación. */
    public static final Map<Integer, Long> PABLO_ANIM_STATES_UPDATED_AT = new ConcurrentHashMap<>();
}
