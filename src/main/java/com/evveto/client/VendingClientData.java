package com.evveto.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Datos de la máquina expendedora que el servidor ha enviado a este cliente.
 * Guarda el id de la expendedora y el catálogo (ítems con precio).
 */
public final class VendingClientData {
    private VendingClientData() {}

    public record CatalogEntry(ItemStack stack, int price) {
        public boolean isEmpty() { return stack.isEmpty(); }
    }

    /** Id de la expendedora, o -1 si no se pudo leer. */
    public static int entityId = -1;

    /** Los huecos del catálogo (vacíos si el hueco no se usa o no se pudo leer). */
    public static List<CatalogEntry> entries = new ArrayList<>();

    public static int purchaseSlot = -1;
    public static int purchaseRemaining = 0;

    /**
     * First line is the vending entity id; each later line is item|count|price.
     */
    public static void set(String blob) {
        List<CatalogEntry> newEntries = new ArrayList<>();
        // A limit of -1 keeps trailing empty strings, so a trailing newline adds one empty entry.
        String[] lines = blob.split("\n", -1);
        if (lines.length == 0) return;
        try {
            entityId = Integer.parseInt(lines[0]);
        } catch (Exception ignored) {
            entityId = -1;
        }
        // Cada línea siguiente: item|cantidad|precio
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].split("\\|", -1);
            // Bad or short lines still add an empty entry, so each entry index matches its line
            // position.
            if (f.length >= 3 && !f[0].isEmpty()) {
                try {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(f[0]));
                    int count = Integer.parseInt(f[1]);
                    int price = Integer.parseInt(f[2]);
                    // A count of 0 or less is raised to 1.
                    newEntries.add(new CatalogEntry(new ItemStack(item, Math.max(1, count)), price));
                } catch (Exception ignored) {
                    newEntries.add(new CatalogEntry(ItemStack.EMPTY, 0));
                }
            } else {
                newEntries.add(new CatalogEntry(ItemStack.EMPTY, 0));
            }
        }
        // entityId is already updated above, but entries change only here, after the whole blob
        // has been parsed.
        entries = newEntries;
    }
}
