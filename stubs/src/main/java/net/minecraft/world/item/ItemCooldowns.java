// Stand-in for the game's per-player item cooldowns, counted in the player's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    /** [start, end] per item. */
    public boolean isOnCooldown(Item item) { return getCooldownPercent(item, 0.0F) > 0.0F; }

    public float getCooldownPercent(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    /**
     * No start or end callback fires here, so, unlike the game's server side, nothing is sent to a
     * client.
     */
    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[] {tickCount, tickCount + ticks}); }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
