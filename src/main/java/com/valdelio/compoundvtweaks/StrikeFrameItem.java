/*
 * Defines a chestplate with its own armour material and a server-side jump-jet dash. The static
 * tryJumpJetDash is handed a player by its caller. It enforces a per-player cooldown kept in a
 * shared UUID-keyed map and measured in level game time. It then launches the player along their
 * horizontal look direction with a fixed upward boost and plays particles and sounds. isWearing
 * lets callers test whether the chest slot holds the registered MKII item.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class StrikeFrameItem extends ArmorItem {
    /**
     * Holds, for each player, the game time at which their next dash becomes allowed. It is static
     * and concurrent, so every caller shares it.
     */
    private static final Map<UUID, Long> DASH_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    private static final int DASH_COOLDOWN_TICKS = 30;
    /**
     * Every method ignores its armour-type argument, so the same durability and defence values
     * would apply to any slot.
     */
    private static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        public int m_266425_(Type type) { return 620; }
        public int m_7366_(Type type) { return 8; }
        public int m_6646_() { return 9; }
        public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
        public Ingredient m_6230_() { return Ingredient.m_43929_(Items.f_42419_); }
        public String m_6082_() { return "compound_v_tweaks:strike_frame"; }
        public float m_6651_() { return 2.5F; }
        public float m_6649_() { return 0.12F; }
    };

    public StrikeFrameItem(Properties properties) {
        super(MATERIAL, Type.CHESTPLATE, properties);
    }

    public static boolean isWearing(LivingEntity entity) {
        // This compares the chest item against the registered MKII item, not against this class.
        return entity.m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.STRIKE_FRAME_MKII.get());
    }

    public static void tryJumpJetDash(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        long gameTime = level.m_46467_();
        long readyAt = DASH_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        // For example, a dash at game time 1000 stores 1030; a call at 1029 returns early, while
        // one at 1030 dashes.
        if (gameTime < readyAt) {
            return;
        }
        DASH_COOLDOWN_UNTIL.put(player.m_20148_(), gameTime + DASH_COOLDOWN_TICKS);

        Vec3 look = player.m_20154_();
        // The vertical look component is dropped, so looking up or down does not change the fixed
        // 0.42 lift.
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Normalising only a non-negligible vector avoids dividing by nearly zero; looking
        // straight up or down leaves almost no horizontal push.
        if (flat.m_82556_() > 0.001D) {
            flat = flat.m_82541_();
        }
        // Horizontal speed is 1.45 along the flattened look direction, replacing the current
        // velocity rather than adding to it.
        player.m_20334_(flat.f_82479_ * 1.45D, 0.42D, flat.f_82481_ * 1.45D);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;

        Vec3 pos = player.m_20182_();
        level.m_8767_(ModParticles.EMBER_SPARK.get(), pos.f_82479_, pos.f_82480_ + 0.4D, pos.f_82481_, 22, 0.25D, 0.30D, 0.25D, 0.10D);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_ + 0.1D, pos.f_82481_, 12, 0.30D, 0.05D, 0.30D, 0.08D);
        // A count of 0 sends a single particle, with the offset values used as its motion and the
        // last value as speed.
        level.m_8767_(ModParticles.V_SHOCKWAVE.get(), pos.f_82479_, pos.f_82480_ + 0.08D, pos.f_82481_, 0, 0.2D, 0.0D, 0.0D, 1.0D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 0.9F, 0.7F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.6F, 1.5F);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.strike_frame").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.compound_v_tweaks.strike_frame.dash").m_130940_(ChatFormatting.GOLD));
    }
}
