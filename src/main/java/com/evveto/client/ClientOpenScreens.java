package com.evveto.client;

import net.minecraft.client.Minecraft;

/**
 * Helpers para abrir pantallas del cliente.
 */
public final class ClientOpenScreens {

    private ClientOpenScreens() {}

    public static void openCajaDeGalletas() {
        // Opens a new screen instance on every call, replacing any screen already open.
        Minecraft.getInstance().setScreen(new CajaDeGalletasScreen());
    }
}
