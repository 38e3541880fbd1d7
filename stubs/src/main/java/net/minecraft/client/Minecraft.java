// Stand-in for the game's client: the local player, its level, the open screen, font, options and renderers.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.LanguageManager;
import standin.ClientBoot;

public class Minecraft {
    /** The fixed GUI size of the stand-in window. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    private final ClientPacketListener connection = new ClientPacketListener();
    private final SkinManager skinManager = new SkinManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet(ClientBoot.LAYER_DEFINITIONS);
    private final EntityRenderDispatcher entityRenderDispatcher =
            new EntityRenderDispatcher(new Camera(), ClientBoot.ENTITY_RENDERERS, entityModels, font);

    public static Minecraft getInstance() { return INSTANCE; }

    /** Shows a screen (null closes the open one): the old one is removed, the new one is laid out at the window size. */
    public void setScreen(@Nullable Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old != null && old != newScreen) old.removed();
        // Unlike the game, a null screen simply closes here: no title or death screen is opened in
        // its place.
        if (newScreen != null) {
            newScreen.added();
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    @Nullable
    public ClientPacketListener getConnection() { return player == null ? null : connection; }

    public SkinManager getSkinManager() { return skinManager; }
    public LanguageManager getLanguageManager() { return languageManager; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
}
