package com.evveto.item;

import com.evveto.EvveTo;
import com.evveto.entity.ProteccionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Spawn de Protección: used on a block, it places a Protección on the clicked face. The
 * protection starts inactive; coins in its menu activate it.
 */
public class SpawnDeProteccionItem extends Item {
    public SpawnDeProteccionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        ProteccionEntity proteccion = EvveTo.PROTECCION.get().create(level);
        if (proteccion == null) {
            return InteractionResult.FAIL;
        }
        // It stands at the bottom centre of the block next to the clicked face.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        proteccion.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, context.getRotation(), 0.0F);
        level.addFreshEntity(proteccion);
        context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
