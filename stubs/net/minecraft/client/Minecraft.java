// Stand-in for Minecraft's Minecraft (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client;

import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

/** The client half of this one process. The host sets the player and level, as the game does on joining. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    public final Options f_91066_ = new Options(); // options
    public final Font f_91062_ = new Font(); // font
    public MultiPlayerGameMode f_91072_; // gameMode
    private final Window window = new Window(854, 480, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ResourceManager resourceManager = new ClasspathResourceManager();
    private float frameTime;

    protected Minecraft() {
    }

    public static Minecraft m_91087_() { // getInstance
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) { // setScreen
        Screen old = f_91080_;
        if (old != null && old != screen) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public Window m_91268_() { // getWindow
        return window;
    }

    public boolean m_91104_() { // isPaused: a single-player game pauses under a pause screen
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public float m_91296_() { // getFrameTime (partial tick of the frame being drawn)
        return frameTime;
    }

    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) { // getTextureAtlas
        return sprite -> new TextureAtlasSprite(atlas, sprite);
    }

    public ResourceManager m_91098_() { // getResourceManager
        return resourceManager;
    }

    public RenderBuffers m_91269_() { // renderBuffers
        return renderBuffers;
    }
}
