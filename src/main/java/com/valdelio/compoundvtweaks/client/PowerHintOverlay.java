/*
 * Draws client-side status panels and one contextual control-hint box above the hotbar for the
 * local player's powers. onRenderHotbar runs after the vanilla hotbar overlay and stops early when
 * there is no player, when f_92062_ is set, when a screen is open, or when the shared enabled flag
 * is off. It then paints up to five fixed-position panels, each gated by its own client state
 * holder, in a set order. After that, findHint chooses a single power: the selected one first,
 * otherwise this mod's listed powers ahead of all others. hintFor turns that power's registry id
 * into text lines and an accent colour, which onRenderHotbar then sizes and draws.
 */
package com.valdelio.compoundvtweaks.client;

import blueduck.compound_v.keybinds.KeyBinding;
import blueduck.compound_v.registry.EffectReg;

import com.valdelio.compoundvtweaks.BatteryBeltItem;
import com.valdelio.compoundvtweaks.ExosuitAbility;
import com.valdelio.compoundvtweaks.ModEffects;
import com.valdelio.compoundvtweaks.ModItems;
import com.valdelio.compoundvtweaks.VPowerLibrary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "compound_v_tweaks", value = Dist.CLIENT)
public final class PowerHintOverlay {
    /**
     * Shared by toggle and onRenderHotbar. When false, the renderer returns before drawing any
     * panel or hint. It starts true and lives only in this static field for the running client.
     */
    private static boolean enabled = true;

    /**
     * Not instantiable, because every member is static.
     */
    private PowerHintOverlay() {}

