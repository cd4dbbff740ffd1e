/*
 * Client-side event handlers for the alter ego effect, each gated by ClientAlterEgoVisuals. An
 * active player's name tag becomes their stored alter ego name in dark red. While the local player
 * is active, the screen gets pulsing dark red bands at top and bottom, and the camera sways
 * slightly.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "compound_v_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientAlterEgoOverlay {
    private ClientAlterEgoOverlay() {
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)
                || !ClientAlterEgoVisuals.isActive(player.m_19879_())) {
            return;
        }
        String name = ClientAlterEgoVisuals.name(player.m_19879_());
        if (name == null || name.isEmpty()) {
            return;
        }
        event.setContent(Component.m_237113_(name).m_130940_(ChatFormatting.DARK_RED));
        // ALLOW makes the replaced tag render even where it would otherwise be hidden.
        event.setResult(Event.Result.ALLOW);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || !ClientAlterEgoVisuals.localActive()) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        float t = minecraft.f_91074_.f_19797_ + event.getPartialTick();
        // pulse swings between 0.10 and 1.0, so alpha runs from 12 to 120 out of 255.
        float pulse = 0.55F + 0.45F * Mth.m_14031_(t * 0.12F);
        int alpha = (int) (120.0F * pulse);
        int red = 0x3A << 16;
        int edge = red | 0x0000 | 0x06;
        // clear is the same 0x3A0006 colour with zero alpha, so the gradient fades out without
        // shifting hue.
        int clear = edge & 0x00FFFFFF;
        // Each band covers a third of the screen height but at least 64 pixels: a height of 480
        // gives 160, and 150 gives 64.
        int band = Math.max(64, height / 3);

        // The top band is strongest at the top edge and fades downward; the bottom band mirrors
        // it, strongest at the bottom edge.
        graphics.m_280024_(0, 0, width, band, (alpha << 24) | 0x3a0006, clear);
        graphics.m_280024_(0, height - band, width, height, clear, (alpha << 24) | 0x3a0006);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || !ClientAlterEgoVisuals.localActive()) {
            return;
        }

        float t = (float) (minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_()) + (float) event.getPartialTick();
        // Roll, yaw and pitch sway by at most 1.6, 0.8 and 0.5 degrees. Their periods are about
        // 90, 140 and 105 ticks, so the three do not move in lockstep.
        event.setRoll(event.getRoll() + Mth.m_14031_(t * 0.07F) * 1.6F);
        event.setYaw(event.getYaw() + Mth.m_14089_(t * 0.045F) * 0.8F);
        event.setPitch(event.getPitch() + Mth.m_14031_((t * 0.06F) + 1.3F) * 0.5F);
    }
}
