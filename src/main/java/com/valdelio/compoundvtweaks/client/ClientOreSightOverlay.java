/*
 * Holds a list of highlighted block marks handed in by setOres and draws each as a colored box
 * outline in the world for a short window. setOres replaces the whole list and sets an expiry 18
 * counts past the local player's f_19797_ value. Each render event at the AFTER_TRANSLUCENT_BLOCKS
 * stage checks that window and clears the list once it lapses. Otherwise it draws every mark in
 * camera-relative space.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.OreSightPacket;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "compound_v_tweaks", value = Dist.CLIENT)
public final class ClientOreSightOverlay {
    /**
     * Iteration in the render loop walks a snapshot of this CopyOnWriteArrayList, so setOres
     * clearing and refilling it mid-frame cannot break the loop.
     */
    private static final List<OreSightPacket.Mark> ORES = new CopyOnWriteArrayList<>();
    private static int expiresAt;

    private ClientOreSightOverlay() {
    }

    public static void setOres(List<OreSightPacket.Mark> positions) {
        Minecraft minecraft = Minecraft.m_91087_();
        ORES.clear();
        ORES.addAll(positions);
        // For example, a counter of 100 gives expiresAt 118. With no player the expiry is 0, but
        // rendering is skipped anyway until a player exists.
        expiresAt = minecraft.f_91074_ == null ? 0 : minecraft.f_91074_.f_19797_ + 18;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || ORES.isEmpty()) {
            return;
        }
        // The first clause ends the window once the counter passes expiresAt. The second drops
        // marks when the counter has fallen far below the stored expiry: expiresAt 518 with a
        // counter of 5 is a gap of 513 > 18, so they are cleared instead of lingering.
        if (minecraft.f_91074_.f_19797_ > expiresAt || expiresAt - minecraft.f_91074_.f_19797_ > 18) {
            ORES.clear();
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        VertexConsumer buffer = minecraft.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());

        poseStack.m_85836_();
        // Shifting the origin by the negated camera position places boxes built from world block
        // positions correctly relative to the view.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        for (OreSightPacket.Mark mark : ORES) {
            AABB box = new AABB(mark.pos()).m_82400_(0.018D);
            int color = mark.color();
            // The mark color is read as packed 0xRRGGBB and any higher bits are ignored. For
            // example, 0xFFAA00 gives r=1.0, g=170/255≈0.67, b=0. Alpha is fixed at 0.94.
            float r = ((color >> 16) & 0xFF) / 255.0F;
            float g = ((color >> 8) & 0xFF) / 255.0F;
            float b = (color & 0xFF) / 255.0F;
            LevelRenderer.m_109646_(poseStack, buffer, box, r, g, b, 0.94F);
        }

        poseStack.m_85849_();
    }
}
