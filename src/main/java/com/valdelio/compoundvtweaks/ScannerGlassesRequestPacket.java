/*
 * Answers a client scan request with what the sender's scanner glasses see. The server checks the
 * config switch and the head slot, then picks the living entity the player looks at within 24
 * blocks. It lists the target's Compound V powers and builds status lines from threat, exposure,
 * dampening, Anti-V and DNA markers. A reply always goes back: an empty scan when anything fails,
 * else the target's id, name, rounded-up health and both lists.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.effect.negative.BadCompoundVEffect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class ScannerGlassesRequestPacket {
    private static final double SCAN_RANGE = 24.0D;

    public void encode(FriendlyByteBuf buf) {
    }

    public static ScannerGlassesRequestPacket decode(FriendlyByteBuf buf) {
        return new ScannerGlassesRequestPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                FlightNetwork.sendScannerGlassesScan(player, scan(player));
            }
        });
        context.setPacketHandled(true);
    }

    private static ScannerGlassesScanPacket scan(ServerPlayer player) {
        // Glasses must be worn in the head slot; holding them does not count.
        if (!CompoundVAddonConfig.ENABLE_SCANNER_GLASSES.get()
                || !(player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof ScannerGlassesItem)) {
            return ScannerGlassesScanPacket.empty();
        }
        // No target in range yields the empty scan, not silence, so the client view resets.
        LivingEntity target = CyberwareHandler.findLookTarget(player, SCAN_RANGE, 0.3F);
        if (target == null) {
            return ScannerGlassesScanPacket.empty();
        }

        // Powers are read as the power scanner reads them: every Compound V effect on the target.
        List<String> powers = new ArrayList<>();
        for (MobEffectInstance instance : target.m_21220_()) {
            MobEffect effect = instance.m_19544_();
            if (effect instanceof CompoundVEffect || effect instanceof BadCompoundVEffect) {
                // The level shown is amplifier + 1 and only above the base level: amplifier 0
                // shows the bare name, amplifier 2 appends " 3".
                powers.add(DnaPowerTooltip.displayName(effect) + (instance.m_19564_() > 0 ? " " + (instance.m_19564_() + 1) : ""));
            }
        }

        List<String> statuses = new ArrayList<>();
        if (powers.isEmpty()) {
            statuses.add("No V signature: baseline.");
        } else {
            String[] threats = {"Low", "Medium", "High", "Extreme"};
            // Threat rises with the number of powers, capped at the last entry: 1 gives Low, 3
            // gives High, 6 gives Extreme.
            statuses.add("Threat: " + threats[Math.min(powers.size(), threats.length) - 1]);
        }
        if (target instanceof Player) {
            // Exposure is reported for players only.
            statuses.add("Exposure: " + PowerExposureSystem.label(PowerExposureSystem.getExposure(target)));
        }
        if (VDampenerSystem.isSuppressed(target)) {
            statuses.add("Powers dampened.");
        }
        if (AntiVPowerSystem.isPowerLocked(target)) {
            statuses.add("Anti-V residue active.");
        }
        if (AntiVPowerSystem.hasStoredPowers(target)) {
            statuses.add("Archived old powers detected for stasis recovery.");
        }
        List<String> markers = DnaData.detectedMarkers(target);
        if (!markers.isEmpty()) {
            statuses.add("DNA holds useful markers: " + String.join(", ", markers));
        }
        // Mth.ceil rounds health up, so 12.5 of 20.0 reads 13 of 20.
        return new ScannerGlassesScanPacket(target.m_19879_(), target.m_5446_().getString(),
                Mth.m_14167_(target.m_21223_()), Mth.m_14167_(target.m_21233_()), powers, statuses);
    }
}
