// Stand-in for the game's synced entity data value types.
package net.minecraft.network.syncher;


/**
 * Gives each serializer the identity copy but no stream codec, unlike the game's serializers,
 * which encode values for the network.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = plain();
    public static final EntityDataSerializer<Long> LONG = plain();
    public static final EntityDataSerializer<Float> FLOAT = plain();
    public static final EntityDataSerializer<String> STRING = plain();
    public static final EntityDataSerializer<Boolean> BOOLEAN = plain();

    private static <T> EntityDataSerializer<T> plain() {
        return new EntityDataSerializer<T>() { };
    }

    private EntityDataSerializers() {
    }
}
