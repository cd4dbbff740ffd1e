/*
 * Server-side handler that lets a player who has the CONSTRUCT_SKIN effect coat themselves in a
 * block they are looking at. setHolding either forms a new ConstructSkin from that block or
 * hardens the current one; it stores the skin per UUID in ACTIVE_SKINS and queues a particle
 * stream in INCOMING_BLOCKS. The end phase of each server tick refreshes each worn skin's effects,
 * shatters skins that have expired or whose effect is gone, and advances the streams. onLivingHurt
 * reduces incoming damage, drains durability, reacts by skin family and shatters the skin when it
 * breaks. Finishing use of the V1 item raises the effect amplifier, which later sets how strong a
 * new skin is.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public class ConstructSkinHandler {
    /**
     * Amplifier that onV1UseFinish upgrades to; an effect already at this level or above is left
     * alone.
     */
    private static final int V1_AMPLIFIER = 2;
    /**
     * Length in blocks of the ray findLookBlock casts when choosing a block to absorb.
     */
    private static final double RANGE = 8.0D;
    /**
     * Base skin lifetime in ticks; from() adds 200 per amplifier, so amplifier 2 lasts 760 + 400 =
     * 1160 ticks.
     */
    private static final int BASE_DURATION = 760;
    /**
     * Dust particle with colour (1.0, 0.05, 0.02) and size 1.05, shared by pulse, skinTrail and
     * burst for the REDSTONE family.
     */
    private static final DustParticleOptions REDSTONE_SPARK = new DustParticleOptions(new Vector3f(1.0F, 0.05F, 0.02F), 1.05F);
    /**
     * At most one skin per entity UUID, and having an entry is what makes a skin active; absorb
     * adds entries and shatter removes them.
     */
    private static final Map<UUID, ConstructSkin> ACTIVE_SKINS = new ConcurrentHashMap<>();
    /**
     * Game time before which setHolding refuses to act; shatterActive is the only place that
     * writes it.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Pending block-to-wearer particle streams, added by startIncomingBlock and dropped by
     * tickIncomingBlocks once each one reports it has finished.
     */
    private static final List<IncomingConstructBlock> INCOMING_BLOCKS = new ArrayList<>();

    /**
     * Tick events fire for both phases, so filtering on END processes each skin and each stream
     * once per tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Skins are ticked before streams, so a skin shattered this tick still lets its stream run
        // to completion.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickSkin(player);
        }
        tickIncomingBlocks();
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        COOLDOWN_UNTIL.clear();
    }

    /**
     * Looks up the hurt entity's skin by UUID; entities without a skin, or whose level is not a
     * ServerLevel, take the damage unchanged.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        ConstructSkin skin = ACTIVE_SKINS.get(entity.m_20148_());
        if (skin == null || entity.m_9236_().f_46443_ || !(entity.m_9236_() instanceof ServerLevel level)) return;

        float original = event.getAmount();
        // Scales damage by one minus the reduction, which lies in 0.12 to 0.82; 10 damage with
        // toughness 0.6 becomes 4.0.
        float reduced = Math.max(0.0F, original * (1.0F - skin.damageReduction()));
        event.setAmount(reduced);

        Vec3 center = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.58, 0.0);
        // The particle count grows with the unreduced damage and is at least 10: 3 damage gives 6,
        // raised to 10, and 10 damage gives 22.
        burst(level, skin, center, Math.max(10, (int) (original * 2.2F)), false);
        impactSound(level, entity, skin);

        // Retaliation runs only when the damage source's entity is a LivingEntity for which
        // m_7306_ against the wearer is false.
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof LivingEntity livingAttacker && !livingAttacker.m_7306_(entity)) {
            retaliate(entity, livingAttacker, skin, original);
        }
        if (skin.family == SkinFamily.SOFT || skin.family == SkinFamily.SLIME) {
            entity.f_19789_ = 0.0F;
        }

        // The drain uses the unreduced damage, four points per point of damage with a floor of 8,
        // so 3 damage costs 12 durability.
        skin.durability -= Math.max(8.0F, original * 4.0F);
        // The identity check stops a second shatter when retaliate has already shattered a TNT
        // skin. It also covers TNT hits of 5 or more from non-living sources, which retaliate
        // never sees.
        if (ACTIVE_SKINS.get(entity.m_20148_()) == skin && (skin.durability <= 0.0F || skin.family == SkinFamily.TNT && original >= 5.0F)) {
            shatter(entity, skin, false);
        }
    }

    /**
     * Runs when any entity finishes using an item; it acts only for the V1 item and only if
     * CONSTRUCT_SKIN is already present below V1_AMPLIFIER.
     */
    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_ || !event.getItem().m_150930_(ItemReg.V1.get())) return;
        MobEffectInstance current = event.getEntity().m_21124_(ModEffects.CONSTRUCT_SKIN.get());
        if (current == null || current.m_19564_() >= V1_AMPLIFIER) return;

        // A negative remaining duration is kept as -1; otherwise the upgrade lasts at least 72000
        // ticks, so 1200 remaining becomes 72000 while 90000 stays 90000.
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72000);
        MobEffectInstance upgraded = new MobEffectInstance(ModEffects.CONSTRUCT_SKIN.get(), duration, V1_AMPLIFIER, false, true, true);
        // An empty curative list means no Forge curative item removes the upgraded effect.
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);

        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_("V1 amplified Construct Skin."), true);
        }
    }

    /**
     * Acts only on the press (holding true). Checks run in order: the effect must be present, the
     * cooldown must have passed, a looked-at block forms a new skin, and an existing skin is
     * hardened instead.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        if (!holding) return;

        MobEffectInstance effect = player.m_21124_(ModEffects.CONSTRUCT_SKIN.get());
        if (effect == null) {
            player.m_5661_(Component.m_237113_("Construct Skin is not active."), true);
            return;
        }

        long gameTime = player.m_284548_().m_46467_();
        long cooldown = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (cooldown > gameTime) {
            // Shows the remaining cooldown as whole seconds rounded up, with a minimum of 1: 21
            // ticks left gives (21 + 19) / 20 = 2s.
            player.m_5661_(Component.m_237113_("Construct Skin reforming: " + Math.max(1L, (cooldown - gameTime + 19L) / 20L) + "s"), true);
            return;
        }

        // A looked-at block takes priority over hardening, so looking at a block while wearing a
        // skin replaces that skin without shattering it.
        BlockHitResult hit = findLookBlock(player);
        if (hit != null) {
            // The effect's current amplifier becomes the skin's amplifier and scales toughness,
            // lifetime and particle counts.
            absorb(player, hit, effect.m_19564_());
            return;
        }

        ConstructSkin skin = ACTIVE_SKINS.get(player.m_20148_());
        if (skin != null) {
            harden(player, skin);
            return;
        }

        player.m_5661_(Component.m_237113_("Look at a solid block to form Construct Skin."), true);
    }

    /**
     * With no skin, the same trigger falls through to setHolding so it can form one; with a skin,
     * it shatters the skin deliberately and starts a cooldown.
     */
    public static void shatterActive(ServerPlayer player) {
        ConstructSkin skin = ACTIVE_SKINS.get(player.m_20148_());
        if (skin == null) {
            setHolding(player, true);
            return;
        }
        shatter(player, skin, true);
        // Cooldown is max(35, 75 - 10 * amplifier) ticks: 75 at amplifier 0, 55 at 2, and 35 from
        // 4 upward.
        COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + Math.max(35L, 75L - skin.amplifier * 10L));
    }

    /**
     * Checks the block again with canAbsorb, then builds the skin, stores it, applies its effects
     * at once and starts the stream from the block's centre.
     */
    private static void absorb(ServerPlayer player, BlockHitResult hit, int amplifier) {
        BlockPos pos = hit.m_82425_();
        BlockState state = player.m_284548_().m_8055_(pos);
        if (!canAbsorb(player.m_284548_(), pos, state)) {
            player.m_5661_(Component.m_237113_("Construct Skin needs a solid block."), true);
            return;
        }

        ConstructSkin skin = ConstructSkin.from(player.m_284548_(), pos, state, amplifier);
        ACTIVE_SKINS.put(player.m_20148_(), skin);
        applySkinEffects(player, skin);
        startIncomingBlock(player, skin, Vec3.m_82512_(pos));
        // Sends the skin's remaining lifetime in ticks with a floor of 20; with 760 ticks left it
        // sends 760.
        FlightNetwork.sendConstructSkinVisual(player, skin.color, (int) Math.max(20L, skin.expiresAt - player.m_284548_().m_46467_()));

        burst(player.m_284548_(), skin, player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0), 46 + amplifier * 12, true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11679_, SoundSource.PLAYERS, 0.75F, 1.15F + amplifier * 0.06F);
        player.m_5661_(Component.m_237113_("Construct Skin: ").m_7220_(skin.displayName.m_6881_().m_130940_(ChatFormatting.AQUA)), true);
    }

    private static void harden(ServerPlayer player, ConstructSkin skin) {
        // Restores 24 + 8 * amplifier durability, capped at the maximum; at amplifier 1 a skin at
        // 100 of 141.5 goes up to 132.
        skin.durability = Math.min(skin.maxDurability(), skin.durability + 24.0F + skin.amplifier * 8.0F);
        // Extends the expiry to at least 200 ticks from now and never shortens it: 50 ticks left
        // becomes 200, while 500 left stays 500.
        skin.expiresAt = Math.max(skin.expiresAt, player.m_284548_().m_46467_() + 200L);
        FlightNetwork.sendConstructSkinVisual(player, skin.color, (int) Math.max(20L, skin.expiresAt - player.m_284548_().m_46467_()));
        applySkinEffects(player, skin);
        burst(player.m_284548_(), skin, player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0), 22 + skin.amplifier * 6, true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 0.35F, 1.55F);
        player.m_5661_(Component.m_237113_("Construct Skin hardened."), true);
    }

    /**
     * Runs each tick for every player but does nothing without a skin.
     */
    private static void tickSkin(ServerPlayer player) {
        ConstructSkin skin = ACTIVE_SKINS.get(player.m_20148_());
        if (skin == null) return;

        // The strict comparison keeps the skin through the tick equal to expiresAt. Losing the
        // effect by any means also shatters the skin, but as an unintentional shatter with no
        // cooldown.
        if (!player.m_21023_(ModEffects.CONSTRUCT_SKIN.get()) || player.m_284548_().m_46467_() > skin.expiresAt) {
            shatter(player, skin, false);
            return;
        }

        // Re-applies the 8-tick effects every tick, so they stay active while the skin lasts and
        // run out within 8 ticks after it ends.
        applySkinEffects(player, skin);
        // Uses the player's f_19797_ counter to space out work: trail particles every 4 ticks and
        // a status message every 20.
        if (player.f_19797_ % 4 == 0) skinTrail(player, skin);
        if (player.f_19797_ % 20 == 0) {
            // The durability shown is rounded and never below 0; it is raw durability with a "%"
            // after it, not a fraction of the maximum.
            player.m_5661_(Component.m_237113_("Construct Skin: ").m_7220_(skin.displayName.m_6881_().m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" | " + Math.max(0, Math.round(skin.durability)) + "%")), true);
        }
    }

    /**
     * Each effect lasts 8 ticks with its particles hidden, and the icon flag is set. OBSIDIAN gets
     * two family effects in addition to resistance.
     */
    private static void applySkinEffects(ServerPlayer player, ConstructSkin skin) {
        // resistanceAmplifier returns 0 to 2, chosen by toughness thresholds.
        int resistance = skin.resistanceAmplifier();
        if (resistance >= 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 8, resistance, false, false, true));
        if (skin.family == SkinFamily.HEAVY || skin.family == SkinFamily.METAL) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 8, 0, false, false, true));
        }
        if (skin.family == SkinFamily.OBSIDIAN || skin.family == SkinFamily.HOT) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 8, 0, false, false, true));
        }
        if (skin.family == SkinFamily.ICE) player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 8, 0, false, false, true));
        if (skin.family == SkinFamily.SOFT || skin.family == SkinFamily.SLIME) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 8, 0, false, false, true));
        }
        if (skin.family == SkinFamily.OBSIDIAN) player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 8, 0, false, false, true));
    }

    /**
     * Family-specific reaction to a living attacker, using the damage before reduction; families
     * with no case do nothing.
     */
    private static void retaliate(LivingEntity wearer, LivingEntity attacker, ConstructSkin skin, float incomingDamage) {
        switch (skin.family) {
            // GLASS and CRYSTAL reflect 2 + 0.22 * damage + amplifier, so 10 damage at amplifier 1
            // deals 5.2 back.
            case GLASS, CRYSTAL -> attacker.m_6469_(wearer.m_269291_().m_269425_(), 2.0F + incomingDamage * 0.22F + skin.amplifier);
            case HOT -> {
                attacker.m_20254_(3 + skin.amplifier);
                attacker.m_6469_(wearer.m_269291_().m_269549_(), 1.5F + skin.amplifier);
            }
            case SLIME -> {
                // Pushes the attacker horizontally away from the wearer with strength 1 + 0.25 *
                // amplifier and a fixed upward 0.35, then sets f_19812_.
                Vec3 push = attacker.m_20182_().m_82546_(wearer.m_20182_()).m_82541_().m_82490_(1.0 + skin.amplifier * 0.25);
                attacker.m_5997_(push.f_82479_, 0.35, push.f_82481_);
                attacker.f_19812_ = true;
            }
            case REDSTONE -> pulse(wearer, skin);
            case TNT -> {
                // TNT skins break on any living attacker's hit of 4 or more; onLivingHurt then
                // sees the entry is gone and does not shatter again.
                if (incomingDamage >= 4.0F) shatter(wearer, skin, false);
            }
            case METAL -> attacker.m_6469_(wearer.m_269291_().m_269374_(wearer), 1.0F + skin.amplifier * 0.5F);
            default -> {
            }
        }
    }

    /**
     * Damages every living, non-wearer entity near the wearer, so the attacker is hit only if it
     * is inside the box.
     */
    private static void pulse(LivingEntity wearer, ConstructSkin skin) {
        if (!(wearer.m_9236_() instanceof ServerLevel level)) return;
        Vec3 center = wearer.m_20182_().m_82520_(0.0, wearer.m_20206_() * 0.5, 0.0);
        level.m_8767_(REDSTONE_SPARK, center.f_82479_, center.f_82480_, center.f_82481_, 24 + skin.amplifier * 8, 0.85, 0.45, 0.85, 0.08);
        // The wearer's box is grown by 3.2 + 0.45 * amplifier, which is 4.1 at amplifier 2, and
        // each entity passing m_6084_ takes 2 + amplifier.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, wearer.m_20191_().m_82400_(3.2 + skin.amplifier * 0.45),
                candidate -> candidate != wearer && candidate.m_6084_())) {
            target.m_6469_(wearer.m_269291_().m_269425_(), 2.0F + skin.amplifier);
        }
    }

    /**
     * Removes the skin before anything else, so later lookups in the same tick see no skin even if
     * the level check below returns early.
     */
    private static void shatter(LivingEntity wearer, ConstructSkin skin, boolean intentional) {
        ACTIVE_SKINS.remove(wearer.m_20148_());
        if (!(wearer.m_9236_() instanceof ServerLevel level)) return;
        // A visual duration of 0 tells the player's client the skin is gone.
        if (wearer instanceof ServerPlayer player) FlightNetwork.sendConstructSkinVisual(player, skin.color, 0);

        Vec3 center = wearer.m_20182_().m_82520_(0.0, wearer.m_20206_() * 0.55, 0.0);
        burst(level, skin, center, intentional ? 74 + skin.amplifier * 18 : 42 + skin.amplifier * 10, true);
        level.m_5594_(null, wearer.m_20183_(),
                skin.family == SkinFamily.GLASS || skin.family == SkinFamily.CRYSTAL ? SoundEvents.f_11983_ : SoundEvents.f_12600_,
                SoundSource.PLAYERS, 0.8F, 1.25F);

        // A deliberate shatter hits harder and wider than a break. At amplifier 2 it uses radius
        // 4.9 and damage 8.6, against 3.0 and 4.5 for a break.
        double radius = intentional ? 4.0 + skin.amplifier * 0.45 : 2.5 + skin.amplifier * 0.25;
        float damage = intentional ? 5.0F + skin.amplifier * 1.8F : 2.5F + skin.amplifier;
        // TNT adds 1.5 radius and 4 damage, so a deliberate TNT shatter at amplifier 2 reaches 6.4
        // blocks for 12.6 damage.
        if (skin.family == SkinFamily.TNT) {
            radius += 1.5;
            damage += 4.0F;
            level.m_5594_(null, wearer.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.45F);
            level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }

        for (LivingEntity target : level.m_6443_(LivingEntity.class, wearer.m_20191_().m_82400_(radius),
                candidate -> candidate != wearer && candidate.m_6084_())) {
            Vec3 push = target.m_20182_().m_82546_(wearer.m_20182_());
            // A distance floor of 0.45 avoids dividing by zero for targets on top of the wearer;
            // targets farther away get a horizontal push of 0.75 away from the wearer.
            double distance = Math.max(0.45, push.m_82553_());
            target.m_5997_(push.f_82479_ / distance * 0.75, 0.25, push.f_82481_ / distance * 0.75);
            target.m_6469_(wearer.m_269291_().m_269425_(), damage);
            target.f_19812_ = true;
        }
    }

    /**
     * Casts a ray RANGE blocks long from start against block collision shapes, ignoring fluids,
     * and returns null when no block is hit.
     */
    private static BlockHitResult findLookBlock(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(RANGE));
        BlockHitResult hit = player.m_284548_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.BLOCK ? hit : null;
    }

    /**
     * Rejects states for which m_60795_ is true, the block Blocks.f_50752_, and states whose
     * m_60812_ shape reports m_83281_; anything else can be absorbed.
     */
    private static boolean canAbsorb(ServerLevel level, BlockPos pos, BlockState state) {
        return !state.m_60795_()
                && !state.m_60713_(Blocks.f_50752_)
                && !state.m_60812_(level, pos).m_83281_();
    }

    /**
     * Called every fourth tick. It emits 4 + amplifier block particles of the absorbed state, plus
     * a family particle for REDSTONE, CRYSTAL and HOT.
     */
    private static void skinTrail(ServerPlayer player, ConstructSkin skin) {
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.55, 0.0);
        player.m_284548_().m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, skin.state), center.f_82479_, center.f_82480_, center.f_82481_,
                4 + skin.amplifier, 0.32, 0.48, 0.32, 0.025);
        if (skin.family == SkinFamily.REDSTONE) {
            player.m_284548_().m_8767_(REDSTONE_SPARK, center.f_82479_, center.f_82480_, center.f_82481_, 1 + skin.amplifier, 0.18, 0.25, 0.18, 0.02);
        } else if (skin.family == SkinFamily.CRYSTAL) {
            player.m_284548_().m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 1 + skin.amplifier, 0.12, 0.2, 0.12, 0.0);
        } else if (skin.family == SkinFamily.HOT) {
            player.m_284548_().m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 1 + skin.amplifier, 0.14, 0.18, 0.14, 0.01);
        }
    }

    private static void startIncomingBlock(ServerPlayer player, ConstructSkin skin, Vec3 source) {
        // The stream lasts 14 + 2 * amplifier ticks, so 16 at amplifier 1; it records the owner's
        // UUID rather than the player object.
        INCOMING_BLOCKS.add(new IncomingConstructBlock(player.m_284548_(), player.m_20148_(), skin.state, source, player.m_284548_().m_46467_(),
                14 + skin.amplifier * 2));
    }

    /**
     * Removing through the iterator lets finished streams be dropped during the loop without a
     * concurrent-modification failure.
     */
    private static void tickIncomingBlocks() {
        Iterator<IncomingConstructBlock> iterator = INCOMING_BLOCKS.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().tick()) iterator.remove();
        }
    }

    /**
     * Always emits count block particles of the skin's state. When extras is set, a family
     * particle follows, with a small default burst for families without their own case;
     * onLivingHurt passes false to keep hit effects light.
     */
    private static void burst(ServerLevel level, ConstructSkin skin, Vec3 center, int count, boolean extras) {
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, skin.state), center.f_82479_, center.f_82480_, center.f_82481_,
                count, 0.55, 0.65, 0.55, 0.09);
        if (!extras) return;

        switch (skin.family) {
            case CRYSTAL -> level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                    18 + skin.amplifier * 5, 0.38, 0.48, 0.38, 0.02);
            case HOT -> level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                    18 + skin.amplifier * 5, 0.38, 0.42, 0.38, 0.03);
            case REDSTONE -> level.m_8767_(REDSTONE_SPARK, center.f_82479_, center.f_82480_, center.f_82481_,
                    20 + skin.amplifier * 6, 0.55, 0.45, 0.55, 0.08);
            case ICE -> level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_,
                    16 + skin.amplifier * 4, 0.35, 0.4, 0.35, 0.02);
            default -> level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_,
                    8 + skin.amplifier * 2, 0.25, 0.25, 0.25, 0.04);
        }
    }

    private static void impactSound(ServerLevel level, LivingEntity entity, ConstructSkin skin) {
        // Plays on hurt only when the entity's f_19797_ counter is a multiple of 3, which limits
        // the sound during rapid hits.
        if (entity.f_19797_ % 3 != 0) return;
        BlockPos pos = entity.m_20183_();
        SoundEvent sound;
        switch (skin.family) {
            case GLASS, CRYSTAL -> sound = SoundEvents.f_11985_;
            case SLIME -> sound = SoundEvents.f_12391_;
            case METAL, HEAVY, OBSIDIAN -> sound = SoundEvents.f_11668_;
            case WOOD, ORGANIC -> sound = SoundEvents.f_12634_;
            case SOFT -> sound = SoundEvents.f_12641_;
            default -> sound = SoundEvents.f_12446_;
        }
        // Pitch rises 0.05 per amplifier, from 1.15 at amplifier 0.
        level.m_5594_(null, pos, sound, SoundSource.PLAYERS, 0.45F, 1.15F + skin.amplifier * 0.05F);
    }

    /**
     * Category that classify assigns to the absorbed block. It drives toughness bonus, colour,
     * effects, retaliation, particles and sounds.
     */
    private enum SkinFamily {
        DEFAULT,
        HEAVY,
        METAL,
        OBSIDIAN,
        GLASS,
        CRYSTAL,
        WOOD,
        ORGANIC,
        SOFT,
        SLIME,
        ICE,
        HOT,
        REDSTONE,
        TNT
    }

    /**
     * Per-wearer skin. expiresAt and durability change as the skin is hardened and damaged; every
     * other field is fixed when from() builds it.
     */
    private static final class ConstructSkin {
        private final BlockState state;
        private final Component displayName;
        private final SkinFamily family;
        private final float toughness;
        private final int color;
        private final int amplifier;
        private long expiresAt;
        private float durability;

        private ConstructSkin(BlockState state, Component displayName, SkinFamily family, float toughness, int color, int amplifier, long expiresAt) {
            this.state = state;
            this.displayName = displayName;
            this.family = family;
            this.toughness = toughness;
            this.color = color;
            this.amplifier = amplifier;
            this.expiresAt = expiresAt;
            // Durability starts full, which works only because toughness and amplifier are
            // assigned above before maxDurability reads them.
            this.durability = maxDurability();
        }

        private static ConstructSkin from(ServerLevel level, BlockPos pos, BlockState state, int amplifier) {
            // Hardness and resistance are floored at 0.2, so blocks with zero or negative values
            // still give a small positive toughness.
            float hardness = Math.max(0.2F, state.m_60800_(level, pos));
            float resistance = Math.max(0.2F, state.m_60734_().m_7325_());
            // Combines hardness per 18 and resistance per 1800, capped at 1: hardness 1.5 with
            // resistance 6 gives 0.0833 + 0.0033 = 0.087.
            float normalized = Math.min(1.0F, hardness / 18.0F + resistance / 1800.0F);
            SkinFamily family = classify(state);
            float familyBonus = switch (family) {
                case OBSIDIAN -> 0.38F;
                case METAL, HEAVY -> 0.22F;
                case CRYSTAL, GLASS -> -0.08F;
                case ORGANIC, SOFT -> -0.04F;
                case SLIME, HOT, REDSTONE, ICE -> 0.06F;
                case TNT -> 0.02F;
                default -> 0.0F;
            };
            // Toughness is clamped to 0.12 to 0.86. With normalized 0.087, a HEAVY bonus and
            // amplifier 0 it is 0.22 + 0.043 + 0.22 = 0.483, giving resistance amplifier 1 and
            // 115.9 maximum durability.
            float toughness = Math.max(0.12F, Math.min(0.86F, 0.22F + normalized * 0.50F + familyBonus + amplifier * 0.06F));
            int color = colorFor(level, pos, state, family);
            return new ConstructSkin(state, state.m_60734_().m_49954_(), family, toughness, color, amplifier,
                    level.m_46467_() + BASE_DURATION + amplifier * 20L * 10L);
        }

        private static int colorFor(ServerLevel level, BlockPos pos, BlockState state, SkinFamily family) {
            // Uses the colour value f_283871_ from the state's m_284242_ result; only a zero value
            // falls back to the family colours below.
            int color = state.m_284242_(level, pos).f_283871_;
            if (color != 0) return color;
            return switch (family) {
                case CRYSTAL -> 0xB46CFF;
                case GLASS -> 0xB7E9F0;
                case OBSIDIAN -> 0x251B36;
                case METAL -> 0xB8C3C7;
                case HOT -> 0xD85A22;
                case REDSTONE -> 0xD51B10;
                case ICE -> 0x8CE8FF;
                case SLIME -> 0x74D957;
                default -> 0x8C8C8C;
            };
        }

        /**
         * Toughness already lies in 0.12 to 0.86, so only the upper cap changes anything, limiting
         * reduction to 0.82 for toughness above that.
         */
        private float damageReduction() {
            return Math.max(0.12F, Math.min(0.82F, toughness));
        }

        private int resistanceAmplifier() {
            // Thresholds map toughness to an amplifier: 0.7 gives 2, 0.5 gives 1, and 0.3 gives 0.
            if (toughness >= 0.68F) return 2;
            if (toughness >= 0.43F) return 1;
            return 0;
        }

        private float maxDurability() {
            // Toughness 0.5 at amplifier 1 gives 70 + 47.5 + 24 = 141.5.
            return 70.0F + toughness * 95.0F + amplifier * 24.0F;
        }

        private static SkinFamily classify(BlockState state) {
            Block block = state.m_60734_();
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            // An unregistered block gets an empty path, so only the identity and tag checks below
            // can match it.
            String path = id == null ? "" : id.m_135815_();
            // The first match wins, so order matters: a path containing both "ice" and "stone" is
            // ICE because that test runs before HEAVY.
            if (block == Blocks.f_50077_) return SkinFamily.TNT;
            if (block == Blocks.f_50080_ || block == Blocks.f_50723_ || path.contains("obsidian")) return SkinFamily.OBSIDIAN;
            if (block == Blocks.f_50450_ || block == Blocks.f_50134_ || block == Blocks.f_152477_ || path.contains("magma")) return SkinFamily.HOT;
            if (block == Blocks.f_50374_ || block == Blocks.f_50719_) return SkinFamily.SLIME;
            if (block == Blocks.f_50126_ || block == Blocks.f_50354_ || block == Blocks.f_50568_ || block == Blocks.f_50127_
                    || path.contains("ice")) return SkinFamily.ICE;
            if (block == Blocks.f_50330_ || block == Blocks.f_50261_ || path.contains("redstone")) return SkinFamily.REDSTONE;
            if (block == Blocks.f_152490_ || block == Blocks.f_152491_ || path.contains("amethyst")) return SkinFamily.CRYSTAL;
            if (path.contains("glass") || path.contains("stained_glass")) return SkinFamily.GLASS;
            if (state.m_204336_(BlockTags.f_13089_) || block == Blocks.f_50335_ || path.contains("wool")) return SkinFamily.SOFT;
            if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_) || path.contains("wood")) return SkinFamily.WOOD;
            if (state.m_204336_(BlockTags.f_13035_) || path.contains("moss") || path.contains("leaf") || path.contains("leaves")) return SkinFamily.ORGANIC;
            if (path.contains("iron") || path.contains("gold") || path.contains("copper")
                    || path.contains("netherite") || path.contains("anvil")) return SkinFamily.METAL;
            // Any block with resistance of 30 or more counts as HEAVY unless an earlier rule has
            // already claimed it.
            if (state.m_60734_().m_7325_() >= 30.0F || path.contains("stone") || path.contains("deepslate") || path.contains("brick")) {
                return SkinFamily.HEAVY;
            }
            return SkinFamily.DEFAULT;
        }
    }

    /**
     * Particle stream that moves from the absorbed block's centre toward its owner over duration
     * ticks, driven once per server tick.
     */
    private static final class IncomingConstructBlock {
        private final ServerLevel level;
        private final java.util.UUID ownerId;
        private final BlockState state;
        private final Vec3 source;
        private final long startTick;
        private final int duration;

        private IncomingConstructBlock(ServerLevel level, java.util.UUID ownerId, BlockState state, Vec3 source, long startTick, int duration) {
            this.level = level;
            this.ownerId = ownerId;
            this.state = state;
            this.source = source;
            this.startTick = startTick;
            this.duration = duration;
        }

        /**
         * Returns true when the stream is finished: the owner can no longer be found by UUID,
         * fails m_6084_, or the stream has reached full progress.
         */
        private boolean tick() {
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
            if (owner == null || !owner.m_6084_()) return true;
            long age = level.m_46467_() - startTick;
            // Progress is age over duration, capped at 1; with duration 14, age 7 gives 0.5, which
            // ease turns into 0.75 of the way.
            double progress = Math.min(1.0, (double) age / duration);
            // The target is recomputed every tick at 62% of the owner's height, so the stream
            // follows an owner who moves.
            Vec3 target = owner.m_20182_().m_82520_(0.0, owner.m_20206_() * 0.62, 0.0);
            Vec3 point = source.m_165921_(target, ease(progress));
            target.m_82546_(point).m_82541_().m_82490_(0.08);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), point.f_82479_, point.f_82480_, point.f_82481_,
                    12, 0.18, 0.18, 0.18, 0.06);
            level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 3, 0.08, 0.08, 0.08, 0.04);
            // The sound plays on ticks whose age is a multiple of 3, so it sounds less often than
            // the particles.
            if (age % 3L == 0L) {
                level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_12019_, SoundSource.PLAYERS, 0.18F, 1.55F);
            }
            return progress >= 1.0;
        }

        // Quadratic ease-out: fast at the start, slowing as it reaches the wearer.
        private static double ease(double value) {
            // At value 0.5 this returns 1 - 0.25 = 0.75; it maps 0 to 0 and 1 to 1.
            return 1.0 - Math.pow(1.0 - value, 2.0);
        }
    }
}
