/*
 * Runs a set of mod-effect powers on the server. setHolding turns a key press or release into at
 * most one power activation, and onPlayerTick drives passive powers on fixed intervals and expires
 * timed state. The hurt, fall, death and interact hooks add reactive powers. All state lives in
 * static concurrent maps keyed by entity UUID or by a dimension-plus-position LampKey, with end
 * times stamped in game ticks and cleared lazily by the tick path. Temporary fire blocks,
 * flickered lamps and drift pocket shells are recorded with their restore data and put back later
 * by the tick path or the return path, while cooldowns for every power share one map through
 * cooling and coolingSilent.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;
import blueduck.compound_v.registry.ItemReg;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public class CommunityPowersHandler {
    /**
     * Key for the private pocket level; sendToPocket and restorePocket look the level up by it and
     * bail out when the server has no such level.
     */
    public static final ResourceKey<Level> DRIFT_POCKET = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("compound_v_tweaks", "drift_pocket"));
    /**
     * Dust options: the vector holds red, green and blue in the 0 to 1 range and the float is the
     * particle scale; beams, bursts and visuals share them.
     */
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.85F, 0.18F), 1.05F);
    private static final DustParticleOptions GREEN = new DustParticleOptions(new Vector3f(0.25F, 1.0F, 0.18F), 1.0F);
    private static final DustParticleOptions ACID = new DustParticleOptions(new Vector3f(0.62F, 1.0F, 0.16F), 1.0F);
    private static final DustParticleOptions PURPLE = new DustParticleOptions(new Vector3f(0.55F, 0.2F, 1.0F), 1.0F);
    private static final DustParticleOptions FIRE = new DustParticleOptions(new Vector3f(1.0F, 0.35F, 0.04F), 1.0F);
    /**
     * The three LAMPLIGHTER dusts are mixed by the fire ribbon, which alternates core and edge,
     * and by the scorch ring, which alternates core and ash.
     */
    private static final DustParticleOptions LAMPLIGHTER_CORE = new DustParticleOptions(new Vector3f(1.0F, 0.72F, 0.12F), 1.18F);
    private static final DustParticleOptions LAMPLIGHTER_EDGE = new DustParticleOptions(new Vector3f(1.0F, 0.18F, 0.02F), 0.95F);
    private static final DustParticleOptions LAMPLIGHTER_ASH = new DustParticleOptions(new Vector3f(0.23F, 0.12F, 0.08F), 0.78F);
    /**
     * Keyed by a name-based UUID that cooling builds from the player UUID plus a power key, not by
     * the player UUID itself; values are the tick at which the cooldown ends.
     */
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * End tick of a charge dash, read by tickMomentum, which deletes the entry once serverTime
     * passes it.
     */
    private static final Map<UUID, Long> CHARGING_UNTIL = new ConcurrentHashMap<>();
    /**
     * End tick of a Rolling Rampage; tickMomentum compares the map it was given against this one
     * by identity to choose rolling behaviour over charge behaviour.
     */
    private static final Map<UUID, Long> ROLLING_UNTIL = new ConcurrentHashMap<>();
    /**
     * Presence marks an active flame stream. Only true is ever stored, so only containsKey
     * matters, and tickLamplighter emits one stream frame per tick while the key exists.
     */
    private static final Map<UUID, Boolean> LAMPLIGHTER_STREAMING = new ConcurrentHashMap<>();
    /**
     * Scorch stacks per burning target UUID. Entries leave on the target's death, on reaching five
     * stacks in applyScorch, or through expireScorch once their end tick passes.
     */
    private static final Map<UUID, ScorchState> LAMPLIGHTER_SCORCHED = new ConcurrentHashMap<>();
    /**
     * Blocks placed by Lamplighter, mapped to the tick at which restoreLamplighterFires clears
     * them; placing again at the same key replaces the end tick.
     */
    private static final Map<LampKey, Long> LAMPLIGHTER_TEMP_FIRE = new ConcurrentHashMap<>();
    /**
     * Counts WaterAnimal kills made while the killer has the DEEP effect; the fifth kill triggers
     * the penalty and resets the counter to zero.
     */
    private static final Map<UUID, Integer> DEEP_FISH_KILLS = new ConcurrentHashMap<>();
    /**
     * Persistent-data key for the form string chosen by formFor; an empty value means no
     * adaptation has happened yet.
     */
    private static final String LIVE_FORM_TAG = "CompoundVTweaksLiveForm";
    private static final String LIVE_FORM_NAME_TAG = "CompoundVTweaksLiveFormName";
    /**
     * Persistent-data key for the Starlight charge integer; setStarlightCharge keeps it at zero or
     * above.
     */
    private static final String STARLIGHT_CHARGE_TAG = "CompoundVTweaksStarlightCharge";
    /**
     * Return point for a player folded into the drift pocket. until is -1 when the player must
     * return by recasting, otherwise it is the pocket-level tick that autoReturnDriftPlayer waits
     * for.
     */
    private static final Map<UUID, DriftReturn> DRIFT_RETURNS = new ConcurrentHashMap<>();
    /**
     * Original block states of the 7 by 6 by 7 pocket shell, saved before the shell is built so
     * that restorePocket can write them back on return.
     */
    private static final Map<UUID, List<SavedBlock>> DRIFT_POCKETS = new ConcurrentHashMap<>();
    /**
     * Selected drift mode per player, 1 to 4; driftMode treats an absent entry as mode 1.
     */
    private static final Map<UUID, Integer> DRIFT_MODES = new ConcurrentHashMap<>();
    /**
     * Amplifier, duration and an end tick, used to re-add Dimensional Drift if crossing dimensions
     * dropped it; each player has at most one pending restore.
     */
    private static final Map<UUID, DriftPowerRestore> DRIFT_POWER_RESTORES = new ConcurrentHashMap<>();
    /**
     * Original lamp state recorded on the first flicker of each lamp, written back four ticks
     * later by restoreStarlightLamps.
     */
    private static final Map<LampKey, LampRestore> LAMP_RESTORES = new ConcurrentHashMap<>();
    /**
     * At most one seeded patch per player. Seeding again replaces it, and losing the effect or
     * leaving the patch's dimension removes it.
     */
    private static final Map<UUID, ToxicPatch> TOXIC_PATCHES = new ConcurrentHashMap<>();

    /**
     * A null selection makes matches accept every effect, so the first power in setHolding's chain
     * that the player has is the one fired.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        setHolding(player, holding, null);
    }

    /**
     * A release only clears Lamplighter's stream; every other branch is a one-shot press. On
     * press, the else-if chain fires the first power whose effect both matches the selection and
     * is active on the player, so at most one power runs per call.
     */
    public static void setHolding(ServerPlayer player, boolean holding, MobEffect selected) {
        if (!holding) {
            // With a null selection, any release stops the stream, not just a Lamplighter release.
            if (matches(selected, ModEffects.LAMPLIGHTER.get())) {
                LAMPLIGHTER_STREAMING.remove(player.m_20148_());
            }
            return;
        }
        // Chain order decides the winner when selected is null and the player has several of these
        // effects; for example, SWAPSTEP beats STARLIGHT.
        if (matches(selected, ModEffects.SWAPSTEP.get()) && player.m_21023_(ModEffects.SWAPSTEP.get())) {
            swapstep(player);
        } else if (matches(selected, ModEffects.STARLIGHT.get()) && player.m_21023_(ModEffects.STARLIGHT.get())) {
            starlight(player);
        } else if (matches(selected, ModEffects.SERPENT.get()) && player.m_21023_(ModEffects.SERPENT.get())) {
            serpent(player);
        } else if (matches(selected, ModEffects.LAMPLIGHTER.get()) && player.m_21023_(ModEffects.LAMPLIGHTER.get())) {
            lamplighter(player);
        } else if (matches(selected, ModEffects.DIMENSIONAL_DRIFT.get()) && player.m_21023_(ModEffects.DIMENSIONAL_DRIFT.get())) {
            dimensionalDrift(player);
        } else if (matches(selected, ModEffects.TOXIC_BLOOM.get()) && player.m_21023_(ModEffects.TOXIC_BLOOM.get())) {
            toxicBloom(player);
        } else if (matches(selected, ModEffects.ROLLING_RAMPAGE.get()) && player.m_21023_(ModEffects.ROLLING_RAMPAGE.get())) {
            startRoll(player);
        } else if (matches(selected, ModEffects.FIRECRACKER.get()) && player.m_21023_(ModEffects.FIRECRACKER.get())) {
            firecracker(player);
        } else if (matches(selected, ModEffects.PERFECT_LIVE_FORM.get()) && player.m_21023_(ModEffects.PERFECT_LIVE_FORM.get())) {
            liveFormActive(player);
        }
    }

    /**
     * Null acts as a wildcard; otherwise effects are compared by identity, which works because
     * each registry entry is a single instance.
     */
    private static boolean matches(MobEffect selected, MobEffect effect) {
        return selected == null || selected == effect;
    }

    /**
     * Runs every timed system for one player: drift bookkeeping first, then each passive power
     * gated by its f_19797_ interval, then momentum and the expiry sweeps.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side is handled, so each power fires once per tick and
        // never from the client copy of the player.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // The drift return and power restore run before any effect check, because their pending
        // entries can outlive the Dimensional Drift effect itself.
        autoReturnDriftPlayer(player);
        restoreDriftPower(player);
        // Sweeps like this one take the current player's level, so with several players they run
        // several times per tick. Each due entry is still handled once because it is removed, and
        // entries in a level with no player present wait.
        restoreStarlightLamps(player.m_284548_());
        // Intervals differ per power: ore scan when f_19797_ is divisible by 12, Starlight and
        // Brightstar by 20, the two growth auras by 18, and Toxic Bloom by 10.
        if (player.m_21023_(ModEffects.ORE_SIGHT.get()) && player.f_19797_ % 12 == 0) {
            oreSight(player);
        }
        if (player.m_21023_(ModEffects.STARLIGHT.get()) && player.f_19797_ % 20 == 0) {
            tickStarlightCharge(player);
        }
        if (player.m_21023_(ModEffects.BRIGHTSTAR.get()) && player.f_19797_ % 20 == 0) {
            brightstar(player);
        }
        if (player.m_21023_(ModEffects.VEGETATIVE_NECROSIS.get()) && player.f_19797_ % 18 == 0) {
            vegetativeNecrosis(player);
        }
        if (player.m_21023_(ModEffects.VERDANT_BLOOM.get()) && player.f_19797_ % 18 == 0) {
            verdantBloom(player);
        }
        // The else-if only clears the patch when the effect is gone; on off-interval ticks with
        // the effect, the patch is kept untouched.
        if (player.m_21023_(ModEffects.TOXIC_BLOOM.get()) && player.f_19797_ % 10 == 0) {
            toxicBloomPassive(player);
        } else if (!player.m_21023_(ModEffects.TOXIC_BLOOM.get())) {
            TOXIC_PATCHES.remove(player.m_20148_());
        }
        // Without the effect the stream marker is dropped, so regaining the effect does not resume
        // an old stream.
        if (player.m_21023_(ModEffects.LAMPLIGHTER.get())) {
            tickLamplighter(player);
        } else {
            LAMPLIGHTER_STREAMING.remove(player.m_20148_());
        }
        if (player.m_21023_(ModEffects.PERFECT_LIVE_FORM.get())) {
            liveFormPassive(player);
        }
        // Noir visions need both the 220 interval and a random draw under 0.35, so they appear far
        // less often than the interval alone allows.
        if (player.m_21023_(ModEffects.NOIR_VISIONS.get()) && player.f_19797_ % 220 == 0 && player.m_217043_().m_188501_() < 0.35F) {
            noirVision(player);
        }
        // Silk Weaver hands the player an item stack on the 120 interval when a draw falls under
        // 0.22.
        if (player.m_21023_(ModEffects.SILK_WEAVER.get()) && player.f_19797_ % 120 == 0 && player.m_217043_().m_188501_() < 0.22F) {
            player.m_19983_(new ItemStack(Items.f_42401_));
            player.m_5661_(Component.m_237113_("Silk spasms from your skin."), true);
        }
        // Both momentum maps are ticked every tick, and tickMomentum returns at once for a player
        // with no entry. The arguments are speed, base damage and dust, for the charge and the
        // roll respectively.
        tickMomentum(player, CHARGING_UNTIL, 2.8, 8.0F, FIRE);
        tickMomentum(player, ROLLING_UNTIL, 1.95, 6.0F, GOLD);
        // Fire and scorch expiry compare end ticks against this player's level time.
        restoreLamplighterFires(player.m_284548_());
        expireScorch(player.m_284548_());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns are stamped in the running world's game time.
        COOLDOWNS.clear();
    }

    /**
     * Two independent checks: the attacker's Serpent effect applies an effect to the victim, and
     * the victim's Silk Weaver reacts to large hits. Both can apply to one event.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player && player.m_21023_(ModEffects.SERPENT.get())) {
            // The applied amplifier is the Serpent amplifier plus one, lasting 100 ticks; Serpent
            // amplifier 0 gives amplifier 1 here.
            event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, player.m_21124_(ModEffects.SERPENT.get()).m_19564_() + 1));
            event.getEntity().m_9236_().m_5594_(null, event.getEntity().m_20183_(), SoundEvents.f_12434_, SoundSource.PLAYERS, 0.35F, 1.65F);
        }
        // Only hits above 4 damage yield items. Hits above 7 can also cocoon, at most once per 280
        // ticks through the silent cooldown.
        if (event.getEntity() instanceof ServerPlayer victim && victim.m_21023_(ModEffects.SILK_WEAVER.get()) && event.getAmount() > 4.0F) {
            victim.m_19983_(new ItemStack(Items.f_42401_, 1 + victim.m_217043_().m_188503_(2)));
            if (event.getAmount() > 7.0F && !coolingSilent(victim, "silk_cocoon", 280)) {
                silkCocoon(victim);
            }
        }
    }

    /**
     * A landing from at least 3 blocks damages and pushes away living entities around the player,
     * then shrinks the fall distance used for the player's own landing.
     */
    @SubscribeEvent
    public void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_21023_(ModEffects.IMPACT_LANDING.get()) || event.getDistance() < 3.0F) {
            return;
        }
        int amp = amplifier(player, ModEffects.IMPACT_LANDING.get());
        // Damage scales with distance and is capped at 18; a 10-block fall at amplifier 1 gives 10
        // × 1.05 = 10.5.
        float damage = Math.min(18.0F, event.getDistance() * (0.8F + amp * 0.25F));
        Vec3 center = player.m_20182_();
        // The radius grows one block per amplifier level from a 2.2 base, and the player is
        // excluded from the query.
        for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(2.2 + amp), living -> living != player && living.m_6084_())) {
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            Vec3 away = target.m_20182_().m_82546_(center).m_82541_();
            // The push runs horizontally away from the landing point with a fixed 0.25 lift; only
            // x and z of the unit direction are used.
            target.m_5997_(away.f_82479_ * 0.55, 0.25, away.f_82481_ * 0.55);
            target.f_19812_ = true;
        }
        player.m_284548_().m_8767_(ParticleTypes.f_123813_, center.f_82479_, player.m_20186_() + 0.1, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        // Keeps 35% of the distance for the landing, so a 20-block fall is handled as 7 blocks.
        event.setDistance(event.getDistance() * 0.35F);
    }

    /**
     * Three independent reactions to any death: Live Form adaptation for a killer with the effect,
     * the DEEP penalty counter, and scorch cleanup.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Each kill overwrites the stored form and name, so the most recent kill decides the
        // active form.
        if (event.getSource().m_7639_() instanceof ServerPlayer player && player.m_21023_(ModEffects.PERFECT_LIVE_FORM.get())) {
            String form = formFor(event.getEntity());
            String name = event.getEntity().m_6095_().m_20676_().getString();
            player.getPersistentData().m_128359_(LIVE_FORM_TAG, form);
            player.getPersistentData().m_128359_(LIVE_FORM_NAME_TAG, name);
            player.m_5661_(Component.m_237113_("Perfect Live Form adapted: " + name + " (" + form + ")"), true);
            // The burst colour comes from particleForForm, so the kill shows the new form's colour
            // at the victim's position.
            burst(player.m_284548_(), event.getEntity().m_20182_(), particleForForm(form), 34);
        }
        if (event.getSource().m_7639_() instanceof ServerPlayer player && player.m_21023_(EffectReg.DEEP.get()) && event.getEntity() instanceof WaterAnimal) {
            // merge starts at 1 for a new player and adds 1 per kill; after the penalty the
            // counter is reset rather than removed.
            int kills = DEEP_FISH_KILLS.merge(player.m_20148_(), 1, Integer::sum);
            if (kills >= 5) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1));
                player.m_5661_(Component.m_237113_("The sea turns against you."), true);
                DEEP_FISH_KILLS.put(player.m_20148_(), 0);
            }
        }
        // Runs for every death regardless of killer, so a dead entity's scorch stacks cannot carry
        // over.
        LAMPLIGHTER_SCORCHED.remove(event.getEntity().m_20148_());
    }

    /**
     * Turns an Animal into a buffed, renamed creature when the player uses one of three compound
     * items on it.
     */
    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Only server-side interactions with Animal targets are handled; every other interaction
        // continues normally.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof Animal animal) || player.m_9236_().f_46443_) {
            return;
        }
        ItemStack stack = event.getItemStack();
        // Any of the three compound items triggers the charge; any other held stack leaves the
        // event untouched.
        if (!stack.m_150930_(ItemReg.COMPOUND_V.get()) && !stack.m_150930_(ItemReg.TEMP_V.get()) && !stack.m_150930_(ItemReg.V1.get())) {
            return;
        }
        // Three effects for 24000 ticks each at amplifier 1, then a new name prefixed with
        // V-Charged.
        animal.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 24000, 1));
        animal.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 24000, 1));
        animal.m_7292_(new MobEffectInstance(MobEffects.f_19616_, 24000, 1));
        animal.m_6593_(Component.m_237113_("V-Charged " + animal.m_6095_().m_20676_().getString()));
        animal.m_20340_(true);
        // The stack is only shrunk when the ability flag f_35937_ is false.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // Cancelling stops the normal entity interaction from also running for this click.
        event.setCanceled(true);
        player.m_5661_(Component.m_237113_("The animal is V-charged and unstable."), true);
    }

    /**
     * The cooldown is stamped before the target search, so a miss still costs the 50 ticks.
     */
    private static void swapstep(ServerPlayer player) {
        if (cooling(player, "swapstep", 50)) return;
        LivingEntity target = findLookTarget(player, 18.0, 0.75F);
        if (target == null) { miss(player); return; }

        // Both positions and the caster's rotation are captured first, because the first teleport
        // moves the player before the target is moved.
        Vec3 playerPos = player.m_20182_();
        Vec3 targetPos = target.m_20182_();
        float playerYRot = player.m_146908_();
        float playerXRot = player.m_146909_();

        // Swap positions via teleportTo
        player.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        target.m_6021_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);

        // Keep the caster's facing after the teleport
        player.m_146922_(playerYRot);
        player.m_146926_(playerXRot);

        // The swapped target receives two effects: one for 80 ticks, another for 45 ticks at
        // amplifier 1.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 1));
        // The beam joins the two pre-swap positions at half of each entity's height, so it traces
        // the exchange rather than the new spots.
        beam(player.m_284548_(), playerPos.m_82520_(0, player.m_20206_() * 0.5, 0), targetPos.m_82520_(0, target.m_20206_() * 0.5, 0), PURPLE, 18);
        burst(player.m_284548_(), playerPos, PURPLE, 26);
        burst(player.m_284548_(), targetPos, PURPLE, 26);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.85F, 1.35F);
    }

    /**
     * When m_6144_ holds, this casts the area pulse with a 90-tick cooldown; otherwise it fires a
     * 38-tick targeted beam that spends stored charge.
     */
    private static void starlight(ServerPlayer player) {
        if (cooling(player, "starlight", player.m_6144_() ? 90 : 38)) return;
        if (player.m_6144_()) {
            starlightPulse(player);
            return;
        }
        // The spend is capped by both stored charge and 30 + 7 per lamp; charge 50 with 2 lamps
        // spends min(50, 44) = 44, leaving 6.
        int charge = starlightCharge(player);
        // With flicker true, starlightLampBoost also toggles nearby lamps, so firing changes
        // blocks as a side effect.
        int lamps = starlightLampBoost(player, true);
        int spend = Math.min(charge, 30 + lamps * 7);
        setStarlightCharge(player, charge - spend);
        LivingEntity target = findLookTarget(player, 22.0, 0.75F);
        // With no target the beam still draws to a point 18 blocks along the view.
        Vec3 end = target == null ? player.m_146892_().m_82549_(player.m_20154_().m_82490_(18.0)) : target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
        beam(player.m_284548_(), player.m_146892_(), end, GOLD, 22 + lamps * 2);
        // Two side beams offset 0.12 on x are added only for a spend above 12 or when at least one
        // lamp is found.
        if (spend > 12 || lamps > 0) {
            beam(player.m_284548_(), player.m_146892_().m_82520_(0.12, 0, 0), end, GOLD, 16);
            beam(player.m_284548_(), player.m_146892_().m_82520_(-0.12, 0, 0), end, GOLD, 16);
        }
        if (target != null) {
            int amp = amplifier(player, ModEffects.STARLIGHT.get());
            // Damage sums each input; amplifier 0, spend 44 and 2 lamps give 6 + 5.28 + 2.8 =
            // 14.08.
            target.m_6469_(player.m_269291_().m_269425_(), 6.0F + amp * 2.0F + spend * 0.12F + lamps * 1.4F);
            // Duration grows with amplifier, spend and lamps; the same numbers give 70 + 44 + 30 =
            // 144 ticks.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 70 + amp * 25 + spend + lamps * 15, 0));
            if (spend >= 20 || lamps >= 2) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 65, 1));
            }
        }
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.65F + lamps * 0.04F, 1.6F);
    }

    /**
     * By default a damaging beam. When m_6144_ holds at amplifier 1 or higher, it becomes a
     * support beam on the target or, with no target, a support pulse around the caster.
     */
    private static void serpent(ServerPlayer player) {
        if (cooling(player, "serpent", player.m_6144_() ? 55 : 35)) return;
        LivingEntity target = findLookTarget(player, 16.0, 0.75F);
        int amp = amplifier(player, ModEffects.SERPENT.get());

        // The support pulse only replaces the miss; with a target, the same condition supports
        // that target instead.
        if (target == null && player.m_6144_() && amp >= 1) {
            serpentSupportPulse(player, amp);
            return;
        }
        if (target == null) { miss(player); return; }

        beam(player.m_284548_(), player.m_146892_(), target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0), ACID, 16);
        if (player.m_6144_() && amp >= 1) {
            // The m_5634_ amount grows 2 per amplifier from 5, so amplifier 1 gives 7, and three
            // effects are removed from the target.
            target.m_5634_(5.0F + amp * 2.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0));
            target.m_21195_(MobEffects.f_19614_);
            target.m_21195_(MobEffects.f_19615_);
            target.m_21195_(MobEffects.f_19604_);
            burst(player.m_284548_(), target.m_20182_(), GREEN, 18);
        } else {
            // Offensive branch: 4 + amplifier damage and two effects, then an acidCloud around the
            // target that also reaches bystanders.
            target.m_6469_(player.m_269291_().m_269425_(), 4.0F + amp);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120 + amp * 40, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55 + amp * 15, 0));
            acidCloud(player, target.m_20182_(), amp);
        }
    }

    /**
     * Every press needs the ignition condition. If m_6144_ holds it casts the fire wall; otherwise
     * the stream starts and a lash fires at most once per 6 ticks.
     */
    private static void lamplighter(ServerPlayer player) {
        int amp = amplifier(player, ModEffects.LAMPLIGHTER.get());
        // The check fails unless the amplifier reaches the V1 tier or one of the two checked held
        // stacks is Items.f_42409_.
        if (!canIgniteLamplighter(player, amp)) {
            player.m_5661_(Component.m_237113_("Lamplighter needs flint and steel."), true);
            return;
        }

        if (player.m_6144_()) {
            lamplighterFireWall(player, amp);
            return;
        }

        // While the lash is on cooldown, the stream is still marked, so a held press keeps
        // streaming between lashes.
        if (coolingSilent(player, "lamplighter_lash", 6)) {
            LAMPLIGHTER_STREAMING.put(player.m_20148_(), true);
            return;
        }
        LAMPLIGHTER_STREAMING.put(player.m_20148_(), true);
        lamplighterLash(player, amp);
    }

    /**
     * Per-tick work for a Lamplighter holder: the V1 self-effect refresh and, while marked, one
     * stream frame.
     */
    private static void tickLamplighter(ServerPlayer player) {
        int amp = amplifier(player, ModEffects.LAMPLIGHTER.get());
        // The 42-tick effect is reapplied every 30 ticks, overlapping by 12, so it does not lapse
        // between refreshes.
        if (isLamplighterV1(amp) && player.f_19797_ % 30 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 42, 0, false, false, true));
        }
        if (!LAMPLIGHTER_STREAMING.containsKey(player.m_20148_())) return;
        // Losing the ignition condition mid-stream ends the stream instead of just skipping a
        // frame.
        if (!canIgniteLamplighter(player, amp)) {
            LAMPLIGHTER_STREAMING.remove(player.m_20148_());
            return;
        }
        lamplighterStreamFrame(player, amp);
    }

    /**
     * Single-shot attack whose range and damage grow with amplifier, nearby fuel blocks and the V1
     * tier.
     */
    private static void lamplighterLash(ServerPlayer player, int amp) {
        int sources = lamplighterFireSources(player);
        boolean v1 = isLamplighterV1(amp);
        // Range is capped at 34; amplifier 2 with 10 sources at V1 gives 18 + 6 + 9 + 5 = 38, cut
        // to 34.
        double range = Math.min(34.0, 18.0 + amp * 3.0 + sources * 0.9 + (v1 ? 5.0 : 0.0));
        LivingEntity target = findLookTarget(player, range, 0.9F);
        Vec3 start = lamplighterHand(player);
        // Without a target, the ribbon ends at the first block collider or at full range, and
        // fewer ribbon steps are drawn.
        Vec3 end = target == null ? blockOrAirEnd(player, range) : target.m_20182_().m_82520_(0, target.m_20206_() * 0.54, 0);
        proceduralFireRibbon(player.m_284548_(), start, end, player.f_19797_, target == null ? 18 : 26, 0.13 + amp * 0.015, v1);

        if (target != null) {
            // At amplifier 0 with no sources and not V1, damage is 5.5. The m_20254_ value uses
            // integer division, so 5 sources add 2.
            float damage = (float) (5.5 + amp * 1.35 + sources * 0.45 + (v1 ? 2.4 : 0.0));
            target.m_20254_(7 + amp * 2 + sources / 2);
            target.m_6469_(player.m_269291_().m_269549_(), damage);
            knockAlongLook(player, target, 0.36 + amp * 0.04);
            // A lash adds 2 scorch stacks, or 3 at V1, so three ordinary lashes reach the 5-stack
            // combustion.
            applyScorch(player, target, v1 ? 3 : 2, amp, sources);
        } else if (player.m_217043_().m_188501_() < 0.45F + sources * 0.03F) {
            igniteAtLook(player, end);
        }
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.75F, v1 ? 0.78F : 1.0F);
    }

    /**
     * One stream tick: draws the ribbon, then treats the space in front of the hand as a widening
     * cone and hits whatever is inside it.
     */
    private static void lamplighterStreamFrame(ServerPlayer player, int amp) {
        int sources = lamplighterFireSources(player);
        boolean v1 = isLamplighterV1(amp);
        // Shorter than the lash and capped at 22; amplifier 1 with 4 sources gives 9 + 2 + 1.8 =
        // 12.8.
        double range = Math.min(22.0, 9.0 + amp * 2.0 + sources * 0.45 + (v1 ? 4.0 : 0.0));
        Vec3 start = lamplighterHand(player);
        Vec3 end = blockOrAirEnd(player, range);
        ServerLevel level = player.m_284548_();
        proceduralFireRibbon(level, start, end, player.f_19797_, 12 + amp * 2, 0.18 + amp * 0.018 + sources * 0.006, v1);

        if (player.f_19797_ % 3 == 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.18F, v1 ? 0.68F : 0.88F);
        }

        Vec3 look = player.m_20154_().m_82541_();
        // Uses the real distance to the block hit, so the cone stops at walls.
        double actualRange = start.m_82554_(end);
        // Base cone radius; amplifier 0 with no sources and not V1 gives 1.05.
        double radius = 1.05 + amp * 0.12 + sources * 0.025 + (v1 ? 0.28 : 0.0);
        // Broad phase: the player's box extended along the look over the actual range and grown by
        // radius + 0.6, large enough to hold the cone; the loop below does the exact test.
        AABB area = player.m_20191_().m_82369_(look.m_82490_(actualRange)).m_82400_(radius + 0.6);
        int hit = 0;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area, living -> living != player && living.m_6084_() && player.m_142582_(living))) {
            Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.52, 0);
            Vec3 fromStart = center.m_82546_(start);
            // Projecting the target's chest point onto the unit look gives its distance along the
            // stream axis.
            double projection = fromStart.m_82526_(look);
            // Skips anything behind the hand or more than 0.65 past the stream end.
            if (projection < 0.0 || projection > actualRange + 0.65) continue;
            Vec3 nearest = start.m_82549_(look.m_82490_(projection));
            // The cone widens 0.035 per block, so radius 1.05 at 10 blocks becomes 1.40.
            double coneRadius = radius + projection * 0.035;
            // Squared distances are compared, so no square root is taken per target.
            if (center.m_82557_(nearest) > coneRadius * coneRadius) continue;
            hit++;
            target.m_20254_(4 + amp + sources / 3);
            // Damage and a scorch stack land when f_19797_ is divisible by 4, with only the ring
            // visual on other even values; the m_20254_ value is refreshed every frame.
            if (player.f_19797_ % 4 == 0) {
                float damage = (float) (1.15 + amp * 0.30 + sources * 0.08 + (v1 ? 0.55 : 0.0));
                target.m_6469_(player.m_269291_().m_269549_(), damage);
                applyScorch(player, target, v1 ? 2 : 1, amp, sources);
            } else if (player.f_19797_ % 2 == 0) {
                scorchVisual(level, target, stackCount(target));
            }
            knockAlongLook(player, target, 0.08 + amp * 0.015);
            // Caps hits per frame at 5 + amplifier; which targets count first depends on the order
            // the query returns them.
            if (hit >= 5 + amp) break;
        }

        // Placing a block at the stream end is tried when f_19797_ is divisible by 8, with odds
        // rising from 0.35.
        if (player.f_19797_ % 8 == 0 && player.m_217043_().m_188501_() < 0.35F + sources * 0.03F + (v1 ? 0.22F : 0.0F)) {
            igniteAtLook(player, end);
        }
    }

    /**
     * Builds a temporary line of Blocks.f_50083_ across the view at the aimed ground point, then
     * damages and scorches everything near it.
     */
    private static void lamplighterFireWall(ServerPlayer player, int amp) {
        int sources = lamplighterFireSources(player);
        boolean v1 = isLamplighterV1(amp);
        // The cooldown shrinks with amplifier and sources but not below 34; amplifier 1 with 10
        // sources gives 60 − 4 − 20 = 36.
        if (cooling(player, "lamplighter_wall", Math.max(34, 60 - amp * 4 - sources * 2))) return;

        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down leaves no horizontal direction, so +z is used to keep the
        // wall defined.
        if (horizontal.m_82556_() < 0.01) horizontal = new Vec3(0.0, 0.0, 1.0);
        horizontal = horizontal.m_82541_();
        // Rotating (x, z) to (−z, x) gives the horizontal perpendicular, which spans the wall
        // sideways.
        Vec3 right = new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_);
        Vec3 hit = blockOrAirEnd(player, 16.0 + amp * 2.0 + sources * 0.6);
        BlockPos center = groundedFirePos(level, BlockPos.m_274446_(hit));
        // Half-width in blocks, capped at 7, so the wall is at most 15 blocks long; amplifier 1
        // with 3 sources and not V1 gives 2 + 1 + 1 = 4, a 9-block wall.
        int half = Math.min(7, 2 + amp + sources / 3 + (v1 ? 2 : 0));
        // One end tick for every block of this wall; amplifier 0 with no sources and not V1 gives
        // 100 ticks.
        long until = level.m_46467_() + 20L * (5 + amp + sources / 2 + (v1 ? 4 : 0));

        int placed = 0;
        for (int i = -half; i <= half; i++) {
            // Depth rows extend forward from the center line: two rows normally, three at V1.
            for (int depth = 0; depth <= (v1 ? 2 : 1); depth++) {
                Vec3 offset = right.m_82490_(i).m_82549_(horizontal.m_82490_(depth));
                // Offsets are rounded to whole blocks and each column is grounded separately, so
                // the wall follows uneven terrain. Diagonal walls can round two offsets onto one
                // block, which is accepted again and counted twice.
                BlockPos pos = groundedFirePos(level, center.m_7918_((int) Math.round(offset.f_82479_), 0, (int) Math.round(offset.f_82481_)));
                if (placeTemporaryFire(level, pos, until)) {
                    placed++;
                    Vec3 flame = pos.m_252807_();
                    level.m_8767_(LAMPLIGHTER_CORE, flame.f_82479_, flame.f_82480_ + 0.15, flame.f_82481_, 6, 0.18, 0.22, 0.18, 0.02);
                }
            }
        }

        Vec3 wallCenter = center.m_252807_();
        level.m_8767_(ParticleTypes.f_123744_, wallCenter.f_82479_, wallCenter.f_82480_ + 0.45, wallCenter.f_82481_, 35 + placed * 2, half * 0.55, 0.42, 0.80, 0.05);
        level.m_8767_(ParticleTypes.f_123762_, wallCenter.f_82479_, wallCenter.f_82480_ + 0.6, wallCenter.f_82481_, Math.max(10, placed), half * 0.42, 0.35, 0.60, 0.03);
        level.m_5594_(null, center, SoundEvents.f_11705_, SoundSource.PLAYERS, 0.95F, v1 ? 0.70F : 0.86F);

        // The damage box is centered on the wall's middle block and spans half + 1.5 on both
        // horizontal axes and 2 vertically, so it stays square even when the wall is diagonal.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(center).m_82377_(half + 1.5, 2.0, half + 1.5), living -> living != player && living.m_6084_())) {
            target.m_20254_(7 + amp * 2);
            target.m_6469_(player.m_269291_().m_269549_(), (float) (4.0 + amp + sources * 0.30 + (v1 ? 2.0 : 0.0)));
            applyScorch(player, target, v1 ? 3 : 2, amp, sources);
        }
    }

    /**
     * V1 ignores held items; below that tier, one of the two checked hand stacks must be
     * Items.f_42409_.
     */
    private static boolean canIgniteLamplighter(ServerPlayer player, int amp) {
        return isLamplighterV1(amp) || player.m_21205_().m_150930_(Items.f_42409_) || player.m_21206_().m_150930_(Items.f_42409_);
    }

    /**
     * Amplifier 2 and above counts as the V1 tier across all Lamplighter formulas.
     */
    private static boolean isLamplighterV1(int amp) {
        return amp >= 2;
    }

    /**
     * Scans an 11 by 7 by 11 box around the player for fuel blocks and stops at 10, so results
     * range from 0 to 10 and every formula using sources stays bounded.
     */
    private static int lamplighterFireSources(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int sources = 0;
        BlockPos center = player.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-5, -3, -5), center.m_7918_(5, 3, 5))) {
            BlockState state = level.m_8055_(pos);
            if (isLamplighterFuelSource(state) && ++sources >= 10) return sources;
        }
        return sources;
    }

    /**
     * Twelve block types count as fuel; the match is by block, not by state.
     */
    private static boolean isLamplighterFuelSource(BlockState state) {
        return state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_50450_)
                || state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_)
                || state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_)
                || state.m_60713_(Blocks.f_50139_) || state.m_60713_(Blocks.f_50140_)
                || state.m_60713_(Blocks.f_50681_) || state.m_60713_(Blocks.f_50682_);
    }

    /**
     * Point offset from the eye: 0.36 forward, 0.22 toward the main-arm side and 0.34 down.
     */
    private static Vec3 lamplighterHand(ServerPlayer player) {
        Vec3 look = player.m_20154_().m_82541_();
        // Look crossed with up points to the player's right; when looking straight up or down it
        // is near zero, so the x axis is used instead.
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0));
        if (right.m_82556_() < 0.001) right = new Vec3(1, 0, 0);
        right = right.m_82541_();
        double side = player.m_5737_() == HumanoidArm.RIGHT ? 0.22 : -0.22;
        return player.m_146892_()
                .m_82549_(look.m_82490_(0.36))
                .m_82549_(right.m_82490_(side))
                .m_82520_(0, -0.34, 0);
    }

    /**
     * Ray-casts block colliders only, ignoring fluids, and returns the hit point, or the
     * full-range point on a miss.
     */
    private static Vec3 blockOrAirEnd(ServerPlayer player, double range) {
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
    }

    /**
     * Draws a spiralling particle ribbon from start to end; tick advances the phase so consecutive
     * frames animate.
     */
    private static void proceduralFireRibbon(ServerLevel level, Vec3 start, Vec3 end, int tick, int steps, double radius, boolean v1) {
        Vec3 line = end.m_82546_(start);
        double length = line.m_82553_();
        // A near-zero segment has no direction to normalise, so nothing is drawn.
        if (length < 0.05) return;
        Vec3 forward = line.m_82541_();
        Vec3 right = forward.m_82537_(new Vec3(0, 1, 0));
        // A vertical line makes the cross with up vanish, so the x axis is crossed instead; right
        // and up then form an orthonormal frame around the line.
        if (right.m_82556_() < 0.001) right = forward.m_82537_(new Vec3(1, 0, 0));
        right = right.m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();
        double phaseBase = tick * (v1 ? 0.48 : 0.34);
        // The index starts at 1, so points run from the first step to the end point and never sit
        // on the start itself.
        for (int index = 1; index <= steps; index++) {
            double t = (double) index / steps;
            // taper is 0 at both ends and 1 mid-line, so the spiral is widest in the middle and
            // narrows to 0.35 × radius at the end; t = 0.5 with radius 0.13 gives 0.13 × 1.30 =
            // 0.169 when not V1.
            double taper = Math.sin(t * Math.PI);
            double phase = phaseBase + t * Math.PI * (v1 ? 7.0 : 5.2);
            double wave = radius * (0.35 + taper * (v1 ? 1.25 : 0.95));
            // The up component uses 1.27 times the phase and 0.62 of the amplitude, so the path
            // traces an uneven loop rather than a circle.
            Vec3 swirl = right.m_82490_(Math.cos(phase) * wave)
                    .m_82549_(up.m_82490_(Math.sin(phase * 1.27) * wave * 0.62));
            // A small sine bob plus a rise of up to 0.05 toward the end lifts the ribbon.
            Vec3 heatRise = new Vec3(0, Math.sin(phase + tick * 0.11) * 0.035 + t * 0.05, 0);
            Vec3 point = start.m_82549_(line.m_82490_(t)).m_82549_(swirl).m_82549_(heatRise);
            // Even indices use the core dust and odd ones the edge dust; every third and every
            // sixth point add extra particles, more of them at V1.
            level.m_8767_(index % 2 == 0 ? LAMPLIGHTER_CORE : LAMPLIGHTER_EDGE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.012, 0.012, 0.012, 0.0);
            if (index % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, v1 ? 2 : 1, 0.04, 0.035, 0.04, 0.006);
            }
            if (index % 6 == 0) {
                level.m_8767_(v1 ? ParticleTypes.f_123778_ : ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.035, 0.03, 0.035, 0.004);
            }
        }
    }

    /**
     * Adds stacks to the target's scorch state and refreshes its end tick on every hit; at 5
     * stacks the state is removed and the target combusts.
     */
    private static void applyScorch(ServerPlayer player, LivingEntity target, int amount, int amp, int sources) {
        long now = serverTime(player);
        UUID id = target.m_20148_();
        ScorchState state = LAMPLIGHTER_SCORCHED.get(id);
        // An expired state is replaced, so stale stacks never add to new ones.
        if (state == null || state.until < now) {
            state = new ScorchState();
        }
        // Stacks cap at 5; ordinary lashes give 2, 4, then min(5, 6) = 5 on the third.
        state.stacks = Math.min(5, state.stacks + amount);
        // Lifetime is 7 seconds plus amplifier plus half the sources; amplifier 1 with 4 sources
        // gives 20 × 10 = 200 ticks from now.
        state.until = now + (20L * (7 + amp + sources / 2));
        state.caster = player.m_20148_();
        LAMPLIGHTER_SCORCHED.put(id, state);
        scorchVisual(player.m_284548_(), target, state.stacks);
        // The entry is removed before the blast, so the target starts again from zero stacks.
        if (state.stacks >= 5) {
            LAMPLIGHTER_SCORCHED.remove(id);
            combustScorched(player, target, amp, sources);
        }
    }

    /**
     * Returns 0 for targets without a state; an expired state still reports its stacks until
     * expireScorch runs.
     */
    private static int stackCount(LivingEntity target) {
        ScorchState state = LAMPLIGHTER_SCORCHED.get(target.m_20148_());
        return state == null ? 0 : state.stacks;
    }

    /**
     * Draws a rotating ring of dusts at chest height whose size and point count grow with stacks.
     */
    private static void scorchVisual(ServerLevel level, LivingEntity target, int stacks) {
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
        // The radius is the entity's m_20205_ value times 0.48 plus 0.05 per stack.
        double radius = target.m_20205_() * (0.48 + stacks * 0.05);
        // Stacks are never negative here, so this is simply 5 + stacks, giving 10 points at 5
        // stacks.
        int points = Math.max(5, 5 + stacks);
        // Adding the entity id times 13 offsets each target's rotation, so nearby rings do not
        // move in step.
        double spin = (level.m_46467_() + target.m_19879_() * 13L) * 0.18;
        for (int i = 0; i < points; i++) {
            // Points are evenly spaced round the circle, with a small vertical wobble from
            // sin(angle × 1.4).
            double angle = spin + i * Math.PI * 2.0 / points;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius, Math.sin(angle * 1.4) * 0.18, Math.sin(angle) * radius);
            level.m_8767_(i % 2 == 0 ? LAMPLIGHTER_CORE : LAMPLIGHTER_ASH, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
        }
    }

    /**
     * Scorch detonation: damages, applies m_20254_ to and throws back every living entity near the
     * primary target, the primary included, with damage falling off by distance.
     */
    private static void combustScorched(ServerPlayer player, LivingEntity primary, int amp, int sources) {
        ServerLevel level = player.m_284548_();
        boolean v1 = isLamplighterV1(amp);
        Vec3 center = primary.m_20182_().m_82520_(0, primary.m_20206_() * 0.48, 0);
        // Blast radius; amplifier 0 with no sources and not V1 gives 1.9.
        double radius = 1.9 + amp * 0.22 + sources * 0.045 + (v1 ? 0.70 : 0.0);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, v1 ? 2 : 1, 0.08, 0.08, 0.08, 0.0);
        level.m_8767_(LAMPLIGHTER_CORE, center.f_82479_, center.f_82480_, center.f_82481_, 48 + amp * 8 + sources * 2, radius * 0.35, radius * 0.26, radius * 0.35, 0.08);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 34 + amp * 6, radius * 0.34, radius * 0.22, radius * 0.34, 0.07);
        level.m_5594_(null, primary.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.75F, v1 ? 1.35F : 1.55F);

        // Only the caster is excluded, so the primary target is hit by its own blast.
        for (LivingEntity living : level.m_6443_(LivingEntity.class, primary.m_20191_().m_82400_(radius), candidate -> candidate != player && candidate.m_6084_())) {
            // Distance is floored at 0.2, so the primary itself, at distance 0, is treated as 0.2
            // away.
            double distance = Math.max(0.2, living.m_20182_().m_82554_(primary.m_20182_()));
            // The falloff factor is 1 − distance/(radius + 0.5), floored at 0.35. With radius 1.9
            // and base 7, a target 1.2 away takes 7 × 0.5 = 3.5, and the primary takes 7 × 0.917 ≈
            // 6.42.
            float damage = (float) ((7.0 + amp * 1.4 + sources * 0.35 + (v1 ? 3.0 : 0.0)) * Math.max(0.35, 1.0 - distance / (radius + 0.5)));
            living.m_6469_(player.m_269291_().m_269549_(), damage);
            living.m_20254_(5 + amp * 2 + (v1 ? 4 : 0));
            Vec3 away = living.m_20182_().m_82546_(primary.m_20182_());
            // Entities at the primary's exact horizontal spot are not pushed, since the offset has
            // no direction to normalise.
            if (away.m_165925_() > 0.001) {
                away = away.m_82541_();
                living.m_5997_(away.f_82479_ * 0.50, 0.24 + amp * 0.03, away.f_82481_ * 0.50);
                living.f_19812_ = true;
            }
        }
    }

    /**
     * Sweeps every target's state, not just this player's victims, and drops those whose end tick
     * has passed.
     */
    private static void expireScorch(ServerLevel level) {
        long now = level.m_46467_();
        LAMPLIGHTER_SCORCHED.entrySet().removeIf(entry -> entry.getValue().until < now);
    }

    /**
     * Pushes the target along the caster's horizontal facing with lift 0.04 + strength × 0.2, so
     * strength 0.36 gives 0.112; a straight-up or straight-down look skips the push.
     */
    private static void knockAlongLook(ServerPlayer player, LivingEntity target, double strength) {
        Vec3 look = new Vec3(player.m_20154_().f_82479_, 0.0, player.m_20154_().f_82481_);
        if (look.m_82556_() < 0.001) return;
        look = look.m_82541_();
        target.m_5997_(look.f_82479_ * strength, 0.04 + strength * 0.20, look.f_82481_ * strength);
        target.f_19812_ = true;
    }

    /**
     * Places one temporary block at the grounded end point for 4 + amplifier seconds.
     */
    private static void igniteAtLook(ServerPlayer player, Vec3 end) {
        ServerLevel level = player.m_284548_();
        BlockPos pos = groundedFirePos(level, BlockPos.m_274446_(end));
        placeTemporaryFire(level, pos, level.m_46467_() + 20L * (4 + amplifier(player, ModEffects.LAMPLIGHTER.get())));
    }

    /**
     * Walks down at most 5 blocks from origin. An empty block (the m_60795_ check) over a
     * non-empty one is returned, a non-empty block returns the block above it, and otherwise the
     * walk continues; after five empty steps it falls back to origin.
     */
    private static BlockPos groundedFirePos(ServerLevel level, BlockPos origin) {
        BlockPos pos = origin;
        for (int i = 0; i < 5; i++) {
            BlockState state = level.m_8055_(pos);
            // Suppose origin and the block below it are empty and the one under that is not. Step
            // one moves down, and step two returns that empty block resting on the filled one.
            if (state.m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_()) return pos;
            if (!state.m_60795_()) return pos.m_7494_();
            pos = pos.m_7495_();
        }
        return origin;
    }

    /**
     * Sets Blocks.f_50083_ only into an empty block or one already holding it, and only above a
     * non-empty block; each success records or refreshes an expiry.
     */
    private static boolean placeTemporaryFire(ServerLevel level, BlockPos pos, long until) {
        BlockState current = level.m_8055_(pos);
        if (!current.m_60795_() && !current.m_60713_(Blocks.f_50083_)) return false;
        if (level.m_8055_(pos.m_7495_()).m_60795_()) return false;
        level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
        // Dimension plus position forms the key, so the same coordinates in different levels stay
        // separate.
        LAMPLIGHTER_TEMP_FIRE.put(new LampKey(level.m_46472_(), pos.m_7949_()), until);
        return true;
    }

    /**
     * Clears due blocks in this level; entries for other dimensions, or not yet due, are kept.
     */
    private static void restoreLamplighterFires(ServerLevel level) {
        long now = level.m_46467_();
        LAMPLIGHTER_TEMP_FIRE.entrySet().removeIf(entry -> {
            LampKey key = entry.getKey();
            if (!key.dimension().equals(level.m_46472_()) || entry.getValue() > now) {
                return false;
            }
            // The block is only cleared if it still holds Blocks.f_50083_, so anything placed
            // there since is left alone; the entry is dropped either way.
            if (level.m_8055_(key.pos()).m_60713_(Blocks.f_50083_)) {
                level.m_7731_(key.pos(), Blocks.f_50016_.m_49966_(), 3);
            }
            return true;
        });
    }

    /**
     * Starts a charge dash that tickMomentum drives for 22 + 5 × amplifier ticks, behind a 70-tick
     * cooldown.
     */
    private static void startCharge(ServerPlayer player) {
        if (cooling(player, "charge", 70)) return;
        CHARGING_UNTIL.put(player.m_20148_(), serverTime(player) + 22L + amplifier(player, ModEffects.CHARGE.get()) * 5L);
        player.m_5661_(Component.m_237113_("Charge!"), true);
    }

    /**
     * Starts a roll for 42 + 8 × amplifier ticks, after a 55-tick cooldown; amplifier 1 rolls for
     * 50 ticks.
     */
    private static void startRoll(ServerPlayer player) {
        if (cooling(player, "rolling", 55)) return;
        ROLLING_UNTIL.put(player.m_20148_(), serverTime(player) + 42L + amplifier(player, ModEffects.ROLLING_RAMPAGE.get()) * 8L);
        player.m_5661_(Component.m_237113_("Rolling Rampage!"), true);
        burst(player.m_284548_(), player.m_20182_(), GOLD, 20);
    }

    /**
     * Acts on the aimed entity, or on the caster when m_6144_ holds or nothing is aimed at. Mode 1
     * pockets players or lifts mobs, and modes 2 to 4 move the target to another level.
     */
    private static void dimensionalDrift(ServerPlayer player) {
        // The heaven check returns before the cooldown is stamped, so the refusal costs nothing.
        if (HeavenDimensionHandler.isHeaven(player.m_9236_())) {
            player.m_5661_(Component.m_237113_("Heaven anchors Dimensional Drift."), true);
            return;
        }
        int mode = driftMode(player);
        // Pocket mode cools for 120 ticks and the dimension modes for 180.
        if (cooling(player, "dimensional", mode == 1 ? 120 : 180)) return;
        LivingEntity target = findLookTarget(player, 16.0, 0.75F);
        if (player.m_6144_() || target == null) target = player;
        if (mode == 1) {
            if (target instanceof ServerPlayer targetPlayer) {
                sendToPocket(player, targetPlayer);
            } else {
                phaseMobPocket(player, target);
            }
            return;
        }
        // Mode 3 maps to Level.f_46430_, mode 4 to Level.f_46428_, and mode 2 to Level.f_46429_
        // through the default branch.
        driftToDimension(player, target, switch (mode) {
            case 3 -> Level.f_46430_;
            case 4 -> Level.f_46428_;
            default -> Level.f_46429_;
        });
    }

    /**
     * Steps the mode by the sign of direction only, wrapping within 1 to 4; mode 4 stepped up
     * becomes 1, and mode 1 stepped down becomes 4.
     */
    public static void adjustDimensionalDriftMode(ServerPlayer player, int direction) {
        // Ignored without a message when the player lacks the effect, is suppressed, or sends a
        // zero direction.
        if (!player.m_21023_(ModEffects.DIMENSIONAL_DRIFT.get()) || VDampenerSystem.isSuppressed(player) || direction == 0) {
            return;
        }
        if (HeavenDimensionHandler.isHeaven(player.m_9236_())) {
            player.m_5661_(Component.m_237113_("Heaven anchors Dimensional Drift."), true);
            return;
        }
        int mode = driftMode(player) + Integer.compare(direction, 0);
        if (mode < 1) mode = 4;
        if (mode > 4) mode = 1;
        DRIFT_MODES.put(player.m_20148_(), mode);
        player.m_5661_(Component.m_237113_("Dimensional Drift: " + driftModeName(mode)), true);
    }

    /**
     * Clamps stored values into 1 to 4 and defaults to 1 for players who never changed mode.
     */
    private static int driftMode(ServerPlayer player) {
        return Math.max(1, Math.min(4, DRIFT_MODES.getOrDefault(player.m_20148_(), 1)));
    }

    private static String driftModeName(int mode) {
        return switch (mode) {
            case 2 -> "2/4 Nether";
            case 3 -> "3/4 End";
            case 4 -> "4/4 Overworld";
            default -> "1/4 Pocket";
        };
    }

    /**
     * Moves the target to a safe spot in the destination level. Players are teleported with their
     * rotation and guarded against losing the power; other entities go through m_5489_ and are
     * repositioned.
     */
    private static void driftToDimension(ServerPlayer caster, LivingEntity target, ResourceKey<Level> destination) {
        ServerLevel targetLevel = caster.m_20194_().m_129880_(destination);
        if (targetLevel == null) {
            caster.m_5661_(Component.m_237113_("That dimension is not available."), true);
            return;
        }
        // The departure burst point is half the target's height above its feet, taken before the
        // move.
        Vec3 from = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        Vec3 destinationPos = safeDriftDestination(targetLevel);
        burst((ServerLevel) target.m_9236_(), from, PURPLE, 36);
        if (target instanceof ServerPlayer targetPlayer) {
            // The power is recorded before the teleport so restoreDriftPower can re-add it if the
            // crossing removed it; the immediate call covers this tick, and onPlayerTick retries
            // for 80 ticks.
            rememberDriftPower(targetPlayer);
            targetPlayer.m_8999_(targetLevel, destinationPos.f_82479_, destinationPos.f_82480_, destinationPos.f_82481_, targetPlayer.m_146908_(), targetPlayer.m_146909_());
            restoreDriftPower(targetPlayer);
            targetPlayer.m_5661_(Component.m_237113_("Dimensional Drift pulled you into the " + targetLevel.m_46472_().m_135782_().m_135815_() + "."), true);
        } else {
            // m_5489_ may hand back a different entity or null; only a non-null result is placed
            // and has its motion zeroed.
            Entity moved = target.m_5489_(targetLevel);
            if (moved != null) {
                moved.m_7678_(destinationPos.f_82479_, destinationPos.f_82480_, destinationPos.f_82481_, target.m_146908_(), target.m_146909_());
                moved.m_20256_(Vec3.f_82478_);
            }
        }
        burst(targetLevel, destinationPos, PURPLE, 42);
        // The caster's message names the target, which is the caster when self-targeted.
        caster.m_5661_(Component.m_237113_("Dimensional Drift sent " + target.m_5446_().getString() + " to " + targetLevel.m_46472_().m_135782_().m_135815_() + "."), true);
    }

    /**
     * Saves amplifier and duration with an 80-tick window; a player without the effect records
     * nothing.
     */
    private static void rememberDriftPower(ServerPlayer player) {
        MobEffectInstance instance = player.m_21124_(ModEffects.DIMENSIONAL_DRIFT.get());
        if (instance == null) return;
        DRIFT_POWER_RESTORES.put(player.m_20148_(), new DriftPowerRestore(instance.m_19564_(), instance.m_19557_(), serverTime(player) + 80L));
    }

    /**
     * Within the window, re-adds the effect if it is missing and reselects it; past the window the
     * record is discarded. While the effect is present, the record just waits out its window.
     */
    private static void restoreDriftPower(ServerPlayer player) {
        DriftPowerRestore restore = DRIFT_POWER_RESTORES.get(player.m_20148_());
        if (restore == null) return;
        long now = serverTime(player);
        if (now > restore.until()) {
            DRIFT_POWER_RESTORES.remove(player.m_20148_());
            return;
        }
        if (!player.m_21023_(ModEffects.DIMENSIONAL_DRIFT.get())) {
            // A negative stored duration stays -1; otherwise the duration is raised to at least
            // 1200 ticks, so 300 becomes 1200 and 5000 stays 5000.
            int duration = restore.duration() < 0 ? -1 : Math.max(restore.duration(), 20 * 60);
            player.m_7292_(new MobEffectInstance(ModEffects.DIMENSIONAL_DRIFT.get(), duration, restore.amplifier(), false, false, false));
            CompoundVPowerSelector.setSelection(player, "dimensional_drift");
            player.m_5661_(Component.m_237113_("Dimensional Drift stabilized after crossing dimensions."), true);
        }
    }

    /**
     * Picks an arrival point in the destination's spawn column: a scan for a standable spot in
     * Level.f_46429_ and Level.f_46430_, the heightmap elsewhere.
     */
    private static Vec3 safeDriftDestination(ServerLevel level) {
        BlockPos spawn = level.m_220360_();
        if (level.m_46472_() == Level.f_46429_ || level.m_46472_() == Level.f_46430_) {
            return standableDriftSpot(level, spawn);
        }
        // If the heightmap gives a value at or below m_141937_() + 1, the spawn y is used instead;
        // the result then moves up one block and is clamped between m_141937_() + 2 and
        // m_151558_() − 4.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
        if (y <= level.m_141937_() + 1) {
            y = spawn.m_123342_();
        }
        y = Math.max(level.m_141937_() + 2, Math.min(level.m_151558_() - 4, y + 1));
        return new Vec3(spawn.m_123341_() + 0.5, y, spawn.m_123343_() + 0.5);
    }

    /**
     * Scans the spawn column upward for a block passing m_280555_ with two empty blocks above it.
     * Failing that, it uses the clamped spawn y and places Blocks.f_50210_ under the feet if that
     * block is empty.
     */
    private static Vec3 standableDriftSpot(ServerLevel level, BlockPos spawn) {
        int x = spawn.m_123341_();
        int z = spawn.m_123343_();
        // The scan stops below m_151558_() − 2, so the head block it checks stays in range.
        for (int y = level.m_141937_() + 1; y < level.m_151558_() - 2; y++) {
            BlockPos feet = new BlockPos(x, y, z);
            if (level.m_8055_(feet.m_7495_()).m_280555_() && level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_()) {
                return new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        int y = Math.max(level.m_141937_() + 2, Math.min(level.m_151558_() - 4, spawn.m_123342_()));
        BlockPos feet = new BlockPos(x, y, z);
        if (level.m_8055_(feet.m_7495_()).m_60795_()) {
            level.m_7731_(feet.m_7495_(), Blocks.f_50210_.m_49966_(), 3);
        }
        return new Vec3(x + 0.5, y, z + 0.5);
    }

    /**
     * Mob variant of pocket mode: three effects, then a 9-block vertical teleport in the same
     * level, with the burst drawn at the new position.
     */
    private static void phaseMobPocket(ServerPlayer caster, LivingEntity target) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 120, 0));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 55, 0));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 4));
        target.m_6021_(target.m_20185_(), target.m_20186_() + 9.0, target.m_20189_());
        burst(caster.m_284548_(), target.m_20182_(), PURPLE, 36);
        caster.m_5661_(Component.m_237113_("Dimensional Drift phased " + target.m_5446_().getString() + " into a shallow pocket."), true);
    }

    /**
     * Close-range spark behind a 24-tick cooldown, with three independent random side outcomes:
     * m_20254_ on the hit target, a backward kick, and cooking one food item.
     */
    private static void firecracker(ServerPlayer player) {
        if (cooling(player, "firecracker", 24)) return;
        int amp = amplifier(player, ModEffects.FIRECRACKER.get());
        // Particles appear 2.8 blocks ahead of the eye whether or not anything is hit, while the
        // damage target search reaches 4 blocks.
        Vec3 end = player.m_146892_().m_82549_(player.m_20154_().m_82490_(2.8));
        player.m_284548_().m_8767_(ParticleTypes.f_123815_, end.f_82479_, end.f_82480_, end.f_82481_, 18, 0.35, 0.35, 0.35, 0.11);
        player.m_284548_().m_8767_(FIRE, end.f_82479_, end.f_82480_, end.f_82481_, 12, 0.25, 0.25, 0.25, 0.06);
        LivingEntity target = findLookTarget(player, 4.0, 0.5F);
        if (target != null) {
            target.m_6469_(player.m_269291_().m_269425_(), 1.0F + amp);
            if (player.m_217043_().m_188503_(5) == 0) target.m_20254_(2);
        }
        if (player.m_217043_().m_188503_(4) == 0) {
            // The kick runs opposite the look with 0.16 lift and is added to the current motion.
            Vec3 kick = player.m_20154_().m_82490_(-0.42).m_82520_(0, 0.16, 0);
            player.m_20256_(player.m_20184_().m_82549_(kick));
            player.f_19864_ = true;
            player.m_5661_(Component.m_237113_("The spark pops backwards."), true);
        }
        if (player.m_217043_().m_188503_(10) == 0 && cookOneFood(player)) {
            player.m_5661_(Component.m_237113_("Firecracker cooked something by accident."), true);
        }
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.35F, 1.9F);
    }

    /**
     * Seeds a toxic patch at the aimed block for toxicBloomPassive; the cooldown falls 12 ticks
     * per amplifier from 90 to a floor of 45, so amplifier 3 gives 54.
     */
    private static void toxicBloom(ServerPlayer player) {
        int amp = amplifier(player, ModEffects.TOXIC_BLOOM.get());
        if (cooling(player, "toxic_bloom", Math.max(45, 90 - amp * 12))) return;
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        HitResult hit = player.m_19907_(18.0 + amp * 4.0, 0.0F, false);
        // A block hit uses the block next to the struck face, so the patch sits in the space in
        // front of that face; otherwise a point 8 + 2 × amplifier blocks ahead is used.
        BlockPos center = hit instanceof BlockHitResult blockHit
                ? blockHit.m_82425_().m_121945_(blockHit.m_82434_())
                : BlockPos.m_274446_(start.m_82549_(player.m_20154_().m_82490_(8.0 + amp * 2.0)));
        // The patch lasts 8 + 3 × amplifier seconds (220 ticks at amplifier 1) and replaces any
        // earlier patch of this player.
        TOXIC_PATCHES.put(player.m_20148_(), new ToxicPatch(level.m_46472_(), center.m_7949_(), level.m_46467_() + 20L * (8 + amp * 3), amp));
        Vec3 patchCenter = center.m_252807_();
        beam(level, start, patchCenter, ACID, 14);
        level.m_8767_(ACID, patchCenter.f_82479_, patchCenter.f_82480_ + 0.08, patchCenter.f_82481_, 44 + amp * 12, 1.45 + amp * 0.35, 0.08, 1.45 + amp * 0.35, 0.035);
        level.m_5594_(null, center, SoundEvents.f_144219_, SoundSource.PLAYERS, 0.8F, 0.65F);
        player.m_5661_(Component.m_237113_("Toxic Bloom seeded."), true);
    }

    /**
     * Fires the ability of the stored form. Each form has its own 45-tick cooldown key, and the
     * beast and predator forms share one ability.
     */
    private static void liveFormActive(ServerPlayer player) {
        String form = player.getPersistentData().m_128461_(LIVE_FORM_TAG);
        if (form.isEmpty()) {
            player.m_5661_(Component.m_237113_("Perfect Live Form has not adapted yet."), true);
            return;
        }
        if (cooling(player, "live_form_" + form, 45)) return;
        switch (form) {
            case "infernal" -> infernalAdaptation(player);
            case "ender" -> enderAdaptation(player);
            case "volatile" -> volatileAdaptation(player);
            case "arachnid" -> arachnidAdaptation(player);
            case "aquatic" -> aquaticAdaptation(player);
            case "aerial" -> aerialAdaptation(player);
            case "elastic" -> elasticAdaptation(player);
            case "undead" -> undeadAdaptation(player);
            case "beast", "predator" -> predatorAdaptation(player);
            // Any other stored form, including the adapted fallback from formFor, gets a single
            // 100-tick effect.
            default -> player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0));
        }
    }

    /**
     * Scans a cube of side 2 × radius + 1 around the player for blocks in the ores tag, sends up
     * to 48 marks and reports the nearest.
     */
    private static void oreSight(ServerPlayer player) {
        // The radius is 7 plus 3 per amplifier, so amplifier 2 scans a cube 33 blocks across.
        int radius = 7 + amplifier(player, ModEffects.ORE_SIGHT.get()) * 3;
        int shown = 0;
        List<OreSightPacket.Mark> orePositions = new ArrayList<>();
        BlockPos center = player.m_20183_();
        BlockPos nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius))) {
            // The cap is checked before each position, so at most 48 marks are sent and later ores
            // in scan order are skipped.
            if (shown >= 48) break;
            BlockState state = player.m_284548_().m_8055_(pos);
            if (state.m_204336_(Tags.Blocks.ORES)) {
                BlockPos ore = pos.m_7949_();
                orePositions.add(new OreSightPacket.Mark(ore, oreColor(state)));
                // Distances are compared in squared form; the square root is taken only for the
                // message.
                double distance = ore.m_123331_(center);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = ore;
                }
                shown++;
            }
        }
        // Sent on every call, including when the list is empty.
        FlightNetwork.sendOreSight(player, orePositions);
        // oreSight only runs when f_19797_ is a multiple of 12, so this message appears when it is
        // a multiple of 120.
        if (player.f_19797_ % 40 == 0) {
            if (nearest == null) {
                player.m_5661_(Component.m_237113_("Ore Sight: no ores detected within " + radius + " blocks."), true);
            } else {
                // The distance is rounded to whole metres and shown as at least 1.
                player.m_5661_(Component.m_237113_("Ore Sight: " + shown + " veins | nearest " + Math.max(1L, Math.round(Math.sqrt(nearestDistance))) + "m " + oreDirection(center, nearest)), true);
            }
        }
    }

    /**
     * Names the dominant horizontal axis and a vertical band of ±2 blocks; dx = −5, dz = 3, dy = 4
     * gives west/up.
     */
    private static String oreDirection(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dy = to.m_123342_() - from.m_123342_();
        int dz = to.m_123343_() - from.m_123343_();
        String vertical = dy > 2 ? "up" : dy < -2 ? "down" : "level";
        String horizontal;
        // Ties between |dx| and |dz| go to the z axis, and with both zero the word is nearby.
        if (Math.abs(dx) > Math.abs(dz)) {
            horizontal = dx > 0 ? "east" : "west";
        } else {
            horizontal = dz != 0 ? (dz > 0 ? "south" : "north") : "nearby";
        }
        return horizontal + "/" + vertical;
    }

    /**
     * Keeps a 240-tick effect topped up every 20 ticks, with the ambient and visible flags off and
     * the icon flag on, plus a small gold puff.
     */
    private static void brightstar(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, false, false, true));
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.55, 0);
        player.m_284548_().m_8767_(GOLD, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.45, 0.55, 0.45, 0.02);
    }

    /**
     * Adds charge every 20 ticks up to a cap that lamps raise. directSun gives 7, otherwise
     * Brightstar gives 3, otherwise 1, plus 3 per lamp.
     */
    private static void tickStarlightCharge(ServerPlayer player) {
        int charge = starlightCharge(player);
        int lamps = starlightLampBoost(player, true);
        // Cap example: amplifier 1 with 2 lamps gives 100 + 35 + 36 = 171.
        int max = 100 + amplifier(player, ModEffects.STARLIGHT.get()) * 35 + lamps * 18;
        boolean directSun = player.m_284548_().m_46461_() && player.m_284548_().m_45527_(player.m_20183_().m_7494_());
        int gain = (directSun ? 7 : player.m_21124_(ModEffects.BRIGHTSTAR.get()) != null ? 3 : 1) + lamps * 3;
        // Charge already above the cap, such as after lamps are gone, is left as is rather than
        // reduced.
        if (charge < max) setStarlightCharge(player, Math.min(max, charge + gain));
        if (directSun || lamps > 0) {
            Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.82, 0);
            player.m_284548_().m_8767_(GOLD, center.f_82479_, center.f_82480_, center.f_82481_, 3 + lamps, 0.35, 0.28, 0.35, 0.015);
        }
        // This runs on multiples of 20, so the status line shows when f_19797_ is a multiple of
        // 60.
        if (lamps > 0 && player.f_19797_ % 60 == 0) {
            player.m_5661_(Component.m_237113_("Starlight: " + lamps + " redstone lamps feeding charge " + starlightCharge(player) + "/" + max), true);
        }
    }

    /**
     * Area pulse: Player entities get m_5634_ and an effect, and every other living entity takes
     * damage and two effects. With zero charge it still fires at a free minimum strength.
     */
    private static void starlightPulse(ServerPlayer player) {
        int lamps = starlightLampBoost(player, true);
        int charge = starlightCharge(player);
        int spend = Math.min(charge, 45 + lamps * 8);
        // A free pulse uses spend 10 + 3 per lamp without touching stored charge.
        if (spend <= 0) {
            spend = 10 + lamps * 3;
        } else {
            setStarlightCharge(player, charge - spend);
        }
        int amp = amplifier(player, ModEffects.STARLIGHT.get());
        // Radius example: amplifier 0, spend 45 and no lamps give 3 + 1.575 = 4.575.
        double radius = 3.0 + amp + spend * 0.035 + lamps * 0.35;
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.5, 0);
        level.m_8767_(GOLD, center.f_82479_, center.f_82480_, center.f_82481_, 55 + lamps * 8, radius * 0.28, 0.65, radius * 0.28, 0.08);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.65F + lamps * 0.04F, 1.75F);
        // The filter keeps the caster, so the caster falls in the Player branch like any other
        // Player.
        for (LivingEntity living : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius), LivingEntity::m_6084_)) {
            if (living instanceof Player) {
                living.m_5634_(2.0F + amp + spend * 0.04F + lamps * 0.45F);
                living.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 70, 0));
            } else {
                living.m_6469_(player.m_269291_().m_269425_(), 3.0F + amp + spend * 0.06F + lamps * 0.75F);
                living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 90, 0));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 130, 0));
            }
        }
    }

    /**
     * Counts Blocks.f_50261_ blocks carrying BlockStateProperties.f_61443_ in a 15 by 9 by 15 box,
     * stopping at 8. With flicker set, each counted lamp gets a 0.42 draw to toggle that property.
     */
    private static int starlightLampBoost(ServerPlayer player, boolean flicker) {
        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_();
        int lamps = 0;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-7, -4, -7), center.m_7918_(7, 4, 7))) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(Blocks.f_50261_) || !state.m_61138_(BlockStateProperties.f_61443_)) continue;
            lamps++;
            if (flicker && player.m_217043_().m_188501_() < 0.42F) {
                BlockPos immutable = pos.m_7949_();
                LampKey key = new LampKey(level.m_46472_(), immutable);
                // putIfAbsent keeps the state seen at the first flicker, so repeated toggles
                // before restoration still return the lamp to its original state.
                LAMP_RESTORES.putIfAbsent(key, new LampRestore(state, level.m_46467_() + 4L));
                boolean lit = !state.m_61143_(BlockStateProperties.f_61443_);
                level.m_7731_(immutable, state.m_61124_(BlockStateProperties.f_61443_, lit), 3);
                // A gold beam runs from the lamp to the player only when the property is switched
                // to true.
                if (lit) beam(level, pos.m_252807_(), player.m_20182_().m_82520_(0, player.m_20206_() * 0.72, 0), GOLD, 5);
            }
            if (lamps >= 8) break;
        }
        return lamps;
    }

    /**
     * Writes original states back for due lamps in this level; other dimensions keep their
     * entries.
     */
    private static void restoreStarlightLamps(ServerLevel level) {
        long now = level.m_46467_();
        LAMP_RESTORES.entrySet().removeIf(entry -> {
            LampRestore restore = entry.getValue();
            if (restore.until() > now) return false;
            LampKey key = entry.getKey();
            if (!key.dimension().equals(level.m_46472_())) return false;
            BlockPos pos = key.pos();
            BlockState current = level.m_8055_(pos);
            // Restores only if the block is still the same lamp type carrying the property; the
            // entry is dropped either way.
            if (current.m_60713_(Blocks.f_50261_) && current.m_61138_(BlockStateProperties.f_61443_)) {
                level.m_7731_(pos, restore.state(), 3);
            }
            return true;
        });
    }

    private static int starlightCharge(ServerPlayer player) {
        return player.getPersistentData().m_128451_(STARLIGHT_CHARGE_TAG);
    }

    /**
     * Clamped at 0, so overspending never stores a negative charge.
     */
    private static void setStarlightCharge(ServerPlayer player, int charge) {
        player.getPersistentData().m_128405_(STARLIGHT_CHARGE_TAG, Math.max(0, charge));
    }

    /**
     * Splash around a hit target; the applied amplifier is one below the caster's, floored at 0,
     * so it is weaker than the direct hit.
     */
    private static void acidCloud(ServerPlayer player, Vec3 center, int amp) {
        ServerLevel level = player.m_284548_();
        double radius = 1.8 + amp * 0.35;
        level.m_8767_(ACID, center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, 30 + amp * 8, radius * 0.35, 0.35, radius * 0.35, 0.055);
        // The box is a single point grown by the radius, 2.5 in every direction at amplifier 2.
        for (LivingEntity living : level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius), entity -> entity != player && entity.m_6084_())) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 90 + amp * 25, Math.max(0, amp - 1)));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 0));
        }
    }

    /**
     * Applies m_5634_, removes two effects and adds one for every Player in a box grown 4 +
     * amplifier around the caster, the caster included.
     */
    private static void serpentSupportPulse(ServerPlayer player, int amp) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.45, 0);
        level.m_8767_(GREEN, center.f_82479_, center.f_82480_, center.f_82481_, 36, 1.3 + amp * 0.25, 0.45, 1.3 + amp * 0.25, 0.06);
        for (Player nearby : level.m_45976_(Player.class, player.m_20191_().m_82400_(4.0 + amp))) {
            nearby.m_5634_(3.0F + amp);
            nearby.m_21195_(MobEffects.f_19614_);
            nearby.m_21195_(MobEffects.f_19615_);
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0));
        }
    }

    /**
     * The first substring match in the registry id wins, so check order matters, and ids matching
     * none get the last value. String.valueOf turns a null key into the text null, which falls
     * through.
     */
    private static int oreColor(BlockState state) {
        String id = String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
        if (id.contains("diamond")) return 0x55FFFF;
        if (id.contains("emerald")) return 0x35FF66;
        if (id.contains("redstone")) return 0xFF3030;
        if (id.contains("lapis")) return 0x3D65FF;
        if (id.contains("gold")) return 0xFFD84A;
        if (id.contains("copper")) return 0xFF9B55;
        if (id.contains("iron")) return 0xD8D8D8;
        if (id.contains("coal")) return 0x565656;
        return 0x2DE8FF;
    }

    /**
     * Replaces plant blocks within radius 2 + amplifier horizontally and one block vertically,
     * feeds or restores the player when anything changed, and applies an effect to nearby
     * MobType.f_21642_ mobs.
     */
    private static void vegetativeNecrosis(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_();
        int radius = 2 + amplifier(player, ModEffects.VEGETATIVE_NECROSIS.get());
        int drained = 0;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -1, -radius), center.m_7918_(radius, 1, radius))) {
            BlockState state = level.m_8055_(pos);
            // Each block takes at most one branch: three types are always replaced, and the others
            // only on random draws under 0.15, 0.28 and 0.12.
            if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50599_) || state.m_60713_(Blocks.f_50195_)) {
                level.m_7731_(pos, Blocks.f_50546_.m_49966_(), 3);
                drained++;
            } else if (state.m_60713_(Blocks.f_50093_) && player.m_217043_().m_188501_() < 0.15F) {
                level.m_7731_(pos, Blocks.f_50493_.m_49966_(), 3);
                drained++;
            } else if (state.m_204336_(BlockTags.f_13041_) && player.m_217043_().m_188501_() < 0.28F) {
                level.m_7731_(pos, Blocks.f_50036_.m_49966_(), 3);
                drained++;
            } else if (state.m_204336_(BlockTags.f_13035_) && player.m_217043_().m_188501_() < 0.12F) {
                // Blocks in the f_13035_ tag are destroyed with the false flag rather than
                // replaced.
                level.m_46961_(pos, false);
                drained++;
            }
        }
        if (drained > 0) {
            Vec3 particleCenter = center.m_252807_();
            level.m_8767_(PURPLE, particleCenter.f_82479_, particleCenter.f_82480_ + 0.3, particleCenter.f_82481_, Math.min(24, drained * 2), radius * 0.35, 0.45, radius * 0.35, 0.035);
            // Called every 18 ticks, so the 54 and 72 checks hit every third and fourth call, and
            // only on calls that changed something; the m_38721_ branch takes priority over
            // m_5634_.
            if (player.m_36324_().m_38721_() && player.f_19797_ % 54 == 0) {
                player.m_36324_().m_38707_(1, 0.25F);
            } else if (player.m_21223_() < player.m_21233_() && player.f_19797_ % 72 == 0) {
                player.m_5634_(1.0F);
            }
        }
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius), living -> living != player && living.m_6084_() && living.m_6336_() == MobType.f_21642_)) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0));
        }
    }

    /**
     * Grows bonemealable blocks and turns Blocks.f_50493_ under an empty block into
     * Blocks.f_50440_ in the same box shape as vegetativeNecrosis, then slows nearby Enemy mobs
     * standing on plant ground.
     */
    private static void verdantBloom(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_();
        int radius = 2 + amplifier(player, ModEffects.VERDANT_BLOOM.get());
        int grown = 0;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -1, -radius), center.m_7918_(radius, 1, radius))) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof BonemealableBlock growable) {
                // Only blocks whose own growth check accepts are tried, each with a 0.14 draw, and
                // level event 1505 is sent at the block.
                if (growable.m_7370_(level, pos, state, false) && player.m_217043_().m_188501_() < 0.14F) {
                    growable.m_214148_(level, level.f_46441_, pos, state);
                    level.m_46796_(1505, pos, 0);
                    grown++;
                }
            } else if (state.m_60713_(Blocks.f_50493_) && level.m_8055_(pos.m_7494_()).m_60795_() && player.m_217043_().m_188501_() < 0.08F) {
                level.m_7731_(pos, Blocks.f_50440_.m_49966_(), 3);
                grown++;
            }
        }
        if (grown > 0) {
            Vec3 particleCenter = center.m_252807_();
            level.m_8767_(GREEN, particleCenter.f_82479_, particleCenter.f_82480_ + 0.35, particleCenter.f_82481_, Math.min(26, grown * 2), radius * 0.36, 0.55, radius * 0.36, 0.04);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 55, 0, false, false, true));
        }
        // The slow applies only when the block under the mob is one of two fixed blocks or in one
        // tag.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius + 0.5), living -> living != player && living.m_6084_() && living instanceof Enemy)) {
            BlockState below = level.m_8055_(target.m_20183_().m_7495_());
            if (below.m_60713_(Blocks.f_50440_) || below.m_60713_(Blocks.f_152544_) || below.m_204336_(BlockTags.f_13035_)) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1));
            }
        }
    }

    /**
     * Runs every 10 ticks: a small aura at the player's feet, then the seeded patch if it is still
     * live in this dimension.
     */
    private static void toxicBloomPassive(ServerPlayer player) {
        int amp = amplifier(player, ModEffects.TOXIC_BLOOM.get());
        ServerLevel level = player.m_284548_();
        applyToxicGround(player, player.m_20183_(), 2.6 + amp * 0.65, amp, false);

        ToxicPatch patch = TOXIC_PATCHES.get(player.m_20148_());
        if (patch == null) return;
        // A patch in another dimension is removed rather than kept, so changing dimension ends it.
        if (patch.dimension().equals(level.m_46472_()) && patch.until() > level.m_46467_()) {
            applyToxicGround(player, patch.center(), 3.5 + patch.amplifier() * 0.8, patch.amplifier(), true);
        } else {
            TOXIC_PATCHES.remove(player.m_20148_());
        }
    }

    /**
     * Seeded patches affect every living entity in range and add damage; the player's own aura
     * affects only entities standing on plant ground.
     */
    private static void applyToxicGround(ServerPlayer player, BlockPos center, double radius, int amp, boolean seeded) {
        ServerLevel level = player.m_284548_();
        Vec3 particleCenter = center.m_252807_();
        int count = seeded ? 34 + amp * 10 : 10 + amp * 4;
        double spread = seeded ? radius * 0.55 : radius * 0.28;
        level.m_8767_(ACID, particleCenter.f_82479_, particleCenter.f_82480_ + 0.08, particleCenter.f_82481_, count, spread, 0.05, spread, 0.025);
        if (seeded) {
            level.m_8767_(ParticleTypes.f_175833_, particleCenter.f_82479_, particleCenter.f_82480_ + 0.25, particleCenter.f_82481_, 8 + amp * 2, spread, 0.12, spread, 0.01);
        }

        // The box reaches radius out horizontally and 1.1 vertically around the block.
        AABB area = new AABB(center).m_82377_(radius, 1.1, radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area, living -> living != player && living.m_6084_())) {
            if (!seeded && !isPlantGround(level.m_8055_(target.m_20183_().m_7495_()))) continue;
            // Amplifiers are capped at 2 for the first effect and at 3 seeded or 2 unseeded for
            // the second; amplifier 4 seeded gives 2 and 3.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 55 + amp * 15, Math.min(2, amp), false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, seeded ? Math.min(3, 1 + amp) : Math.min(2, amp), false, true, true));
            // Called every 10 ticks, so the 20 check makes seeded damage land on every other call.
            if (seeded && player.f_19797_ % 20 == 0) {
                target.m_6469_(player.m_269291_().m_269425_(), 1.5F + amp * 0.75F);
            }
        }
    }

    private static boolean isPlantGround(BlockState state) {
        return state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_50093_) || state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13041_);
    }

    /**
     * Runs every tick and refreshes one short hidden effect or motion tweak for the stored form;
     * beast and predator get different effects here, though their active ability is shared.
     */
    private static void liveFormPassive(ServerPlayer player) {
        String form = player.getPersistentData().m_128461_(LIVE_FORM_TAG);
        if ("aquatic".equals(form)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 80, 0, false, false, true));
            if (player.m_20072_()) player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 80, 0, false, false, true));
        } else if ("arachnid".equals(form) && player.f_19862_) {
            Vec3 motion = player.m_20184_();
            // While f_19862_ is set, vertical motion is raised to at least 0.16 and f_19789_ is
            // zeroed.
            player.m_20334_(motion.f_82479_, Math.max(0.16, motion.f_82480_), motion.f_82481_);
            player.f_19789_ = 0.0F;
        } else if ("infernal".equals(form)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 80, 0, false, false, true));
        } else if ("aerial".equals(form)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false, true));
        } else if ("elastic".equals(form)) {
            // f_19789_ is cut to a quarter every tick, so it stays near zero while the form lasts.
            player.f_19789_ *= 0.25F;
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 80, 1, false, false, true));
        } else if ("beast".equals(form)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 0, false, false, true));
        } else if ("predator".equals(form)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 80, 0, false, false, true));
        } else if ("undead".equals(form) && !player.m_9236_().m_46461_()) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, false, false, true));
        }
        // The visual runs every 10 ticks and is skipped when no form is stored.
        if (player.f_19797_ % 10 == 0 && !form.isEmpty()) {
            liveFormVisual(player, form);
        }
    }

    /**
     * Picks one of four lines, plays a sound, then runs two separate draws. Under 0.35 marks
     * nearby Enemy mobs with a hidden effect; otherwise a second draw under 0.45 affects the
     * player, about 0.65 × 0.45 ≈ 0.29 overall.
     */
    private static void noirVision(ServerPlayer player) {
        String[] lines = {"They are watching from the corner.", "The room is smiling back.", "That shadow had teeth.", "You are not alone in your head."};
        player.m_5661_(Component.m_237113_(lines[player.m_217043_().m_188503_(lines.length)]), true);
        player.m_6330_(SoundEvents.f_11689_.m_203334_(), SoundSource.PLAYERS, 0.45F, 1.8F);
        if (player.m_217043_().m_188501_() < 0.35F) {
            AABB area = player.m_20191_().m_82400_(14.0);
            for (LivingEntity living : player.m_284548_().m_6443_(LivingEntity.class, area, entity -> entity != player && entity.m_6084_() && entity instanceof Enemy)) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 90, 0, false, false, false));
            }
            player.m_5661_(Component.m_237113_("The visions point at nearby danger."), true);
        } else if (player.m_217043_().m_188501_() < 0.45F) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 45, 0));
        }
    }

    /**
     * Fills empty blocks among the four horizontal neighbours of the feet and the block above with
     * Blocks.f_50033_; effects and the message follow only if at least one was placed.
     */
    private static void silkCocoon(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos base = player.m_20183_();
        int placed = 0;
        for (BlockPos pos : List.of(base.m_122012_(), base.m_122019_(), base.m_122029_(), base.m_122024_(), base.m_7494_())) {
            if (level.m_8055_(pos).m_60795_()) {
                level.m_7731_(pos, Blocks.f_50033_.m_49966_(), 3);
                placed++;
            }
        }
        if (placed > 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 70, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0));
            player.m_5661_(Component.m_237113_("Silk Weaver panic-cocoons you."), true);
            level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20186_() + 0.8, player.m_20189_(), 16, 0.45, 0.45, 0.45, 0.02);
        }
    }

    /**
     * Cooks the first f_35974_ slot that has a known result and takes one item from it. The result
     * replaces an emptied slot or is handed to m_36054_, falling back to m_19983_ when that
     * returns false; returns whether anything was cooked.
     */
    private static boolean cookOneFood(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            ItemStack cooked = cookedResult(stack);
            if (!cooked.m_41619_()) {
                stack.m_41774_(1);
                // Replacing the emptied slot in place keeps the cooked item where the raw one was.
                if (stack.m_41619_()) player.m_150109_().f_35974_.set(i, cooked);
                else if (!player.m_150109_().m_36054_(cooked)) player.m_19983_(cooked);
                return true;
            }
        }
        return false;
    }

    /**
     * Eight raw-to-cooked pairs; other items return ItemStack.f_41583_, which the caller tests
     * with m_41619_.
     */
    private static ItemStack cookedResult(ItemStack stack) {
        if (stack.m_150930_(Items.f_42579_)) return new ItemStack(Items.f_42580_);
        if (stack.m_150930_(Items.f_42485_)) return new ItemStack(Items.f_42486_);
        if (stack.m_150930_(Items.f_42581_)) return new ItemStack(Items.f_42582_);
        if (stack.m_150930_(Items.f_42658_)) return new ItemStack(Items.f_42659_);
        if (stack.m_150930_(Items.f_42697_)) return new ItemStack(Items.f_42698_);
        if (stack.m_150930_(Items.f_42526_)) return new ItemStack(Items.f_42530_);
        if (stack.m_150930_(Items.f_42527_)) return new ItemStack(Items.f_42531_);
        if (stack.m_150930_(Items.f_42620_)) return new ItemStack(Items.f_42674_);
        return ItemStack.f_41583_;
    }

    /**
     * Checks run in order and the first match wins, so a WaterAnimal is aquatic whatever else it
     * is, and undead is decided before the Animal and Enemy fallbacks.
     */
    private static String formFor(LivingEntity entity) {
        EntityType<?> type = entity.m_6095_();
        if (entity instanceof WaterAnimal || type == EntityType.f_20559_ || type == EntityType.f_20480_ || type == EntityType.f_147034_) return "aquatic";
        if (entity instanceof Spider) return "arachnid";
        if (type == EntityType.f_20453_ || type == EntityType.f_20551_ || type == EntityType.f_20468_) return "infernal";
        if (type == EntityType.f_20566_ || type == EntityType.f_20567_ || type == EntityType.f_20521_) return "ender";
        if (type == EntityType.f_20558_) return "volatile";
        if (type == EntityType.f_20526_) return "elastic";
        if (type == EntityType.f_20549_ || type == EntityType.f_20508_ || type == EntityType.f_20509_ || type == EntityType.f_20491_ || type == EntityType.f_217014_) return "aerial";
        if (entity.m_6336_() == MobType.f_21641_) return "undead";
        if (entity instanceof Animal) return "beast";
        if (entity instanceof Enemy) return "predator";
        return "adapted";
    }

    /**
     * Forms share colours in pairs; three cases build a new options object on each call, and any
     * other form, adapted included, uses GOLD.
     */
    private static DustParticleOptions particleForForm(String form) {
        return switch (form) {
            case "infernal", "volatile" -> FIRE;
            case "ender" -> new DustParticleOptions(new Vector3f(0.75F, 0.25F, 1.0F), 1.15F);
            case "arachnid", "predator" -> PURPLE;
            case "aquatic", "aerial" -> new DustParticleOptions(new Vector3f(0.35F, 0.8F, 1.0F), 1.0F);
            case "elastic", "beast" -> GREEN;
            case "undead" -> new DustParticleOptions(new Vector3f(0.55F, 0.75F, 0.55F), 1.0F);
            default -> GOLD;
        };
    }

    private static void liveFormVisual(ServerPlayer player, String form) {
        DustParticleOptions particle = particleForForm(form);
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.55, 0);
        player.m_284548_().m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_, 7, 0.42, 0.55, 0.42, 0.025);
    }

    /**
     * Applies m_20254_ and 4 + amplifier damage to the look target, beaming to 10 blocks ahead
     * when nothing is hit.
     */
    private static void infernalAdaptation(ServerPlayer player) {
        LivingEntity target = findLookTarget(player, 13.0, 0.65F);
        Vec3 end = target == null ? player.m_146892_().m_82549_(player.m_20154_().m_82490_(10.0)) : target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        beam(player.m_284548_(), player.m_146892_(), end, FIRE, 14);
        if (target != null) {
            target.m_20254_(5);
            target.m_6469_(player.m_269291_().m_269549_(), 4.0F + amplifier(player, ModEffects.PERFECT_LIVE_FORM.get()));
        }
    }

    /**
     * Short teleport along the view: aims at the face-adjacent block of a hit or at a point in
     * range, lowers it to ground, and refuses if the spot or the block above passes m_280555_.
     */
    private static void enderAdaptation(ServerPlayer player) {
        // The range is 10 plus 3 per amplifier.
        double range = 10.0 + amplifier(player, ModEffects.PERFECT_LIVE_FORM.get()) * 3.0;
        Vec3 target = player.m_146892_().m_82549_(player.m_20154_().m_82490_(range));
        HitResult hit = player.m_19907_(range, 0.0F, false);
        BlockPos pos = hit instanceof BlockHitResult blockHit && hit.m_6662_() != HitResult.Type.MISS
                ? blockHit.m_82425_().m_121945_(blockHit.m_82434_())
                : BlockPos.m_274446_(target);
        // Descends until the block below passes m_280555_ or y reaches m_141937_() + 2, so aiming
        // into open air drops the arrival to the ground.
        while (pos.m_123342_() > player.m_9236_().m_141937_() + 2 && !player.m_284548_().m_8055_(pos.m_7495_()).m_280555_()) {
            pos = pos.m_7495_();
        }
        if (player.m_284548_().m_8055_(pos).m_280555_() || player.m_284548_().m_8055_(pos.m_7494_()).m_280555_()) {
            // The 45-tick cooldown is already stamped by liveFormActive, so a refused jump still
            // cools.
            miss(player);
            return;
        }
        Vec3 before = player.m_20182_();
        // Lands centred on the block, with feet at its bottom.
        player.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        burst(player.m_284548_(), before, PURPLE, 18);
        burst(player.m_284548_(), player.m_20182_(), PURPLE, 18);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 1.2F);
    }

    /**
     * Deals 7 + 2 × amplifier damage within 3 + amplifier blocks and throws targets away with 1.1
     * horizontal force and 0.38 lift; the player is excluded from the query.
     */
    private static void volatileAdaptation(ServerPlayer player) {
        int amp = amplifier(player, ModEffects.PERFECT_LIVE_FORM.get());
        Vec3 center = player.m_20182_();
        for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(3.0 + amp), living -> living != player && living.m_6084_())) {
            target.m_6469_(player.m_269291_().m_269036_(player, player), 7.0F + amp * 2.0F);
            Vec3 away = target.m_20182_().m_82546_(center).m_82541_();
            target.m_5997_(away.f_82479_ * 1.1, 0.38, away.f_82481_ * 1.1);
            target.f_19812_ = true;
        }
        player.m_284548_().m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_, 2, 0.1, 0.1, 0.1, 0.0);
    }

    /**
     * With a target, applies a slow at amplifier 3 and a 100-tick effect; without one, the player
     * gains a 120-tick effect at amplifier 2.
     */
    private static void arachnidAdaptation(ServerPlayer player) {
        LivingEntity target = findLookTarget(player, 14.0, 0.75F);
        if (target == null) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 120, 2));
            return;
        }
        beam(player.m_284548_(), player.m_146892_(), target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0), PURPLE, 14);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
    }

    private static void aquaticAdaptation(ServerPlayer player) {
        Vec3 look = player.m_20154_().m_82541_();
        // The boost along the view is 1.7 when the m_20072_ check holds and 0.75 otherwise, added
        // to the current motion.
        double strength = player.m_20072_() ? 1.7 : 0.75;
        player.m_20256_(player.m_20184_().m_82549_(look.m_82490_(strength)));
        player.f_19864_ = true;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 140, 1));
    }

    private static void aerialAdaptation(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        // Motion is replaced: horizontal is 0.75 of the look, and vertical is 0.85 plus 0.7 of any
        // upward look, so look y 0.5 gives 1.2 and looking down adds nothing.
        player.m_20334_(look.f_82479_ * 0.75, 0.85 + Math.max(0.0, look.f_82480_) * 0.7, look.f_82481_ * 0.75);
        player.f_19864_ = true;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 160, 0));
    }

    private static void elasticAdaptation(ServerPlayer player) {
        // Replaces vertical motion with 1.05, keeps the horizontal part, and later zeroes
        // f_19789_.
        player.m_20334_(player.m_20184_().f_82479_, 1.05, player.m_20184_().f_82481_);
        player.f_19864_ = true;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
        player.f_19789_ = 0.0F;
    }

    /**
     * Deals 3 damage to each entity within 3 blocks and calls m_5634_(1) once per entity hit, so
     * four targets give four calls.
     */
    private static void undeadAdaptation(ServerPlayer player) {
        for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(3.0), living -> living != player && living.m_6084_())) {
            target.m_6469_(player.m_269291_().m_269425_(), 3.0F);
            player.m_5634_(1.0F);
        }
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 90, 0));
    }

    /**
     * Two 120-tick self effects, then a lunge of 0.85 toward the aimed target with 0.15 lift.
     */
    private static void predatorAdaptation(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 1));
        LivingEntity target = findLookTarget(player, 12.0, 0.75F);
        if (target != null) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 120, 0));
            // Motion is replaced, not added, so the lunge overrides the current movement.
            player.m_20256_(target.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(0.85).m_82520_(0, 0.15, 0));
            player.f_19864_ = true;
        }
    }

    /**
     * Saves and overwrites a 7 by 6 by 7 shell at the target's pocket center, records the return
     * point, then teleports the target in; a second cast on a pocketed player returns them
     * instead.
     */
    private static void sendToPocket(ServerPlayer caster, ServerPlayer target) {
        // Pocketed players are sent back, so the same cast also serves as the return.
        if (DRIFT_RETURNS.containsKey(target.m_20148_())) {
            returnDriftPlayer(target);
            return;
        }
        ServerLevel returnLevel = target.m_284548_();
        ServerLevel pocketLevel = caster.m_20194_().m_129880_(DRIFT_POCKET);
        if (pocketLevel == null) {
            caster.m_5661_(Component.m_237113_("The drift pocket dimension is not available."), true);
            return;
        }
        Vec3 returnPosition = target.m_20182_();
        BlockPos center = pocketCenter(pocketLevel, target.m_20148_());
        List<SavedBlock> saved = new ArrayList<>();
        // dx and dz span −3 to 3 and dy spans −1 to 4, 294 positions, and every state is saved
        // before it is overwritten.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -1; dy <= 4; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    // Floor, ceiling and the four vertical corner columns use Blocks.f_50210_, the
                    // remaining side faces use Blocks.f_50215_, and the interior is set to
                    // Blocks.f_50016_.
                    boolean wall = Math.abs(dx) == 3 || Math.abs(dz) == 3 || dy == -1 || dy == 4;
                    boolean frame = wall && ((Math.abs(dx) == 3 && Math.abs(dz) == 3) || dy == -1 || dy == 4);
                    saved.add(new SavedBlock(pos, pocketLevel.m_8055_(pos)));
                    pocketLevel.m_7731_(pos, frame ? Blocks.f_50210_.m_49966_() : wall ? Blocks.f_50215_.m_49966_() : Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        DRIFT_POCKETS.put(target.m_20148_(), saved);
        // A target with Dimensional Drift can leave by recasting and gets no timer (−1); others
        // return automatically after 240 ticks of pocket-level time.
        long returnUntil = target.m_21023_(ModEffects.DIMENSIONAL_DRIFT.get()) ? -1L : pocketLevel.m_46467_() + 20L * 12L;
        DRIFT_RETURNS.put(target.m_20148_(), new DriftReturn(returnLevel.m_46472_(), returnPosition, target.m_146908_(), target.m_146909_(), returnUntil));
        burst(returnLevel, returnPosition.m_82520_(0, target.m_20206_() * 0.5, 0), PURPLE, 34);
        // Arrival is at the center's y, the lowest interior layer, just above the floor.
        target.m_8999_(pocketLevel, center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5, target.m_146908_(), target.m_146909_());
        if (returnUntil < 0L) {
            target.m_5661_(Component.m_237113_("You entered a private drift dimension. Use Dimensional Drift again to return."), true);
        } else {
            target.m_5661_(Component.m_237113_("You were folded into a private drift dimension."), true);
        }
        caster.m_5661_(Component.m_237113_("Dimensional Drift folded " + target.m_36316_().getName() + " into a pocket."), true);
        burst(pocketLevel, center.m_252807_(), PURPLE, 46);
    }

    /**
     * Returns pocketed players whose timer is due, while -1 entries wait for a recast. The due
     * check uses the player's current level time, which is the pocket level's while inside it.
     */
    private static void autoReturnDriftPlayer(ServerPlayer player) {
        DriftReturn driftReturn = DRIFT_RETURNS.get(player.m_20148_());
        if (driftReturn == null || driftReturn.until() < 0L || player.m_284548_().m_46467_() < driftReturn.until()) {
            return;
        }
        returnDriftPlayer(player);
    }

    /**
     * Removing the entry first makes repeated calls harmless. The shell is restored before the
     * teleport, and if the recorded level is gone the player stays put with the entry already
     * cleared.
     */
    private static void returnDriftPlayer(ServerPlayer player) {
        DriftReturn driftReturn = DRIFT_RETURNS.get(player.m_20148_());
        if (driftReturn == null) {
            return;
        }
        DRIFT_RETURNS.remove(player.m_20148_());
        restorePocket(player);
        ServerLevel level = player.m_20194_().m_129880_(driftReturn.dimension());
        if (level != null) {
            Vec3 pos = driftReturn.position();
            player.m_8999_(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, driftReturn.yRot(), driftReturn.xRot());
            burst(level, pos, PURPLE, 30);
            player.m_5661_(Component.m_237113_("Dimensional Drift returned you."), true);
        }
    }

    /**
     * Writes back the saved states; nothing happens without a saved list or without the pocket
     * level.
     */
    private static void restorePocket(ServerPlayer player) {
        List<SavedBlock> savedBlocks = DRIFT_POCKETS.remove(player.m_20148_());
        if (savedBlocks == null) {
            return;
        }
        ServerLevel level = player.m_20194_().m_129880_(DRIFT_POCKET);
        if (level == null) {
            return;
        }
        for (SavedBlock saved : savedBlocks) {
            level.m_7731_(saved.pos(), saved.state(), 3);
        }
    }

    /**
     * Spreads players over a grid 16 blocks apart: x comes from the UUID hash and z from the low
     * 32 bits of getMostSignificantBits, each mapped to −32..31 and scaled. A hash of 70 gives (6
     * − 32) × 16 = −416, and different UUIDs can share a center.
     */
    private static BlockPos pocketCenter(ServerLevel level, UUID id) {
        int x = (Math.floorMod(id.hashCode(), 64) - 32) * 16;
        int z = (Math.floorMod((int) id.getMostSignificantBits(), 64) - 32) * 16;
        // y is at least 96 and at least 96 above m_141937_(), then capped 12 below m_151558_() so
        // the shell's top layer fits.
        int y = Math.max(level.m_141937_() + 96, 96);
        y = Math.min(y, level.m_151558_() - 12);
        return new BlockPos(x, y, z);
    }

    /**
     * Drives a timed dash along the horizontal facing: each tick it sets motion, draws dust and
     * hits entities near the player's box. The map passed in decides the mode by identity.
     */
    private static void tickMomentum(ServerPlayer player, Map<UUID, Long> map, double speed, float damage, DustParticleOptions particle) {
        Long until = map.get(player.m_20148_());
        if (until == null) return;
        if (serverTime(player) > until) {
            map.remove(player.m_20148_());
            return;
        }
        Vec3 look = new Vec3(player.m_20154_().f_82479_, 0.0, player.m_20154_().f_82481_);
        // A straight-up or straight-down look gives no horizontal direction, so that tick does
        // nothing.
        if (look.m_82556_() < 0.01) return;
        look = look.m_82541_();
        if (map == ROLLING_UNTIL) {
            // When f_19862_ is set, the roll bounces back 0.65 with 0.42 lift and breaks blocks;
            // otherwise it rolls at speed and breaks blocks when f_19797_ is divisible by 3.
            if (player.f_19862_) {
                player.m_20256_(look.m_82490_(-0.65).m_82520_(0.0, 0.42, 0.0));
                burst(player.m_284548_(), player.m_20182_(), particle, 22);
                rollingBreakBlocks(player);
            } else {
                // A small vertical offset, up or down depending on the m_20096_ check, is added to
                // the rolling motion.
                player.m_20256_(look.m_82490_(speed).m_82520_(0.0, player.m_20096_() ? 0.04 : -0.04, 0.0));
                if (player.f_19797_ % 3 == 0) rollingBreakBlocks(player);
            }
        } else {
            player.m_20256_(look.m_82490_(speed).m_82520_(0.0, player.m_20096_() ? 0.02 : -0.02, 0.0));
        }
        player.f_19864_ = true;
        player.f_19812_ = true;
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() * 0.45, 0);
        player.m_284548_().m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_, map == ROLLING_UNTIL ? 12 : 5, 0.45, 0.30, 0.45, 0.04);
        for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(1.25), e -> e != player && e.m_6084_())) {
            // Roll damage adds 1.5 per amplifier, so amplifier 2 gives 6 + 3 = 9, while the charge
            // uses its passed 8 unchanged. Hits repeat every tick a target stays in range.
            target.m_6469_(player.m_269291_().m_269075_(player), map == ROLLING_UNTIL ? damage + amplifier(player, ModEffects.ROLLING_RAMPAGE.get()) * 1.5F : damage);
            target.m_5997_(look.f_82479_ * 1.05, map == ROLLING_UNTIL ? 0.38 : 0.24, look.f_82481_ * 1.05);
            target.f_19812_ = true;
        }
    }

    /**
     * Breaks rollable blocks in a 3 by 2 by 3 box at and above the feet, at most 4 + amplifier per
     * call.
     */
    private static void rollingBreakBlocks(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int amp = amplifier(player, ModEffects.ROLLING_RAMPAGE.get());
        int broken = 0;
        for (BlockPos pos : BlockPos.m_121940_(player.m_20183_().m_7918_(-1, 0, -1), player.m_20183_().m_7918_(1, 1, 1))) {
            if (broken >= 4 + amp) return;
            BlockState state = level.m_8055_(pos);
            if (!isRollBreakable(state, amp)) continue;
            level.m_46953_(pos, true, player);
            broken++;
        }
    }

    /**
     * An empty state never breaks; two tags and four fixed blocks always do, and three more types
     * are added from amplifier 2.
     */
    private static boolean isRollBreakable(BlockState state, int amp) {
        if (state.m_60795_()) return false;
        if (state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13041_)) return true;
        if (state.m_60713_(Blocks.f_50033_) || state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_50185_)) return true;
        if (state.m_60713_(Blocks.f_50126_)) return true;
        return amp >= 2 && (state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49994_));
    }

    /**
     * Checks and stamps in one call. While a cooldown runs it returns true with a seconds message;
     * otherwise it sets the end to now + cooldownTicks and returns false, so calling it starts the
     * cooldown.
     */
    private static boolean cooling(ServerPlayer player, String key, int cooldownTicks) {
        String fullKey = player.m_20148_() + ":" + key;
        long now = serverTime(player);
        // The name-based UUID lets every power share one UUID-keyed map without colliding across
        // players or keys.
        Long until = COOLDOWNS.get(UUID.nameUUIDFromBytes(fullKey.getBytes(StandardCharsets.UTF_8)));
        if (until != null && until > now) {
            // Remaining ticks are rounded up to seconds and shown as at least 1, so 21 ticks gives
            // (21 + 19) / 20 = 2.
            player.m_5661_(Component.m_237113_("Power cooling: " + Math.max(1L, (until - now + 19L) / 20L) + "s"), true);
            return true;
        }
        COOLDOWNS.put(UUID.nameUUIDFromBytes(fullKey.getBytes(StandardCharsets.UTF_8)), now + cooldownTicks);
        return false;
    }

    /**
     * Same stamping without the message; keys share COOLDOWNS with cooling, so the same key string
     * in both shares one cooldown.
     */
    private static boolean coolingSilent(ServerPlayer player, String key, int cooldownTicks) {
        String fullKey = player.m_20148_() + ":" + key;
        long now = serverTime(player);
        UUID id = UUID.nameUUIDFromBytes(fullKey.getBytes(StandardCharsets.UTF_8));
        Long until = COOLDOWNS.get(id);
        if (until != null && until > now) {
            return true;
        }
        COOLDOWNS.put(id, now + cooldownTicks);
        return false;
    }

    /**
     * One clock for every dimension, read from the server's m_129783_ level, so end ticks stamped
     * with it stay comparable after the player changes level.
     */
    private static long serverTime(ServerPlayer player) {
        return player.m_20194_().m_129783_().m_46467_();
    }

    /**
     * Entity ray from the eye along the view to range, searched in the player's box extended along
     * the look and grown by 1. It accepts only other living entities passing m_6084_ and
     * m_142582_, forwards inflation to ProjectileUtil, and returns null without a hit.
     */
    private static LivingEntity findLookTarget(ServerPlayer player, double range, float inflation) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(range));
        EntityHitResult hit = ProjectileUtil.m_150175_(player.m_9236_(), player, start, end, player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0), entity -> entity instanceof LivingEntity livingTarget && livingTarget != player && livingTarget.m_6084_() && player.m_142582_(livingTarget), inflation);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Places steps dust points evenly from just past start up to end; steps 4 puts them at 1/4,
     * 1/2, 3/4 and the end.
     */
    private static void beam(ServerLevel level, Vec3 start, Vec3 end, DustParticleOptions particle, int steps) {
        Vec3 line = end.m_82546_(start);
        for (int index = 1; index <= steps; index++) {
            Vec3 point = start.m_82549_(line.m_82490_((double) index / steps));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.018, 0.018, 0.018, 0.0);
        }
    }

    /**
     * Two particle groups near half a block up; the second has a third of the count but at least
     * 4, so 26 gives 8.
     */
    private static void burst(ServerLevel level, Vec3 center, DustParticleOptions particle, int count) {
        level.m_8767_(particle, center.f_82479_, center.f_82480_ + 0.55, center.f_82481_, count, 0.45, 0.55, 0.45, 0.06);
        level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, Math.max(4, count / 3), 0.35, 0.35, 0.35, 0.03);
    }

    /**
     * Shared no-target feedback: a status message and a sound at the player.
     */
    private static void miss(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("No target."), true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.45F, 1.3F);
    }

    /**
     * Returns 0 without the effect, the same as amplifier 0, so callers cannot tell absence from
     * the lowest level.
     */
    private static int amplifier(ServerPlayer player, MobEffect effect) {
        MobEffectInstance instance = player.m_21124_(effect);
        return instance == null ? 0 : instance.m_19564_();
    }

    /**
     * Return point with rotation; until is -1 for a recast-only return.
     */
    private record DriftReturn(ResourceKey<Level> dimension, Vec3 position, float yRot, float xRot, long until) {}

    /**
     * until is the last serverTime tick during which the effect may be re-added.
     */
    private record DriftPowerRestore(int amplifier, int duration, long until) {}

    /**
     * One saved block of a pocket shell.
     */
    private record SavedBlock(BlockPos pos, BlockState state) {}

    /**
     * Key for LAMPLIGHTER_TEMP_FIRE and LAMP_RESTORES; record equality makes equal coordinates in
     * one level the same key.
     */
    private record LampKey(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * Original lamp state and the tick after which it is written back.
     */
    private record LampRestore(BlockState state, long until) {}

    /**
     * Seeded patch: level, center block, end tick in that level's time, and the amplifier at
     * seeding.
     */
    private record ToxicPatch(ResourceKey<Level> dimension, BlockPos center, long until, int amplifier) {}

    /**
     * Mutable and updated in place by applyScorch while still live.
     */
    private static final class ScorchState {
        /**
         * Between 1 and 5 while stored, since every stored state has received at least one stack.
         */
        private int stacks;
        /**
         * End tick from serverTime, refreshed on each hit.
         */
        private long until;
        /**
         * UUID of the latest player to add a stack.
         */
        private UUID caster;
    }
}