    /**
     * Flips the flag first and then reports the new state. The message reads "Power hints & HUD
     * shown." or "... hidden." in gray.
     */
    public static void toggle() {
        enabled = !enabled;
        Minecraft minecraft = Minecraft.m_91087_();
        // With no local player the flag still flips, but no message is sent.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(Component.m_237113_("Power hints & HUD " + (enabled ? "shown." : "hidden.")).m_130940_(ChatFormatting.GRAY), true);
        }
    }

    /**
     * Forge calls this after each GUI overlay layer is rendered.
     */
    @SubscribeEvent
    public static void onRenderHotbar(RenderGuiOverlayEvent.Post event) {
        // Post fires once per overlay layer, so filtering to the hotbar makes everything below
        // draw exactly once per frame, after the hotbar is on screen.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Nothing is drawn with no player, with the f_92062_ option set, or while a screen
        // (f_91080_) is open.
        if (player == null || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();

        // All panels and the hint box come after this check, so the toggle hides both.
        if (!enabled) {
            return;
        }

        // Later panels paint over earlier ones where they overlap. Exosuit and Advanced Laser both
        // sit at screenHeight - 140, so the laser panel covers the exosuit panel when both are
        // active.
        renderExosuitHud(graphics, font, screenWidth, screenHeight);
        renderBloodBeastHud(graphics, font, screenWidth, screenHeight);
        renderAdvancedLaserHud(graphics, font, screenWidth, screenHeight);
        renderCrystalChoirHud(graphics, font, screenWidth, screenHeight);
        renderCyberwareHud(graphics, font, screenWidth, screenHeight, player);

        // Null means no active effect mapped to a hint, so only the panels stay on screen.
        PowerHint hint = findHint(player);
        if (hint == null) {
            return;
        }

        List<Component> lines = hint.lines();
        // Measures the widest line in font pixels so the box fits all rows.
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.m_92852_(line));
        }
        int boxWidth = Math.min(screenWidth - 18, width + 18);
        // Uses 10 px per row plus 8 px padding. Example: 4 lines give a height of 48, and y =
        // screenHeight - 69 - 48.
        int boxHeight = 8 + lines.size() * 10;
        int x = (screenWidth - boxWidth) / 2;
        // Anchors the box's bottom edge 69 px above the screen bottom, so taller hints grow
        // upward.
        int y = screenHeight - 69 - boxHeight;
        // Move up to make room for the air bubbles row
        if (player.m_20146_() < player.m_6062_()) {
            y -= 10;
        }

        // Draws a translucent dark background first, then a 2 px strip of the hint's accent colour
        // on the left edge over it.
        graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xA8121820);
        graphics.m_280509_(x, y, x + 2, y + boxHeight, hint.accentColor());

        for (int i = 0; i < lines.size(); i++) {
            Component line = lines.get(i);
            int textX = x + 9;
            // Rows start 5 px below the box top and are spaced 10 px apart, matching the 10 px per
            // line used in boxHeight.
            int textY = y + 5 + i * 10;
            graphics.m_280614_(font, line, textX, textY, 0xFFFFFF, false);
        }
    }

    /**
     * Draws only while ClientBloodBeastHud.active() is true. The panel is 32 px tall at
     * screenHeight - 104, with a title, a frenzy bar and an optional action line.
     */
    private static void renderBloodBeastHud(GuiGraphics graphics, Font font, int screenWidth, int screenHeight) {
        if (!ClientBloodBeastHud.active()) {
            return;
        }
        // Caps width at 190, or the screen width minus 24 on narrow screens, then centres the
        // panel horizontally.
        int width = Math.min(190, screenWidth - 24);
        int height = 32;
        int x = (screenWidth - width) / 2;
        int y = screenHeight - 104;
        int frenzy = ClientBloodBeastHud.frenzy();
        // Scales frenzy (as a percent) across the track, which is width - 16. Multiplying before
        // dividing keeps integer precision, and the minimum of 2 keeps a sliver visible at zero.
        // Example: width 190 and frenzy 50 give 174 * 50 / 100 = 87 px.
        int fill = Math.max(2, (width - 16) * frenzy / 100);
        // Picks the accent by threshold: 100 and up is yellow, 70 to 99 is bright red, and below
        // 70 is dark red.
        int accent = frenzy >= 100 ? 0xFFFFE05A : frenzy >= 70 ? 0xFFFF3658 : 0xFFD61F35;

        graphics.m_280509_(x, y, x + width, y + height, 0xB0101116);
        graphics.m_280509_(x, y, x + 2, y + height, accent);
        // Draws the dark track across the full inner width, then the fill in the accent colour,
        // then a 1 px translucent white line under the fill.
        graphics.m_280509_(x + 8, y + 14, x + width - 8, y + 21, 0xFF2B1118);
        graphics.m_280509_(x + 8, y + 14, x + 8 + fill, y + 21, accent);
        graphics.m_280509_(x + 8, y + 21, x + 8 + fill, y + 22, 0x88FFFFFF);

        // At frenzy 100 or more the title switches from the percentage text to the ready label,
        // and its style from red to gold.
        Component title = Component.m_237113_(frenzy >= 100 ? "Blood Beast: APEX READY" : "Blood Beast: Frenzy " + frenzy + "%")
                .m_130940_(frenzy >= 100 ? ChatFormatting.GOLD : ChatFormatting.RED);
        graphics.m_280614_(font, title, x + 9, y + 4, 0xFFFFFF, false);

        String action = ClientBloodBeastHud.action();
        // Skips the action line when it is empty. Otherwise its measured width centres it under
        // the bar.
        if (!action.isEmpty()) {
            int actionWidth = font.m_92895_(action);
            graphics.m_280614_(font, Component.m_237113_(action).m_130940_(ChatFormatting.GRAY),
                x + (width - actionWidth) / 2, y + 23, 0xD8D8D8, false);
        }
    }

    /**
     * Draws only while the local exosuit is active. The panel names the selected ability and shows
     * how to use or change it, at screenHeight - 140.
     */
    private static void renderExosuitHud(GuiGraphics graphics, Font font, int screenWidth, int screenHeight) {
        if (!ClientExosuitVisuals.localActive()) {
            return;
        }

        ExosuitAbility ability = ClientExosuitVisuals.localSelectedAbility();
        int width = Math.min(206, screenWidth - 24);
        int height = 32;
        int x = (screenWidth - width) / 2;
        int y = screenHeight - 140;
        String activeKey = key(ClientKeyMappings.BLOOD_CONTROL);
        // The second line switches to scroll instructions while BLOOD_CONTROL's m_90857_() is
        // true. Otherwise it prints the key label twice, for example "R: use | hold R + scroll:
        // select".
        String hint = ClientKeyMappings.BLOOD_CONTROL.m_90857_()
            ? "Scroll to select | release after scroll cancels"
            : activeKey + ": use | hold " + activeKey + " + scroll: select";

        graphics.m_280509_(x, y, x + width, y + height, 0xB0101116);
        graphics.m_280509_(x, y, x + 2, y + height, 0xFFFFB12D);
        graphics.m_280614_(font, Component.m_237113_("Exosuit: " + ability.displayName()).m_130940_(ChatFormatting.GOLD), x + 9, y + 5, 0xFFFFFF, false);
        graphics.m_280614_(font, Component.m_237113_(hint).m_130940_(ChatFormatting.GRAY), x + 9, y + 19, 0xD8D8D8, false);
    }

    /**
     * Draws two bars. The top bar and the "Heat" label come from charge(), and the lower bar and
     * the "Damage" label come from heat().
     */
    private static void renderAdvancedLaserHud(GuiGraphics graphics, Font font, int screenWidth, int screenHeight) {
        if (!ClientAdvancedLaserHud.active()) {
            return;
        }

        int width = Math.min(210, screenWidth - 24);
        int height = 39;
        int x = (screenWidth - width) / 2;
        int y = screenHeight - 140;
        int heat = ClientAdvancedLaserHud.charge();
        int damage = ClientAdvancedLaserHud.heat();
        // The heat value fills on a 0–100 scale. The damage value is capped at 200 and fills on a
        // 0–200 scale. Example: width 210 gives a 192 px track; damage 100 fills 96 px, and damage
        // 250 is capped and fills all 192.
        int heatFill = Math.max(1, (width - 18) * heat / 100);
        int damageFill = Math.max(1, (width - 18) * Math.min(damage, 200) / 200);
        // Heat colours: 85 and up is bright red, 55 to 84 is orange, and below 55 is red.
        int heatColor = heat >= 85 ? 0xFFFF3030 : (heat >= 55 ? 0xFFFFA12D : 0xFFDA3333);

        graphics.m_280509_(x, y, x + width, y + height, 0xB0101116);
        graphics.m_280509_(x, y, x + 2, y + height, 0xFFFF4138);
        graphics.m_280614_(font, Component.m_237113_("Laser Eyes: " + ClientAdvancedLaserHud.status()).m_130940_(ChatFormatting.RED), x + 9, y + 4, 0xFFFFFF, false);
        graphics.m_280509_(x + 9, y + 16, x + width - 9, y + 21, 0xFF331416);
        graphics.m_280509_(x + 9, y + 16, x + 9 + heatFill, y + 21, heatColor);
        graphics.m_280509_(x + 9, y + 27, x + width - 9, y + 32, 0xFF2A1114);
        graphics.m_280509_(x + 9, y + 27, x + 9 + damageFill, y + 32, 0xFFFFD64A);
        graphics.m_280614_(font, Component.m_237113_("Heat " + heat + "%").m_130940_(ChatFormatting.RED), x + 10, y + 20, 0xFFE8E8E8, false);
        // The damage label starts a fixed 78 px in from the right edge, whatever its text width.
        graphics.m_280614_(font, Component.m_237113_("Damage " + damage + "%").m_130940_(ChatFormatting.GOLD), x + width - 78, y + 20, 0xFFE8E8E8, false);
    }

    /**
     * Draws only while ClientCrystalChoirHud.active() is true. It shows a resonance bar, or the
     * cathedral state while cathedralTicks() is above zero.
     */
    private static void renderCrystalChoirHud(GuiGraphics graphics, Font font, int screenWidth, int screenHeight) {
        if (!ClientCrystalChoirHud.active()) {
            return;
        }

        int width = Math.min(204, screenWidth - 24);
        int height = 34;
        int x = (screenWidth - width) / 2;
        int y = screenHeight - 132;
        int resonance = ClientCrystalChoirHud.resonance();
        // Uses the same percent scaling as the other bars with a minimum of 1 px. Example: width
        // 204 and resonance 50 give 186 * 50 / 100 = 93 px.
        int fill = Math.max(1, (width - 18) * resonance / 100);
        // A positive cathedralTicks() overrides the resonance colours with violet. Otherwise
        // resonance of 85 or more uses the brighter cyan.
        int accent = ClientCrystalChoirHud.cathedralTicks() > 0 ? 0xFFC688FF : (resonance >= 85 ? 0xFF7CFAFF : 0xFF4CE8FF);

        graphics.m_280509_(x, y, x + width, y + height, 0xB0101116);
        graphics.m_280509_(x, y, x + 2, y + height, accent);
        graphics.m_280614_(font, Component.m_237113_(ClientCrystalChoirHud.cathedralTicks() > 0 ? "Crystal Choir: CATHEDRAL" : "Crystal Choir: Resonance " + resonance + "%").m_130940_(ChatFormatting.AQUA), x + 9, y + 5, 0xFFFFFF, false);
        graphics.m_280509_(x + 9, y + 17, x + width - 9, y + 23, 0xFF102B33);
        graphics.m_280509_(x + 9, y + 17, x + 9 + fill, y + 23, accent);
        graphics.m_280509_(x + 9, y + 23, x + 9 + fill, y + 24, 0x88FFFFFF);

        String action = ClientCrystalChoirHud.action();
        if (!action.isEmpty()) {
            // Unlike the Blood Beast panel, this action line is left-aligned at the text margin.
            graphics.m_280614_(font, Component.m_237113_(action).m_130940_(ChatFormatting.GRAY), x + 9, y + 25, 0xD8D8D8, false);
        }
    }

    /**
     * Looks up worn cyberware through ClientCyberwareInventory, keyed by player.m_19879_(). It
     * shows battery charge or the item in use, plus a control line, at screenHeight - 176.
     */
    private static void renderCyberwareHud(GuiGraphics graphics, Font font, int screenWidth, int screenHeight, LocalPlayer player) {
        boolean hasGauntlet = ClientCyberwareInventory.has(player.m_19879_(), ModItems.DAMPENER_GAUNTLET.get());
        boolean hasBraces = ClientCyberwareInventory.has(player.m_19879_(), ModItems.CYBERNETIC_LEG_BRACES.get());
        boolean hasSpineRig = ClientCyberwareInventory.has(player.m_19879_(), ModItems.SCRAP_SPINE_RIG.get());
        ItemStack belt = ClientCyberwareInventory.first(player.m_19879_(), ModItems.BATTERY_BELT.get());
        // The panel is skipped only when none of the three items is found and the belt stack
        // reports m_41619_().
        if (!hasGauntlet && !hasBraces && !hasSpineRig && belt.m_41619_()) {
            return;
        }

        // A belt stack that is not empty wins and shows "charge/max". Otherwise the spine rig
        // comes first, then the leg braces. "no battery" is reached only when the gauntlet is the
        // only item present.
        String status = belt.m_41619_()
            ? (hasSpineRig ? "spine rig" : (hasBraces ? "leg braces" : "no battery"))
            : BatteryBeltItem.getCharge(belt) + "/" + BatteryBeltItem.maxCharge();
        String useKey = key(ClientKeyMappings.USE_CYBERWARE);
        String slotsKey = key(ClientKeyMappings.OPEN_CYBERWARE);
        // Gauntlet controls take precedence, then the spine rig, then the leg braces. The bare
        // slots line appears only when the belt is the sole item.
        String hint = hasGauntlet
            ? useKey + " pulse | Shift+" + useKey + " area | " + slotsKey + " slots"
            : (hasSpineRig ? "Spine rig: hit, knockback, fall assist | " + slotsKey + " slots"
                : (hasBraces ? "Leg braces: sprint, jump, fall assist | " + slotsKey + " slots" : slotsKey + " cyberware slots"));
        // Sizes the panel to the wider of its two text rows plus 18 px of padding, up to 230.
        int width = Math.min(230, Math.max(font.m_92895_("Cyberware: " + status), font.m_92895_(hint)) + 18);
        int height = 32;
        int x = (screenWidth - width) / 2;
        int y = screenHeight - 176;

        graphics.m_280509_(x, y, x + width, y + height, 0xA8101116);
        graphics.m_280509_(x, y, x + 2, y + height, 0xFF2DE8FF);
        graphics.m_280614_(font, Component.m_237113_("Cyberware: " + status).m_130940_(ChatFormatting.AQUA), x + 9, y + 5, 0xFFFFFF, false);
        graphics.m_280614_(font, Component.m_237113_(hint).m_130940_(ChatFormatting.GRAY), x + 9, y + 19, 0xD8D8D8, false);
    }

    /**
     * Tries the player's selected power first. This needs a non-blank id, a library entry, the
     * effect actually active on the player, a registry key and a hint. If any step fails, it falls
     * back to scanning all active effects.
     */
    private static PowerHint findHint(LocalPlayer player) {
        String selectedId = ClientSelectedPowerState.selectedId();
        if (!selectedId.isBlank()) {
            VPowerLibrary.Entry selected = VPowerLibrary.byId(selectedId);
            if (selected != null && player.m_21023_(selected.effect().get())) {
                ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(selected.effect().get());
                if (id != null) {
                    PowerHint selectedHint = hintFor(player, id);
                    if (selectedHint != null) {
                        return selectedHint;
                    }
                }
            }
        }

        // Sorts a new list so the player's own effect collection is left unchanged.
        List<MobEffectInstance> powers = new ArrayList<>(player.m_21220_());
        // List.sort is stable, so effects with equal priority keep the order the player's
        // collection returned.
        powers.sort(Comparator.comparingInt(powerInstance -> priority(powerInstance.m_19544_())));
        for (MobEffectInstance instance : powers) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(instance.m_19544_());
            // Effects without a registry key cannot be mapped to a hint and are passed over.
            if (id == null) {
                continue;
            }
            // The first sorted effect that yields a hint wins. Effects from other namespaces or
            // unknown paths return null and the scan moves on.
            PowerHint hint = hintFor(player, id);
            if (hint != null) {
                return hint;
            }
        }
        return null;
    }

    // Active powers from this mod sort ahead of everything else
    private static int priority(MobEffect effect) {
        // Compares by identity against the registered effect objects for 16 powers. Every other
        // effect gets 1, including ones hintFor knows, such as ore_sight or doppelganger, so those
        // show only when no listed power has a hint.
        if (effect == ModEffects.BLOOD_CONTROL.get()
            || effect == ModEffects.THERMAL_OVERLOAD.get()
            || effect == ModEffects.PLASMA_THREADING.get()
            || effect == ModEffects.CONSTRUCT_SKIN.get()
            || effect == ModEffects.BONE_SPIKES.get()
            || effect == ModEffects.WOUND_TRANSFER.get()
            || effect == ModEffects.FLESH_FORGE.get()
            || effect == ModEffects.HEMOPHAGE.get()
            || effect == ModEffects.CRYSTAL_CHOIR.get()
            || effect == ModEffects.ANGELIC_DOMINION.get()
            || effect == ModEffects.SWAPSTEP.get()
            || effect == ModEffects.STARLIGHT.get()
            || effect == ModEffects.SERPENT.get()
            || effect == ModEffects.DIMENSIONAL_DRIFT.get()
            || effect == ModEffects.LAMPLIGHTER.get()
            || effect == ModEffects.ROLLING_RAMPAGE.get()) {
            return 0;
        }
        return 1;
    }

    /**
     * Only ids in the compound_v or compound_v_tweaks namespaces are considered. The switch then
     * matches on the path alone, so the same path in either namespace gets the same hint.
     */
    private static PowerHint hintFor(LocalPlayer player, ResourceLocation id) {
        String namespace = id.m_135827_();
        String path = id.m_135815_();
        if (!namespace.equals("compound_v") && !namespace.equals("compound_v_tweaks")) {
            return null;
        }

        // activeKey is the BLOOD_CONTROL label that most entries print. originalKey comes from
        // compound_v's POWER_KEY and is used by the base-mod power entries.
        String activeKey = key(ClientKeyMappings.BLOOD_CONTROL);
        String originalKey = key(KeyBinding.POWER_KEY);
        // Built once per call and reused by creative_flight, advanced laser eyes and the
        // short-hint append below.
        String flight = key(ClientKeyMappings.TOGGLE_FLIGHT) + " flight | hold " + key(ClientKeyMappings.CYCLE_FLIGHT_MODE)
            + " + scroll: speed | " + key(ClientKeyMappings.BOOST_FLIGHT) + " boost/breach/slam";
        String speedster = activeKey + ": toggle speed | hold " + key(ClientKeyMappings.TOGGLE_FLIGHT) + " + scroll: speed";
        // Every hint ends with this line, preceded by the selector line.
        String hintToggle = key(ClientKeyMappings.TOGGLE_POWER_HINTS) + ": toggle tips";
        List<Component> lines = new ArrayList<>();
        // Cases that don't assign a colour keep this cyan default, for example creative_flight,
        // teleport and speedster.
        int color = 0xFF2DE8FF;

        switch (path) {
            case "blood_control" -> {
                lines.add(title("Blood Control"));
                lines.add(body(activeKey + " hold target: grip | release: fling"));
                lines.add(body(activeKey + " hold empty: blood bolts"));
                color = 0xFFD63A52;
            }
            case "thermal_overload" -> {
                lines.add(title("Thermal Overload"));
                lines.add(body(activeKey + " hold: heat mob/block | Shift/Sprint changes mode"));
                lines.add(body(activeKey + " double tap: heat shield"));
                color = 0xFFFF6A1E;
            }
            case "plasma_threading" -> {
                lines.add(title("Plasma Threading"));
                lines.add(body(activeKey + " tap: cut | hold sweep: thread targets"));
                lines.add(body("Block anchor + mob: pin | double tap: sever"));
                color = 0xFF55EFFF;
            }
            case "construct_skin" -> {
                lines.add(title("Construct Skin"));
                lines.add(body(activeKey + " on block: absorb armor | no block: harden"));
                lines.add(body(activeKey + " double tap: shatter shell"));
                color = 0xFF9DCFD0;
            }
            case "bone_spikes" -> {
                lines.add(title("Bone Spikes"));
                lines.add(body(activeKey + " tap: spike volley | hold: bone guard"));
                lines.add(body(activeKey + " release hold: impale | double tap: rupture"));
                color = 0xFFE8DEC3;
            }
            case "wound_transfer" -> {
                lines.add(title("Wound Transfer"));
                lines.add(body(activeKey + " aim + tap: bind damage to target"));
                lines.add(body(activeKey + " double tap: sever | V1 chains damage"));
                color = 0xFFB90E2A;
            }
            case "flesh_forge" -> {
                lines.add(title("Flesh Forge"));
                lines.add(body(activeKey + ": form attack | Sneak+" + activeKey + ": cycle"));
                lines.add(body("V1: Sneak + hold " + activeKey + ": Blood Beast"));
                lines.add(body("Suit: tap " + activeKey + " use | hold " + activeKey + " + mouse wheel select"));
                lines.add(body("Sprint jump: Predator Leap | Frenzy powers suit"));
                lines.add(body("V1: double tap " + key(ClientKeyMappings.TOGGLE_FLIGHT) + " for forged wings"));
                color = 0xFFC90A1B;
            }
            case "hemophage" -> {
                lines.add(title("Hemophage"));
                lines.add(body(activeKey + " near target: feed"));
                lines.add(body("Hold " + activeKey + ": blood sense | double tap: dash"));
                lines.add(body("Night empowers you | sunlight scorches"));
                color = 0xFFB01624;
            }
            case "crystal_choir" -> {
                lines.add(title("Crystal Choir"));
                lines.add(body(activeKey + " tap: crystal shard volley"));
                lines.add(body("Hold " + activeKey + ": prism guard + reflection"));
                lines.add(body(activeKey + " double tap: cathedral bloom"));
                lines.add(body("Marked targets shatter | V1 unlocks cathedral state"));
                color = 0xFF6FEAFF;
            }
            case "angelic_dominion" -> {
                lines.add(title("Angelic Dominion"));
                lines.add(body(activeKey + " tap: falling light spears"));
                lines.add(body("Hold " + activeKey + ": halo barrier"));
                lines.add(body("Sneak+" + activeKey + ": cleanse | V1 double tap: Heaven portal"));
                lines.add(body("Heaven items vanish when you leave"));
                color = 0xFFFFD84A;
            }
            case "swapstep" -> {
                lines.add(title("Swapstep"));
                lines.add(body(activeKey + " aim + tap: swap places with target"));
                lines.add(body("Leaves a warped trail and disorients target"));
                color = 0xFFA66BFF;
            }
            case "ore_sight" -> {
                lines.add(title("Ore Sight"));
                lines.add(body("Passive: nearby ores get colored outlines"));
                lines.add(body("Diamond/copper/gold/etc use different colors"));
                color = 0xFF85E8FF;
            }
            case "impact_landing" -> {
                lines.add(title("Impact Landing"));
                lines.add(body("Passive: heavy falls damage anything below"));
                lines.add(body("Land harder for a bigger shockwave"));
                color = 0xFFFFB12D;
            }
            case "starlight" -> {
                lines.add(title("Starlight"));
                lines.add(body(activeKey + " aim + tap: charged light beam"));
                lines.add(body("Sneak+" + activeKey + ": solar pulse heal/flashbang"));
                lines.add(body("G: take off | H + scroll: flight speed"));
                lines.add(body("Nearby redstone lamps flicker and amplify it"));
                color = 0xFFFFE05A;
            }
            case "serpent" -> {
                lines.add(title("Serpent"));
                lines.add(body(activeKey + " aim + tap: acid spit + venom cloud"));
                lines.add(body("Sneak+" + activeKey + ": heal/cleanse target or allies"));
                color = 0xFF78FF35;
            }
            case "perfect_live_form" -> {
                lines.add(title("Perfect Live Form"));
                lines.add(body("Kill any mob: adapt its creature type"));
                lines.add(body(activeKey + " uses current adapted trait"));
                color = 0xFFA5FF7C;
            }
            case "dimensional_drift" -> {
                lines.add(title("Dimensional Drift"));
                lines.add(body(activeKey + " aim + tap: drift target | Sneak+" + activeKey + ": self"));
                lines.add(body("Hold " + key(ClientKeyMappings.TOGGLE_FLIGHT) + " + scroll: Pocket, Nether, End, Overworld"));
                color = 0xFF9F5AFF;
            }
            case "brightstar" -> {
                lines.add(title("Brightstar"));
                lines.add(body("Passive: glow and keep the dark away"));
                lines.add(body("Useful for mining and night travel"));
                color = 0xFFFFF27A;
            }
            case "vegetative_necrosis" -> {
                lines.add(title("Vegetative Necrosis"));
                lines.add(body("Passive: drain nearby plants into hunger/healing"));
                lines.add(body("Grass rots, flowers die, leaves wither"));
                color = 0xFF8F7554;
            }
            case "verdant_bloom" -> {
                lines.add(title("Verdant Bloom"));
                lines.add(body("Passive: bloom crops and moss without tall grass"));
                lines.add(body("Plant ground can snare nearby enemies"));
                color = 0xFF69E65C;
            }
            case "toxic_bloom" -> {
                lines.add(title("Toxic Bloom"));
                lines.add(body("Passive: plant ground poisons nearby enemies"));
                lines.add(body(activeKey + " aim + tap: seed a toxic field"));
                color = 0xFF8DFF4D;
            }
            case "lamplighter" -> {
                lines.add(title("Lamplighter"));
                lines.add(body("Hold flint and steel"));
                lines.add(body(activeKey + " tap: fire lash | hold: flame stream"));
                lines.add(body("Sneak + " + activeKey + ": fire wall"));
                lines.add(body("Repeated burns combust targets"));
                lines.add(body("V1: no flint, fire immunity, stronger flames"));
                color = 0xFFFF7A32;
            }
            case "rolling_rampage" -> {
                lines.add(title("Rolling Rampage"));
                lines.add(body(activeKey + " tap: curl into a crashing rush"));
                lines.add(body("Bounces, breaks weak blocks, knocks mobs away"));
                color = 0xFFFFC94A;
            }
            case "firecracker" -> {
                lines.add(title("Firecracker"));
                lines.add(body(activeKey + " tap: unstable spark pop"));
                lines.add(body("May ignite, kick backward, or cook food"));
                color = 0xFFFF8A2A;
            }
            case "noir_visions" -> {
                lines.add(title("Noir Visions"));
                lines.add(body("Failed V: hallucinations, whispers, danger pings"));
                lines.add(body("Sometimes reveals nearby hostile shapes"));
                color = 0xFF6E52A8;
            }
            case "silk_weaver" -> {
                lines.add(title("Silk Weaver"));
                lines.add(body("Failed V: involuntary string shedding"));
                lines.add(body("Heavy damage can panic-cocoon you"));
                color = 0xFFD6D0C5;
            }
            case "alter_ego" -> {
                lines.add(title("Alter Ego"));
                lines.add(body("Failed V: low health wakes the other self"));
                lines.add(body("Uncontrolled: hunts players from far away"));
                lines.add(body("Advanced pathing can claw through weak blocks"));
                lines.add(body("V1: " + activeKey + " tap: controlled release"));
                lines.add(body("Afterwards: weakness and hunger"));
                color = 0xFF8F2038;
            }
            case "doppelganger" -> {
                // The escape produces an a-umlaut in the displayed title.
                lines.add(title("Doppelg\u00e4nger"));
                lines.add(body(activeKey + " tap: split into armed clones"));
                lines.add(body("Clones copy your full gear and fight your target"));
                lines.add(body(activeKey + " double tap: blink-swap with a clone"));
                lines.add(body("Sneak + double tap: detonate every clone"));
                lines.add(body("Slain clones burst with V-energy"));
                color = 0xFF9B6BFF;
            }
            case "creative_flight" -> {
                lines.add(title("Powered Flight"));
                lines.add(body(flight));
            }
            // Both laser variants share these lines. Only the advanced one adds the flight line
            // and a red accent; the basic one keeps the default cyan.
            case "laser_eyes_basic", "laser_eyes_advanced" -> {
                lines.add(title(path.equals("laser_eyes_advanced") ? "Advanced Laser Eyes" : "Laser Eyes"));
                lines.add(body(activeKey + " hold: original laser beam"));
                lines.add(body("Hold " + activeKey + " + scroll: heat"));
                lines.add(body(key(ClientKeyMappings.TOGGLE_LASER_EYE_GLOW) + ": toggle glowing eyes"));
                if (path.equals("laser_eyes_advanced")) {
                    lines.add(body(flight));
                    color = 0xFFFF4138;
                }
            }
            case "teleport" -> {
                lines.add(title("Teleportation"));
                lines.add(body(originalKey + " tap: teleport where you look"));
            }
            case "sonic_scream" -> {
                lines.add(title("Sonic Scream"));
                lines.add(body(originalKey + " tap: charge sonic scream"));
            }
            case "head_pop" -> {
                lines.add(title("Cranial Rupture"));
                lines.add(body(originalKey + " hold target: build pressure"));
            }
            case "chest_blast" -> {
                lines.add(title("Chest Blast"));
                lines.add(body(originalKey + " tap: charge/release chest blast"));
            }
            case "atom_charging" -> {
                lines.add(title("Atomic Charging"));
                lines.add(body(originalKey + " tap: charge/discharge energy"));
            }
            case "energy_absorption" -> {
                lines.add(title("Power Absorption"));
                lines.add(body(originalKey + " tap: absorb/release stored power"));
            }
            case "mind_control" -> {
                lines.add(title("Mind Control"));
                lines.add(body(originalKey + " tap while aiming at a mob"));
            }
            case "spider" -> {
                lines.add(title("Spider Physiology"));
                lines.add(body(originalKey + " tap: shoot web | hold: pull to stuck web"));
                lines.add(body("Passive: wall climb"));
            }
            case "density" -> {
                lines.add(title("Density Shift"));
                lines.add(body(originalKey + " tap: toggle density mode"));
            }
            case "levitation" -> {
                lines.add(title("Levitation"));
                lines.add(body(originalKey + " tap: toggle levitation"));
            }
            case "star_power" -> {
                lines.add(title("Star Power"));
                lines.add(body(originalKey + " tap: activate star power"));
                color = 0xFFFFD84A;
            }
            case "speedster" -> {
                lines.add(title("Speedster"));
                lines.add(body(speedster));
                lines.add(body("Fast enough: run over water"));
            }
            case "deep" -> {
                lines.add(title("Aquatic Adaptation"));
                lines.add(body(activeKey + " aim + tap: commune / swarm target"));
                lines.add(body(activeKey + " empty water: call school | double tap: rally"));
                lines.add(body("Right-click sea mount in water: ride"));
                lines.add(body("Sneak + fish/seagrass right-click: bond mount"));
            }
            case "night_vision" -> {
                lines.add(title("Thermal Vision"));
                lines.add(body(originalKey + " tap: refresh night vision"));
            }
            case "invisibility" -> {
                lines.add(title("Invisibility"));
                lines.add(body(originalKey + " tap: cloak/uncloak"));
            }
            case "invincible" -> {
                lines.add(title("Invincibility"));
                lines.add(body("Passive: extreme damage resistance"));
            }
            case "shrink" -> {
                lines.add(title("Shrink"));
                lines.add(body(originalKey + " tap: toggle shrink"));
            }
            case "enlarge" -> {
                lines.add(title("Enlarge"));
                lines.add(body(originalKey + " tap: toggle enlarge"));
            }
            case "enhanced_regen" -> {
                lines.add(title("Enhanced Regeneration"));
                lines.add(body("Passive: rapid healing"));
            }
            case "instakill" -> {
                lines.add(title("Lethal Touch"));
                lines.add(body("Passive: melee hits can instantly kill"));
            }
            case "berserker" -> {
                lines.add(title("Berserker"));
                lines.add(body("Passive: stronger when fighting and hurt"));
            }
            case "projectile_immunity" -> {
                lines.add(title("Projectile Immunity"));
                lines.add(body("Passive: ignore or resist incoming projectiles"));
            }
            case "leap" -> {
                lines.add(title("Leap"));
                lines.add(body(originalKey + " tap: launch forward/upward"));
            }
            case "explosive" -> {
                lines.add(title("Explosive"));
                lines.add(body(originalKey + " tap: trigger explosive blast"));
                color = 0xFFFF8A2A;
            }
            case "healing" -> {
                lines.add(title("Healing"));
                lines.add(body("Passive: stronger recovery"));
            }
            case "mimic" -> {
                lines.add(title("Mimic"));
                lines.add(body(originalKey + " tap near target: copy power"));
            }
            case "petrifying_gaze" -> {
                lines.add(title("Petrifying Gaze"));
                lines.add(body(originalKey + " hold target: petrify"));
            }
            case "stormfront" -> {
                lines.add(title("Stormfront"));
                lines.add(body(originalKey + " tap: discharge lightning"));
                lines.add(body("G: take off | H + scroll: flight speed"));
                color = 0xFF78D6FF;
            }
            case "forcefield" -> {
                lines.add(title("Forcefield"));
                lines.add(body(originalKey + " tap: raise defensive field"));
            }
            case "luck" -> {
                lines.add(title("Luck"));
                lines.add(body("Passive: favorable random outcomes"));
            }
            case "generic" -> {
                lines.add(title("Baseline Enhancement"));
                lines.add(body("Passive: general Compound V enhancement"));
            }
            // Six failed-V paths share one magenta entry. Their titles come from effectName.
            case "slowness", "floating", "uncontrolled_teleport", "blindness", "magnetism", "radioactive_decay" -> {
                lines.add(title(effectName(path)));
                lines.add(body("Failed V effect: harmful mutation"));
                color = 0xFFD63A99;
            }
            // Returning null here lets findHint continue to the next effect instead of showing an
            // empty box.
            default -> {
                return null;
            }
        }

        // Short hints also get the flight controls when a flight power is active
        if ((player.m_21023_(EffectReg.CREATIVE_FLIGHT.get()) || player.m_21023_(EffectReg.LASER_EYES_ADVANCED.get()))
            && !path.equals("creative_flight") && !path.equals("laser_eyes_advanced") && lines.size() < 3) {
            // Only hints with fewer than three lines so far gain the flight line. For example,
            // Teleportation (title plus one body) gets it, while Blood Control (three lines) does
            // not.
            lines.add(body(flight));
        }

        // Every case adds a title and at least one body line, so with these two the box always has
        // at least 4 lines and is at least 48 px tall.
        lines.add(body("Hold " + key(ClientKeyMappings.OPEN_POWER_SELECTOR) + ": select V power"));
        lines.add(body(hintToggle));
        return new PowerHint(lines, color);
    }

    /**
     * Reads the label from the mapping on every call, so hints show whatever the mapping returns
     * at render time.
     */
    private static String key(KeyMapping mapping) {
        return mapping.m_90863_().getString();
    }

    /**
     * Titles are styled aqua and body lines gray, so hint text colour comes from these styles.
     */
    private static Component title(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.AQUA);
    }

    private static Component body(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.GRAY);
    }

    /**
     * Maps the six failed-V paths to display titles. Any other path is returned unchanged.
     */
    private static String effectName(String path) {
        return switch (path) {
            case "slowness" -> "Failed V: Slowness";
            case "floating" -> "Failed V: Floating";
            case "uncontrolled_teleport" -> "Failed V: Uncontrolled Teleport";
            case "blindness" -> "Failed V: Blindness";
            case "magnetism" -> "Failed V: Magnetism";
            case "radioactive_decay" -> "Failed V: Radioactive Decay";
            default -> path;
        };
    }

    /**
     * Pairs the hint's lines with the colour of the box's left strip. lines is the list built in
     * hintFor.
     */
    private record PowerHint(List<Component> lines, int accentColor) {
    }
}
