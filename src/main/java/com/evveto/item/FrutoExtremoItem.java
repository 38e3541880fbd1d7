package com.evveto.item;

import com.evveto.EvveTo;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Fruto Extremo: una comida que se mastica durante 100 ticks. Al
 * terminar, se inicia la secuencia del Fruto Extremo para quien lo
 * comio. Si no se puede comer, el uso queda rechazado y el item no se
 * consume.
 */
public class FrutoExtremoItem extends Item {
    /** Ticks = 5 segundos. */
    private static final int CHEW_DURATION_TICKS = 100;

    public FrutoExtremoItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // No disponible: no se puede empezar a comer.
        if (!EvveTo.canEatFrutoExtremo(player)) {
            // Failing here does not start the use, so no chewing happens and the stack is left
            // untouched.
            return InteractionResultHolder.fail(stack);
        }
        // Comienza a masticar; la secuencia arranca al terminar (finishUsingItem).
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return CHEW_DURATION_TICKS;
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        // Sonido de masticado cada segundo mientras el jugador come,
        // con volumen creciente conforme se acerca al final (t entre
        // 0 y 1, siendo 1 justo al terminar).
        if (!level.isClientSide() && remainingUseDuration % 20 == 0) {
            // t grows as the remaining time shrinks. At 100 remaining, t = 0, so volume is 0.6 and
            // pitch is 0.9. At 20 remaining, t = 0.8, so volume is 1.72 and pitch is 1.14.
            float t = 1.0F - (remainingUseDuration / (float) CHEW_DURATION_TICKS);
            float volume = 0.6F + t * 1.4F;
            level.playSound(null, livingEntity.getX(), livingEntity.getY(), livingEntity.getZ(),
                    SoundEvents.GENERIC_EAT, SoundSource.PLAYERS,
                    volume, 0.9F + t * 0.3F);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The shrunken copy becomes the held stack. One fruit is always consumed, even when the
        // check below fails.
        ItemStack result = stack.copy();
        result.shrink(1);
        // Availability is checked again because it can change during the 100 ticks of chewing.
        // Only the server starts the sequence.
        if (!level.isClientSide() && entity instanceof Player player
                && EvveTo.canEatFrutoExtremo(player)) {
            EvveTo.startFrutoExtremoSequence(player);
        }
        return result;
    }
}
