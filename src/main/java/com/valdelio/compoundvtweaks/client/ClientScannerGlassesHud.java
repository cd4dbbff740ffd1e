/*
 * While the head slot holds the item registered as compound_v_tweaks:scanner_glasses, this draws a
 * scan panel at the right of the HUD after the hotbar overlay. Each such render asks the server
 * for a scan through FlightNetwork at most every 8 player ticks. setServerScan stores the reply as
 * a ScanResult that stays visible for 16 ticks. A missing player, a set f_92062_, a non-null
 * f_91080_ or no glasses drops the held scan.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.FlightNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "compound_v_tweaks", value = Dist.CLIENT)
public final class ClientScannerGlassesHud {
    private static final ResourceLocation SCANNER_GLASSES_ID = new ResourceLocation("compound_v_tweaks", "scanner_glasses");
    private static final int REQUEST_INTERVAL_TICKS = 8;
    /**
     * With a 16-tick lifetime against an 8-tick request interval, one reply normally lasts until
     * the next arrives, even if a single reply is lost.
     */
    private static final int SCAN_TTL_TICKS = 16;
    private static int nextRequestTick;
    private static ScanResult latestScan;

    private ClientScannerGlassesHud() {
    }

    /**
     * Only a LocalPlayer can have a target, so any other player always gets false.
     */
    public static boolean hasTarget(AbstractClientPlayer player) {
        return player instanceof LocalPlayer localPlayer
                && wearsGlasses(localPlayer)
                && latestScan != null
                && !latestScan.isExpired();
    }

    public static void setServerScan(int targetId, String targetName, int health, int maxHealth, List<String> powers, List<String> statuses) {
        Minecraft minecraft = Minecraft.m_91087_();
        int now = minecraft.f_91074_ == null ? 0 : minecraft.f_91074_.f_19797_;
        // A negative targetId is a clear signal and wipes the held scan.
        if (targetId < 0) {
            latestScan = null;
            return;
        }
        // List.copyOf keeps later changes to the caller's lists out of the stored scan, and it
        // throws on a null list or a null element.
        latestScan = new ScanResult(targetId, targetName, health, maxHealth, List.copyOf(powers), List.copyOf(statuses), now + SCAN_TTL_TICKS);
    }

    @SubscribeEvent
    public static void onRenderHotbar(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null || !wearsGlasses(player)) {
            latestScan = null;
            return;
        }

        // The request is sent before the expiry check so that an absent or stale scan still
        // triggers a fetch.
        requestServerScan(player);
        if (latestScan == null || latestScan.isExpired()) {
            return;
        }
        renderScan(event.getGuiGraphics(), minecraft.f_91062_, event.getWindow().m_85445_(), event.getWindow().m_85446_(), latestScan);
    }

    private static boolean wearsGlasses(LocalPlayer player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        return SCANNER_GLASSES_ID.equals(ForgeRegistries.ITEMS.getKey(helmet.m_41720_()));
    }

    private static void requestServerScan(LocalPlayer player) {
        // Requests are skipped while inside the window. If nextRequestTick is more than 8 ahead,
        // as with a counter of 3 against a stored 500, a request goes out at once rather than
        // stalling.
        if (player.f_19797_ < nextRequestTick && nextRequestTick - player.f_19797_ <= REQUEST_INTERVAL_TICKS) {
            return;
        }
        nextRequestTick = player.f_19797_ + REQUEST_INTERVAL_TICKS;
        FlightNetwork.sendScannerGlassesRequest();
    }

    private static void renderScan(GuiGraphics graphics, Font font, int screenWidth, int screenHeight, ScanResult scan) {
        List<Component> lines = linesFor(scan);
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.m_92852_(line));
        }
        // The width is the widest line plus 20, at least 126, and capped at screen width minus 24.
        // For example, a widest line of 150 gives 170, and a screen 160 wide caps it at 136.
        int boxWidth = Math.min(screenWidth - 24, Math.max(126, width + 20));
        // Rows are 10 px each plus 12 px of padding, so 6 lines give a height of 72.
        int boxHeight = lines.size() * 10 + 12;
        int x = screenWidth - boxWidth - 12;
        // The box sits 12 px from the right edge, centered vertically, but never higher than y 18.
        int y = Math.max(18, screenHeight / 2 - boxHeight / 2);

        // Three fills are drawn: the translucent background, a 2 px accent bar on the left edge,
        // and a 1 px rule near the top.
        graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xBC071017);
        graphics.m_280509_(x, y, x + 2, y + boxHeight, 0xFF28E4FF);
        graphics.m_280509_(x + 5, y + 5, x + boxWidth - 5, y + 6, 0xFF154C5E);

        for (int i = 0; i < lines.size(); i++) {
            graphics.m_280614_(font, lines.get(i), x + 9, y + 10 + i * 10, 0xFFFFFF, false);
        }
    }

    /**
     * At most 11 lines are built: name, vitals, up to four power lines (the first labeled), and up
     * to five statuses.
     */
    private static List<Component> linesFor(ScanResult scan) {
        ArrayList<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_("Scanner: ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_(scan.targetName()).m_130940_(ChatFormatting.WHITE)));
        lines.add(Component.m_237113_("Vitals: " + scan.health() + "/" + scan.maxHealth()).m_130940_(ChatFormatting.GRAY));
        if (scan.powers().isEmpty()) {
            lines.add(Component.m_237113_("V signature: none").m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            lines.add(Component.m_237113_("V signature: " + scan.powers().get(0)).m_130940_(ChatFormatting.GOLD));
            for (int i = 1; i < Math.min(4, scan.powers().size()); i++) {
                lines.add(Component.m_237113_("  " + scan.powers().get(i)).m_130940_(ChatFormatting.GRAY));
            }
        }
        scan.statuses().stream()
                .limit(5)
                .map(status -> Component.m_237113_(status.startsWith("Threat:") ? status : "Status: " + status)
                        .m_130940_(styleForStatus(status)))
                .forEach(lines::add);
        return lines;
    }

    /**
     * The first match wins, so check order matters. "Exposure: Unknown baseline" is DARK_GRAY from
     * the Unknown check, and a status with both "Medium" and "useful markers" is GOLD.
     */
    private static ChatFormatting styleForStatus(String status) {
        if (status.contains("Extreme") || status.contains("High") || status.contains("dampened")) {
            return ChatFormatting.RED;
        }
        if (status.contains("Exposure: Wanted")) {
            return ChatFormatting.RED;
        }
        if (status.contains("Exposure: Exposed")) {
            return ChatFormatting.GOLD;
        }
        if (status.contains("Exposure: Suspicious")) {
            return ChatFormatting.YELLOW;
        }
        if (status.contains("Exposure: Unknown")) {
            return ChatFormatting.DARK_GRAY;
        }
        if (status.contains("Medium") || status.contains("Counter")) {
            return ChatFormatting.GOLD;
        }
        if (status.contains("useful markers")) {
            return ChatFormatting.AQUA;
        }
        if (status.contains("baseline")) {
            return ChatFormatting.DARK_GRAY;
        }
        return ChatFormatting.LIGHT_PURPLE;
    }

    private record ScanResult(int targetId, String targetName, int health, int maxHealth, List<String> powers, List<String> statuses, int expiresAt) {
        private boolean isExpired() {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // At exactly expiresAt the scan still counts as live.
            return player == null || player.f_19797_ > expiresAt;
        }
    }
}
