// Stand-in for the mod loader: builds the mod bus, constructs the @Mod class and fires the
// registration events in the game's order.
package standin;

import java.lang.reflect.InvocationTargetException;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Builds a mod bus, constructs the class named by MOD_CLASS on it once per JVM, then posts the
 * registration events in a fixed order; absent holder, event or client boot classes are skipped.
 */
public final class Loader {
    public static final String MOD_CLASS = "com.evveto.EvveTo";
    private static final String[] VANILLA_HOLDERS = {
        "net.minecraft.world.item.Items", "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.entity.EntityType", "net.minecraft.world.effect.MobEffects",
        "net.minecraft.sounds.SoundEvents", "net.minecraft.world.entity.ai.attributes.Attributes"};
    private static final ResourceKey<?>[] REGISTRY_ORDER = {
        NeoForgeRegistries.Keys.ATTACHMENT_TYPES, Registries.SOUND_EVENT, Registries.BLOCK, Registries.ENTITY_TYPE,
        Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.MOB_EFFECT,
        Registries.ARMOR_MATERIAL, Registries.RECIPE_SERIALIZER, Registries.CREATIVE_MODE_TAB};

    /** The constructed @Mod instance, once loaded. */
    public static Object mod;

    private Loader() {
    }

    /** Loads the mod once per JVM on the given side (client = the client with its integrated server). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized void load(boolean client) {
        if (mod != null) return;
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (String name : VANILLA_HOLDERS) {
            try {
                Class.forName(name, true, Loader.class.getClassLoader());
            } catch (ClassNotFoundException notYet) {
                // that holder class does not exist yet
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        Host.modBus = modBus;
        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalStateException(MOD_CLASS + " has no @Mod");
            // Only a public constructor taking the mod bus alone is looked up; NeoForge also
            // accepts mod constructors that take the mod container or the Dist.
            mod = modClass.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + MOD_CLASS, e);
        }
        // RegisterEvent goes out only for these registries, in this order, while NeoForge fires it
        // for every registry.
        for (ResourceKey<?> key : REGISTRY_ORDER) {
            ResourceKey<? extends Registry<Object>> k = (ResourceKey) key;
            modBus.post(new RegisterEvent(k, DeferredRegister.registryFor(k)));
        }
        postNew(modBus, "net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent");
        postNew(modBus, "net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent");
        modBus.post(new RegisterPayloadHandlersEvent());
        if (client) {
            try {
                Class.forName("standin.ClientBoot").getMethod("register", IEventBus.class).invoke(null, modBus);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException notYet) {
                // the client boot is not written yet
            }
        }
    }

    private static void postNew(IEventBus bus, String eventClass) {
        try {
            bus.post((Event) Class.forName(eventClass).getConstructor().newInstance());
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException notYet) {
            // that event class (or its no-arg constructor) does not exist yet
        }
    }
}
