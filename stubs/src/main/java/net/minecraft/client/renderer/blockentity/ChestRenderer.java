// Stand-in for the game's chest renderer: picks the chest's material by its type and asks for its buffer; draws nothing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.Material;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    /** The material chosen by the last render call. */
    @Nullable public Material lastMaterial;

    public ChestRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        ChestType type = state.hasProperty(ChestBlock.TYPE) ? state.getValue(ChestBlock.TYPE) : ChestType.SINGLE;
        lastMaterial = getMaterial(blockEntity, type);
        buffer.getBuffer(net.minecraft.client.renderer.RenderType.entityCutout(lastMaterial.texture()));
    }

    protected Material getMaterial(T blockEntity, ChestType chestType) { return Sheets.chooseMaterial(chestType); }
}
