// Stand-in for the game's spawn egg.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new IdentityHashMap<>();
    private final EntityType<?> type;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        BY_ID.put(type, this);
    }

    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) { return type == null ? null : BY_ID.get(type); }

    /** Spawns the entity on top of the clicked face and uses one egg. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        // Unlike the game, a clicked spawner is not switched to this entity, and the spawn spot
        // ignores the clicked block's collision shape.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Entity entity = type.create(level);
        if (entity == null) return InteractionResult.FAIL;
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, context.getRotation(), 0.0F);
        if (!level.addFreshEntity(entity)) return InteractionResult.FAIL;
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
