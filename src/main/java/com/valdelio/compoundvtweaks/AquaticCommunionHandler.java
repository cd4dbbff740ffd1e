/*
 * Gives players under the DEEP effect control over water creatures: it blocks aquatic creatures
 * from targeting or attacking them, communes with a looked-at creature, calls or rallies nearby
 * sea life, marks a target for a swarm, and lets them ride and bond dolphins, turtles and Alex
 * Caves sea mounts. Forge events and the server tick drive it, and setHolding and oceanRally are
 * the static entry points that start commands. Each command is stored per player UUID in COMMANDS,
 * and tickPlayer replays it until it expires or its target is gone. Riding state lives in
 * MANUAL_CONTROLS and MOUNT_DRY_TICKS. Bond ownership is written into the mount's persistent data.
 * Here "wet" means passing m_20072_, the check that the riding messages tie to water.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.GlowSquid;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.frog.Tadpole;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/**
 * All state is held in static maps, so every instance of this handler shares it; the instance
 * methods are only the event hooks.
 */
public class AquaticCommunionHandler {

    /**
     * Length of the look ray in findLookTarget; the entity search box is also stretched by this
     * distance.
     */
    private static final double COMMUNE_RANGE = 18.0;
    /**
     * Search radius for non-rally calls and swarms; bonded-mount guidance scales it by 1.75 to
     * 38.5.
     */
    private static final double CALL_RADIUS = 22.0;
    /**
     * Larger search radius used whenever a command's rally flag is set.
     */
    private static final double RALLY_RADIUS = 28.0;
    /**
     * Dust for trails and the riding shimmer; the vector is the RGB colour and the float its
     * scale.
     */
    private static final DustParticleOptions SEA_LINE = new DustParticleOptions(new Vector3f(0.0F, 0.72F, 0.92F), 1.0F);
    /**
     * Brighter, larger dust for commune bursts and ocean pulses.
     */
    private static final DustParticleOptions SEA_PULSE = new DustParticleOptions(new Vector3f(0.12F, 0.95F, 1.0F), 1.25F);
    /**
     * Persistent-data key holding the bonded owner's UUID; isBonded tests only that this key is
     * present.
     */
    private static final String BOND_OWNER = "CompoundVTweaksSeaBondOwner";
    /**
     * Key for the owner's name; it is read only for refusal messages, never for ownership checks.
     */
    private static final String BOND_OWNER_NAME = "CompoundVTweaksSeaBondOwnerName";
    /**
     * Keyed by player UUID; put replaces any earlier command, so each player has at most one.
     */
    private static final Map<UUID, SeaCommand> COMMANDS = new ConcurrentHashMap<>();
    /**
     * Consecutive dry ticks per rider UUID; cleared when the ride is wet, stopped or started.
     */
    private static final Map<UUID, Integer> MOUNT_DRY_TICKS = new ConcurrentHashMap<>();
    /**
     * Which mount each rider holds under manual control, so its AI flag can be reset on release.
     */
    private static final Map<UUID, ManualMountControl> MANUAL_CONTROLS = new ConcurrentHashMap<>();

    /**
     * Acts only in the END phase, so each online player is processed once per server tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    /**
     * When an aquatic entity tries to target a DEEP player and either of them is wet, the change
     * is cancelled. A Mob's current target is also set to null, so a target it already held is
     * dropped as well.
     */
    @SubscribeEvent
    public void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof ServerPlayer player)) return;
        if (!player.m_21023_(EffectReg.DEEP.get()) || !isAquatic(event.getEntity())) return;
        if (player.m_20072_() || event.getEntity().m_20072_()) {
            event.setCanceled(true);
            if (event.getEntity() instanceof Mob mob) mob.m_6710_(null);
        }
    }

    /**
     * Same rule as target changes but for attacks: if the source entity (m_7639_) is an aquatic
     * living entity and either side is wet, the hit is cancelled and the attacker loses its
     * target.
     */
    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_21023_(EffectReg.DEEP.get())) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || !isAquatic(attacker)) return;
        if (player.m_20072_() || attacker.m_20072_()) {
            event.setCanceled(true);
            if (attacker instanceof Mob mob) mob.m_6710_(null);
        }
    }

    /**
     * Server-side right click on a sea mount, for DEEP players when aquatic mounts are enabled in
     * config. With m_6144_ the click is a bonding attempt and stops there. Otherwise it is a ride
     * attempt, checked in order: m_20159_ on the player, wrong owner, no water, mount occupied.
     * Each refusal cancels with SUCCESS and a status message.
     */
    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player) || !player.m_21023_(EffectReg.DEEP.get())) return;
        if (!(event.getTarget() instanceof LivingEntity mount)) return;
        if (!isRideableSeaMount(mount) || !CompoundVAddonConfig.ENABLE_AQUATIC_MOUNTS.get()) return;
        if (player.m_6144_()) {
            ItemStack stack = player.m_21120_(event.getHand());
            if (isBondFood(stack, mount)) {
                bondMount(player, mount, stack);
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
            // The event is cancelled only on a food match, so a sneak click without bond food is
            // left to normal handling.
            return;
        }
        // Returns without cancelling, leaving the click to other handlers.
        if (player.m_20159_()) return;
        // Unbonded mounts can be ridden by any DEEP player; only a mount owned by someone else is
        // refused.
        if (isBonded(mount) && !isBondedTo(player, mount)) {
            player.m_5661_(Component.m_237113_("That sea mount is bonded to " + bondOwnerName(mount) + "."), true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if (!player.m_20072_() && !mount.m_20072_()) {
            player.m_5661_(Component.m_237113_("The mount needs water before it will carry you."), true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if (!mount.m_20197_().isEmpty()) {
            player.m_5661_(Component.m_237113_("That sea mount is already carrying someone."), true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if (player.m_7998_(mount, true)) {
            int amplifier = player.m_21124_(EffectReg.DEEP.get()).m_19564_();
            // Clears any dry count left from an earlier ride so it cannot end this one early.
            MOUNT_DRY_TICKS.remove(player.m_20148_());
            // Takes over the mount's AI at once instead of waiting for the next tickPlayer.
            beginManualControl(player, mount);
            mount.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, false, false));
            mount.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * (12 + amplifier * 3), Math.min(1, amplifier), false, true, true));
            communeTrail(player.m_284548_(), player, mount);
            player.m_284548_().m_5594_(null, mount.m_20183_(), mountSound(mount), SoundSource.PLAYERS, 0.9F, 1.15F);
            player.m_5661_(Component.m_237113_(mountRideMessage(mount)), true);
        }
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Acts only on press (holding true); release does nothing. The looked-at entity picks the
     * action: with none the school is called without rally, an aquatic one is communed with, and
     * anything else becomes a swarm target.
     */
    public static void setHolding(ServerPlayer player, boolean holding) {
        if (!holding || !player.m_21023_(EffectReg.DEEP.get())) return;

        LivingEntity target = findLookTarget(player);
        if (target == null) {
            callSchool(player, false);
            return;
        }

        if (isAquatic(target)) {
            commune(player, target);
        } else {
            commandSwarm(player, target, false);
        }
    }

    /**
     * Rally variant: a non-aquatic look target is marked for a rally swarm. With no target or an
     * aquatic one it falls back to a rally gather, so a rally never communes.
     */
    public static void oceanRally(ServerPlayer player) {
        if (!player.m_21023_(EffectReg.DEEP.get())) return;
        LivingEntity target = findLookTarget(player);
        if (target != null && !isAquatic(target)) {
            commandSwarm(player, target, true);
        } else {
            callSchool(player, true);
        }
    }

    /**
     * Per-tick work for one player. Losing DEEP drops the command and either dismounts from a sea
     * mount or only releases any held mount. With DEEP it refreshes two effects while wet, handles
     * riding or bonded-mount guidance, then runs the stored command.
     */
    private static void tickPlayer(ServerPlayer player) {
        if (!player.m_21023_(EffectReg.DEEP.get())) {
            COMMANDS.remove(player.m_20148_());
            if (player.m_20202_() instanceof LivingEntity mount && isRideableSeaMount(mount)) {
                stopSeaMount(player);
            } else {
                releaseManualControl(player);
            }
            return;
        }

        if (player.m_20072_()) {
            // The short durations of 80 and 120 ticks are refreshed on every wet tick, so they
            // lapse soon after the player leaves the water.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 80, 0, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 120, 0, false, false, true));
        }

        if (player.m_20202_() instanceof LivingEntity mount && isRideableSeaMount(mount)) {
            // Called on every tick while riding; when the same mount is already held it only
            // reapplies the AI flag and intent clear.
            beginManualControl(player, mount);
            steerSeaMount(player, mount);
        } else {
            releaseManualControl(player);
            // f_19797_ % 20 limits guidance to every 20th tick of the player's own counter.
            if (player.m_20072_() && player.f_19797_ % 20 == 0) {
                guideNearbyBondedMounts(player);
            }
        }

        SeaCommand command = COMMANDS.get(player.m_20148_());
        if (command == null) return;

        ServerLevel level = player.m_284548_();
        // Compares against m_46467_ game time. A command set at 1000 with duration 260 still runs
        // at 1260 and is removed at 1261.
        if (level.m_46467_() > command.expiresAt) {
            COMMANDS.remove(player.m_20148_());
            return;
        }

        LivingEntity target = command.targetId == null ? null : resolve(level, command.targetId);
        // A swarm ends at once when its target no longer resolves or fails m_6084_; gather
        // commands have no target and skip this.
        if (command.mode == SeaCommandMode.SWARM && (target == null || !target.m_6084_())) {
            COMMANDS.remove(player.m_20148_());
            return;
        }

        // Creature work runs only on game times divisible by 5, while the expiry and target checks
        // above run every tick.
        if (level.m_46467_() % 5L != 0L) return;
        // The area is searched again on each pass, so creatures that enter range join a command
        // already running.
        for (LivingEntity aquatic : nearbyAquatic(level, player, command.rally ? RALLY_RADIUS : CALL_RADIUS)) {
            if (aquatic == player) continue;
            if (command.mode == SeaCommandMode.GATHER) {
                if (isFriendlySeaCreature(aquatic)) {
                    // Gather speed grows by 0.08 per level: 1.05 at level 0, 1.29 at level 3.
                    guideToward(aquatic, player.m_20182_(), 1.05 + command.amplifier * 0.08);
                    communeTrail(level, player, aquatic);
                } else {
                    pacifyHostileAquatic(aquatic, player, command.amplifier);
                }
            } else if (target != null) {
                harassTarget(level, aquatic, target, player, command.rally, command.amplifier);
            }
        }
    }

    /**
     * The first matching type in this chain decides the effect, so order settles overlaps; the
     * Alex Mobs and Alex Caves cases run only for entities that match none of the vanilla types.
     * Every branch then shares the closing f_19619_ effect, trail, pulse, sound and message.
     */
    private static void commune(ServerPlayer player, LivingEntity target) {
        int amplifier = player.m_21124_(EffectReg.DEEP.get()).m_19564_();
        ServerLevel level = player.m_284548_();
        String message;

        if (target instanceof Dolphin) {
            message = "The dolphin clicks toward movement beneath the waves.";
            player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 20 * (10 + amplifier * 3), 0, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80, 0, false, false, false));
        } else if (target instanceof Axolotl) {
            message = "The axolotl wants a fight.";
            // At amplifier 3 this gives 20*(8+6)=280 ticks at level min(2,3)=2.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 20 * (8 + amplifier * 2), Math.min(2, amplifier), false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 0, false, true, true));
        } else if (target instanceof Squid || target instanceof GlowSquid) {
            // The message is picked by the GlowSquid test alone.
            message = target instanceof GlowSquid ? "The glow squid paints the dark water in warning." : "The squid remembers pressure and shadows.";
            inkCloud(level, target, amplifier);
        } else if (target instanceof Turtle) {
            message = "The turtle urges patience.";
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20 * (8 + amplifier * 2), 0, false, true, true));
        } else if (target instanceof Drowned drowned) {
            message = "The drowned hesitates, hearing something human in the tide.";
            drowned.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * (5 + amplifier), 2, false, true, true));
            drowned.m_6710_(null);
        } else if (target instanceof Guardian guardian) {
            message = "The guardian's eye flickers away from you.";
            guardian.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20 * (5 + amplifier), 0, false, true, true));
            guardian.m_6710_(null);
        } else if (target instanceof AbstractFish) {
            message = "The fish scatter from something hungry nearby.";
            revealNearbyHostiles(player, amplifier);
        } else if (target instanceof Frog || target instanceof Tadpole) {
            message = "The frog answers with mud, hunger, and panic.";
            guideToward(target, player.m_20182_(), 1.0);
        } else if (ModCompat.isAlexMobsAquatic(target) || ModCompat.isAlexCavesAquatic(target)) {
            // Combat checks come first, so only combat creatures get f_19600_. The non-combat Alex
            // Caves case is tested next, which leaves the last branch for non-combat Alex Mobs
            // creatures.
            if (ModCompat.isAlexMobsCombatAquatic(target) || ModCompat.isAlexCavesCombatAquatic(target)) {
                message = "The larger sea mind answers with teeth and pressure.";
                target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 20 * (8 + amplifier * 2), Math.min(2, amplifier), false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * (8 + amplifier * 2), 0, false, true, true));
            } else if (ModCompat.isAlexCavesAquatic(target)) {
                message = "The cave creature answers from old black water.";
                target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * (8 + amplifier * 2), 0, false, true, true));
            } else {
                message = "The strange ocean creature folds into the rally.";
                target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * (8 + amplifier * 2), 0, false, true, true));
            }
        } else {
            // Reached by aquatic types none of the branches match, such as other WaterAnimal
            // subclasses.
            message = "The water carries a small, bright thought back to you.";
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 65, 0, false, false, false));
        communeTrail(level, player, target);
        // Burst size grows with amplifier: 18 particles at level 0, 30 at level 3.
        level.m_8767_(SEA_PULSE, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(), 18 + amplifier * 4, 0.35, 0.30, 0.35, 0.02);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11800_, SoundSource.PLAYERS, 0.8F, 0.85F);
        player.m_5661_(Component.m_237113_(message), true);
    }

    /**
     * Stores a GATHER command and runs a first pass on nearby creatures at once. Rally at
     * amplifier 1 lasts 20*(16+4)=400 ticks; a plain call lasts 20*(10+3)=260.
     */
    private static void callSchool(ServerPlayer player, boolean rally) {
        int amplifier = player.m_21124_(EffectReg.DEEP.get()).m_19564_();
        long duration = rally ? 20L * (16L + amplifier * 4L) : 20L * (10L + amplifier * 3L);
        COMMANDS.put(player.m_20148_(), new SeaCommand(SeaCommandMode.GATHER, null, player.m_284548_().m_46467_() + duration, amplifier, rally));

        int count = 0;
        for (LivingEntity aquatic : nearbyAquatic(player.m_284548_(), player, rally ? RALLY_RADIUS : CALL_RADIUS)) {
            if (isFriendlySeaCreature(aquatic)) {
                aquatic.m_7292_(new MobEffectInstance(MobEffects.f_19619_, rally ? 70 : 35, 0, false, false, false));
                // Only friendly creatures count toward the number in the rally message; hostile
                // ones are pacified but not counted.
                count++;
            } else {
                pacifyHostileAquatic(aquatic, player, amplifier);
            }
        }

        oceanPulse(player.m_284548_(), player, rally ? RALLY_RADIUS : CALL_RADIUS, amplifier);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11768_, SoundSource.PLAYERS, rally ? 1.0F : 0.7F, rally ? 1.35F : 1.1F);
        player.m_5661_(Component.m_237113_(rally ? "Ocean Rally called " + count + " sea minds." : "You call nearby sea life closer."), true);
    }

    /**
     * Stores a SWARM command aimed at the given entity; creatures are sent in only by later
     * tickPlayer passes. Rally at amplifier 1 lasts 20*(14+3)=340 ticks; plain lasts 20*(8+2)=200.
     * The target gets f_19619_ for the whole command duration.
     */
    private static void commandSwarm(ServerPlayer player, LivingEntity target, boolean rally) {
        int amplifier = player.m_21124_(EffectReg.DEEP.get()).m_19564_();
        long duration = rally ? 20L * (14L + amplifier * 3L) : 20L * (8L + amplifier * 2L);
        COMMANDS.put(player.m_20148_(), new SeaCommand(SeaCommandMode.SWARM, target.m_20148_(), player.m_284548_().m_46467_() + duration, amplifier, rally));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, (int) duration, 0, false, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, rally ? 70 : 35, rally ? 1 : 0, false, true, true));
        oceanPulse(player.m_284548_(), player, rally ? RALLY_RADIUS : CALL_RADIUS, amplifier);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11801_, SoundSource.PLAYERS, 0.9F, rally ? 0.75F : 0.95F);
        player.m_5661_(Component.m_237113_(rally ? "Ocean Rally marks " + target.m_5446_().getString() + "." : "The school turns on " + target.m_5446_().getString() + "."), true);
    }

    /**
     * One swarm pass for one creature: it steers toward the target, draws a trail, hands the
     * target to fighters and deals damage when close. Passes run every 5 ticks, so each creature
     * can hit at most once per 5 ticks.
     */
    private static void harassTarget(ServerLevel level, LivingEntity aquatic, LivingEntity target, ServerPlayer player, boolean rally, int amplifier) {
        guideToward(aquatic, target.m_20182_(), rally ? 1.32 : 1.08);
        communeTrail(level, aquatic, target);

        if (aquatic instanceof Mob mob && canFight(aquatic)) {
            mob.m_6710_(target);
        }

        // The threshold applies to m_20280_ between creature and target. Rally damage at amplifier
        // 2 is 2.5+1.2=3.7, plain is 1.1+0.7=1.8, and the source is built from the player.
        if (aquatic.m_20280_(target) < 5.0) {
            float damage = rally ? 2.5F + amplifier * 0.6F : 1.1F + amplifier * 0.35F;
            target.m_6469_(player.m_269291_().m_269333_(player), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 24, 0, false, true, true));
            level.m_8767_(ParticleTypes.f_123795_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 8 + amplifier * 2, 0.28, 0.24, 0.28, 0.03);
        }
    }

    /**
     * Only these types take the swarm target as their own; other creatures only swim toward it and
     * deal the close-range damage.
     */
    private static boolean canFight(LivingEntity aquatic) {
        return aquatic instanceof Axolotl
                || aquatic instanceof Dolphin
                || aquatic instanceof Drowned
                || aquatic instanceof Guardian
                || ModCompat.isAlexMobsCombatAquatic(aquatic)
                || ModCompat.isAlexCavesCombatAquatic(aquatic);
    }

    /**
     * The aquatic set minus the hostile kinds; Axolotl and Dolphin count as both friendly and able
     * to fight.
     */
    private static boolean isFriendlySeaCreature(LivingEntity aquatic) {
        return isAquatic(aquatic)
                && !(aquatic instanceof Drowned)
                && !(aquatic instanceof Guardian)
                && !ModCompat.isAlexMobsCombatAquatic(aquatic)
                && !ModCompat.isAlexCavesCombatAquatic(aquatic);
    }

    /**
     * Clears a mob's target only if that target is this player. At level 2 it applies f_19613_ for
     * 100 ticks at level 1 and f_19597_ for 75 ticks.
     */
    private static void pacifyHostileAquatic(LivingEntity aquatic, ServerPlayer player, int amplifier) {
        if (aquatic instanceof Mob mob && mob.m_5448_() == player) {
            mob.m_6710_(null);
        }
        aquatic.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60 + amplifier * 20, 1, false, true, true));
        aquatic.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45 + amplifier * 15, 0, false, true, true));
    }

    /**
     * Moves an entity in two ways: a navigation order for PathfinderMob entities, and a velocity
     * push for any entity. The push is 0.08*speed along the unit direction and applies only when
     * the squared offset length exceeds 0.2. Its vertical part is floored at -0.03, so the
     * downward push stays small.
     */
    private static void guideToward(LivingEntity entity, Vec3 destination, double speed) {
        if (entity instanceof PathfinderMob pathfinder) {
            pathfinder.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speed);
        }

        Vec3 direction = destination.m_82546_(entity.m_20182_());
        if (direction.m_82556_() > 0.2) {
            Vec3 motion = direction.m_82541_().m_82490_(0.08 * speed);
            entity.m_20256_(entity.m_20184_().m_82520_(motion.f_82479_, Math.max(-0.03, motion.f_82480_), motion.f_82481_));
            entity.f_19812_ = true;
        }
    }

    /**
     * The search area is a box, so its corners reach farther than radius; only entities passing
     * m_6084_ and isAquatic are returned.
     */
    private static Iterable<LivingEntity> nearbyAquatic(ServerLevel level, ServerPlayer player, double radius) {
        AABB area = player.m_20191_().m_82400_(radius);
        return level.m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && isAquatic(entity));
    }

    /**
     * Defines the aquatic set every check here relies on, including Drowned, Guardian, frogs and
     * tadpoles, which are not WaterAnimal.
     */
    private static boolean isAquatic(LivingEntity entity) {
        return entity instanceof WaterAnimal
                || entity instanceof Squid
                || entity instanceof GlowSquid
                || entity instanceof Turtle
                || entity instanceof Axolotl
                || entity instanceof Frog
                || entity instanceof Tadpole
                || entity instanceof Drowned
                || entity instanceof Guardian
                || ModCompat.isAlexMobsAquatic(entity)
                || ModCompat.isAlexCavesAquatic(entity);
    }

    /**
     * The only rideable types; the tuning helpers below treat anything that is neither a Dolphin
     * nor an Alex Caves mount as a turtle.
     */
    private static boolean isRideableSeaMount(LivingEntity entity) {
        return entity instanceof Dolphin
                || entity instanceof Turtle
                || ModCompat.isAlexCavesSeaMount(entity);
    }

    /**
     * Runs every tick while a DEEP player rides a sea mount. It first dismounts when the mount
     * fails m_6084_, is bonded to someone else, or has been dry too long. It then turns the mount
     * toward the rider and sets its velocity from movement input, or lets it coast when there is
     * no input.
     */
    private static void steerSeaMount(ServerPlayer player, LivingEntity mount) {
        if (!mount.m_6084_()) {
            stopSeaMount(player);
            return;
        }
        if (isBonded(mount) && !isBondedTo(player, mount)) {
            player.m_5661_(Component.m_237113_("The sea mount rejects the wrong rider."), true);
            stopSeaMount(player);
            return;
        }
        boolean wet = player.m_20072_() || mount.m_20072_();
        if (!wet) {
            // merge counts consecutive dry ticks. With a tolerance of 40 the ride ends on the 41st
            // dry tick; a tolerance of 0 or less ends it on the first.
            int dryTicks = MOUNT_DRY_TICKS.merge(player.m_20148_(), 1, Integer::sum);
            int tolerance = CompoundVAddonConfig.AQUATIC_MOUNT_DRY_TICKS.get();
            if (tolerance <= 0 || dryTicks > tolerance) {
                player.m_5661_(Component.m_237113_("The sea mount needs water."), true);
                stopSeaMount(player);
                return;
            }
        } else {
            MOUNT_DRY_TICKS.remove(player.m_20148_());
        }

        int amplifier = player.m_21124_(EffectReg.DEEP.get()).m_19564_();
        float forward = player.f_20902_;
        float strafe = player.f_20900_;
        // Diagonals are clamped: forward 1 with strafe 1 gives 1.414, capped to 1. Anything at or
        // below 0.02 counts as no input.
        double input = Math.min(1.0, Math.sqrt(forward * forward + strafe * strafe));
        Vec3 current = mount.m_20184_();
        // AI intent is cleared every tick before steering, so no target or path survives into the
        // move.
        clearMountAIIntent(mount);
        alignSeaMountToRider(player, mount, input > 0.02);
        if (input > 0.02) {
            Vec3 look = player.m_20154_();
            Vec3 flatLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
            // Looking straight up or down leaves almost no horizontal look, so the axis is rebuilt
            // from yaw as (-sin, 0, cos).
            if (flatLook.m_82556_() < 0.0001) {
                double yaw = Math.toRadians(player.m_146908_());
                flatLook = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
            }
            // Vertical look is damped to 72% before normalising, then scaled by forward, so
            // negative forward input drives backward.
            Vec3 forwardVector = new Vec3(look.f_82479_, look.f_82480_ * 0.72, look.f_82481_).m_82541_().m_82490_(forward);
            // The side axis is perpendicular to the flat look and weighted by 55% of strafe, so
            // sideways movement is slower than forward.
            Vec3 rightVector = new Vec3(-flatLook.f_82481_, 0.0, flatLook.f_82479_).m_82541_().m_82490_(-strafe * 0.55);
            Vec3 desired = forwardVector.m_82549_(rightVector);
            if (desired.m_82556_() > 0.0001) {
                double baseSpeed = baseMountSpeed(mount);
                // The amplifier bonus stops at two levels: a dolphin at amplifier 3 gets base +
                // 2*0.06 = base + 0.12.
                double speed = baseSpeed + Math.min(2, amplifier) * mountAmplifierSpeedBonus(mount);
                if (isBondedTo(player, mount)) speed *= CompoundVAddonConfig.AQUATIC_BONDED_SPEED_BONUS.get();
                // Multipliers apply in order: the bonded bonus (only when bonded to this rider),
                // the surge multiplier for "deep", then the dry factor. Input magnitude scales the
                // result last.
                speed *= VSurgeSystem.powerMultiplier(player, "deep");
                if (!wet) speed *= drySpeedMultiplier(mount);
                Vec3 targetMotion = desired.m_82541_().m_82490_(speed * input);
                double response = mountResponse(mount);
                // Current velocity is combined with targetMotion using the per-type response via
                // m_165921_, so speed changes over several ticks. Water lift is added after that.
                Vec3 next = current.m_165921_(targetMotion, response);
                if (wet) next = next.m_82520_(0.0, mountWaterLift(mount), 0.0);
                applyManualMountMotion(mount, next);
            }
        } else if (wet) {
            // Without input the mount coasts only while wet: velocity times glide plus 0.004
            // upward per tick. A dolphin at 0.5 drops to 0.45, then 0.405. Dry with no input, no
            // motion is applied.
            double glide = mountGlide(mount);
            applyManualMountMotion(mount, current.m_82490_(glide).m_82520_(0.0, 0.004, 0.0));
        }
        // f_19789_ is reset on every steering tick.
        player.f_19789_ = 0.0F;

        // Riding particles appear every 8th tick of the player's counter.
        if (player.f_19797_ % 8 == 0 && mount.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123795_, mount.m_20185_(), mount.m_20186_() + mount.m_20206_() * 0.55, mount.m_20189_(), 8 + amplifier * 2, 0.32, 0.22, 0.32, 0.035);
            level.m_8767_(SEA_LINE, mount.m_20185_(), mount.m_20186_() + mount.m_20206_() * 0.65, mount.m_20189_(), 2, 0.16, 0.08, 0.16, 0.0);
        }
    }

    /**
     * Full teardown of a ride: the dry count, then manual control, then m_8127_ on the player.
     */
    private static void stopSeaMount(ServerPlayer player) {
        MOUNT_DRY_TICKS.remove(player.m_20148_());
        releaseManualControl(player);
        player.m_8127_();
    }

    /**
     * Only Mob mounts are tracked; other mounts are ridden without their AI being touched.
     * Switching to a different mount first releases the old one so its flag is reset.
     * m_21557_(true) and the intent clear are reapplied on every call, not just the first.
     */
    private static void beginManualControl(ServerPlayer player, LivingEntity mount) {
        if (!(mount instanceof Mob mob)) return;
        UUID playerId = player.m_20148_();
        ManualMountControl existing = MANUAL_CONTROLS.get(playerId);
        if (existing != null && !existing.mountId.equals(mount.m_20148_())) {
            releaseManualControl(player);
            existing = null;
        }
        if (existing == null) {
            MANUAL_CONTROLS.put(playerId, new ManualMountControl(mount.m_20148_()));
        }
        mob.m_21557_(true);
        clearMountAIIntent(mount);
    }

    /**
     * Looks up the held mount by UUID in the player's current level. If it is not found there, the
     * entry is still removed but the mount's flag is left unchanged.
     */
    private static void releaseManualControl(ServerPlayer player) {
        ManualMountControl control = MANUAL_CONTROLS.remove(player.m_20148_());
        if (control == null) return;

        if (player.m_284548_().m_8791_(control.mountId) instanceof Mob mob) {
            mob.m_21557_(false);
            clearMountAIIntent(mob);
        }
    }

    /**
     * With input, yaw moves toward the rider's yaw by at most the per-type step; without input it
     * stays put. Pitch eases toward a fraction of the rider's pitch: a dolphin at 0 with a rider
     * at 60 aims for 19.2 and moves 40% of the way, to 7.68.
     */
    private static void alignSeaMountToRider(ServerPlayer player, LivingEntity mount, boolean activeInput) {
        float maxStep = mountYawStep(mount);
        float yaw = activeInput ? approachDegrees(mount.m_146908_(), player.m_146908_(), maxStep) : mount.m_146908_();
        mount.m_146922_(yaw);
        mount.m_5616_(yaw);
        mount.m_5618_(yaw);
        mount.m_146926_(lerp(mount.m_146909_(), player.m_146909_() * mountPitchFactor(mount), activeInput ? 0.40F : 0.22F));
    }

    /**
     * Caps velocity length at maxMountSpeed, rescaling longer vectors to exactly that length. When
     * m_21525_ holds, the mount is also moved directly with m_6478_.
     */
    private static void applyManualMountMotion(LivingEntity mount, Vec3 motion) {
        double maxSpeed = maxMountSpeed(mount);
        Vec3 capped = motion.m_82556_() > maxSpeed * maxSpeed ? motion.m_82541_().m_82490_(maxSpeed) : motion;
        mount.m_20256_(capped);
        if (mount instanceof Mob mob && mob.m_21525_()) {
            mount.m_6478_(MoverType.SELF, capped);
        }
        mount.f_19812_ = true;
    }

    /**
     * Drops the target, calls m_21561_(false) and, for pathfinders, stops navigation.
     */
    private static void clearMountAIIntent(LivingEntity mount) {
        if (mount instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21561_(false);
        }
        if (mount instanceof PathfinderMob pathfinder) {
            pathfinder.m_21573_().m_26573_();
        }
    }

    /**
     * Casts from m_146892_ along the view for COMMUNE_RANGE. It accepts living entities other than
     * the player that pass m_6084_ and m_142582_, and the 0.25 margin widens their boxes. Returns
     * null when nothing qualifies.
     */
    private static LivingEntity findLookTarget(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(COMMUNE_RANGE));
        EntityHitResult hit = ProjectileUtil.m_150175_(
                player.m_9236_(),
                player,
                start,
                end,
                player.m_20191_().m_82369_(look.m_82490_(COMMUNE_RANGE)).m_82400_(1.25),
                entity -> entity instanceof LivingEntity living && living != player && living.m_6084_() && player.m_142582_(living),
                0.25F
        );
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Returns null when the UUID does not resolve in this level or is not a LivingEntity.
     */
    private static LivingEntity resolve(ServerLevel level, UUID id) {
        return level.m_8791_(id) instanceof LivingEntity living ? living : null;
    }

    /**
     * Finds mobs whose target is this player within 18 + 4*amplifier (26 at level 2) and gives
     * each f_19619_ for 100 ticks.
     */
    private static void revealNearbyHostiles(ServerPlayer player, int amplifier) {
        AABB area = player.m_20191_().m_82400_(18.0 + amplifier * 4.0);
        for (LivingEntity living : player.m_284548_().m_6443_(LivingEntity.class, area, entity -> entity instanceof Mob mob && mob.m_5448_() == player)) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0, false, false, false));
        }
    }

    /**
     * Gives f_19610_ to every non-aquatic entity near the squid except the squid itself, including
     * the player when in range. Reach grows by one per level: 4 at level 0, 7 at level 3.
     */
    private static void inkCloud(ServerLevel level, LivingEntity source, int amplifier) {
        Vec3 center = source.m_20182_().m_82520_(0.0, source.m_20206_() * 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_123765_, center.f_82479_, center.f_82480_, center.f_82481_, 28 + amplifier * 8, 0.45, 0.35, 0.45, 0.04);
        for (LivingEntity nearby : level.m_6443_(LivingEntity.class, source.m_20191_().m_82400_(4.0 + amplifier), entity -> entity != source && !isAquatic(entity))) {
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 45 + amplifier * 15, 0, false, true, true));
        }
    }

    /**
     * Draws eight points from 1/8 to 8/8 of the way, so the end point is drawn and the start is
     * not; both ends sit at 55% of the entity's height.
     */
    private static void communeTrail(ServerLevel level, LivingEntity startEntity, LivingEntity endEntity) {
        Vec3 start = startEntity.m_20182_().m_82520_(0.0, startEntity.m_20206_() * 0.55, 0.0);
        Vec3 end = endEntity.m_20182_().m_82520_(0.0, endEntity.m_20206_() * 0.55, 0.0);
        Vec3 line = end.m_82546_(start);
        int steps = 8;
        for (int index = 1; index <= steps; index++) {
            Vec3 point = start.m_82549_(line.m_82490_(index / (double) steps));
            level.m_8767_(SEA_LINE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Pulls this player's bonded mounts within 38.5 toward them, skipping mounts where m_20159_
     * holds or that are dry. It is called every 20 ticks, so the trail, which needs a tick
     * divisible by 40, shows on every second call.
     */
    private static void guideNearbyBondedMounts(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        AABB area = player.m_20191_().m_82400_(CALL_RADIUS * 1.75);
        for (LivingEntity mount : level.m_6443_(LivingEntity.class, area,
                entity -> entity.m_6084_() && isRideableSeaMount(entity) && isBondedTo(player, entity))) {
            if (mount.m_20159_()) continue;
            if (!mount.m_20072_()) continue;
            // Guide speeds: dolphin 1.28, Alex Caves mount 1.08, turtle 0.92.
            guideToward(mount, player.m_20182_(), mount instanceof Dolphin ? 1.28 : ModCompat.isAlexCavesSeaMount(mount) ? 1.08 : 0.92);
            mount.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 35, 0, false, false, false));
            if (player.f_19797_ % 40 == 0) {
                communeTrail(level, player, mount);
            }
        }
    }

    /**
     * Writes the owner's UUID and name into the mount's persistent data. It is refused when
     * neither side is wet or when another player owns the mount. Feeding your own mount again
     * rewrites the same data, costs no item, and plays the recognition message at a higher pitch.
     */
    private static void bondMount(ServerPlayer player, LivingEntity mount, ItemStack stack) {
        if (!mount.m_20072_() && !player.m_20072_()) {
            player.m_5661_(Component.m_237113_("Bonding needs water nearby."), true);
            return;
        }
        if (isBonded(mount) && !isBondedTo(player, mount)) {
            player.m_5661_(Component.m_237113_("That sea mount is already bonded to " + bondOwnerName(mount) + "."), true);
            return;
        }
        CompoundTag tag = mount.getPersistentData();
        // Read before the writes below, because after them it would always be true.
        boolean alreadyBonded = isBondedTo(player, mount);
        tag.m_128362_(BOND_OWNER, player.m_20148_());
        tag.m_128359_(BOND_OWNER_NAME, player.m_36316_().getName());
        if (mount instanceof Mob mob) {
            mob.m_21530_();
        }
        mount.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0, false, false, false));
        communeTrail(player.m_284548_(), player, mount);
        player.m_284548_().m_8767_(ParticleTypes.f_123750_, mount.m_20185_(), mount.m_20186_() + mount.m_20206_() * 0.72, mount.m_20189_(), 6, 0.30, 0.24, 0.30, 0.02);
        player.m_284548_().m_5594_(null, mount.m_20183_(), mountSound(mount), SoundSource.PLAYERS, 0.85F, alreadyBonded ? 1.25F : 1.05F);
        // Only a first bond consumes an item, and not when the player's abilities flag f_35937_ is
        // set.
        if (!alreadyBonded && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_(Component.m_237113_(alreadyBonded ? "Your sea mount recognizes you." : mountBondMessage(mount)), true);
    }

    /**
     * Empty stacks never match. Alex Caves mounts accept both the dolphin and the turtle foods,
     * and any other type accepts nothing.
     */
    private static boolean isBondFood(ItemStack stack, LivingEntity mount) {
        if (stack.m_41619_()) return false;
        if (ModCompat.isAlexCavesSeaMount(mount)) {
            return stack.m_150930_(Items.f_42526_)
                    || stack.m_150930_(Items.f_42527_)
                    || stack.m_150930_(Items.f_42528_)
                    || stack.m_150930_(Items.f_41910_)
                    || stack.m_150930_(Items.f_41867_);
        }
        if (mount instanceof Dolphin) {
            return stack.m_150930_(Items.f_42526_) || stack.m_150930_(Items.f_42527_) || stack.m_150930_(Items.f_42528_);
        }
        if (mount instanceof Turtle) {
            return stack.m_150930_(Items.f_41867_) || stack.m_150930_(Items.f_41910_);
        }
        return false;
    }

    private static boolean isBonded(LivingEntity mount) {
        return mount.getPersistentData().m_128403_(BOND_OWNER);
    }

    /**
     * Key presence is checked first, so a missing key never reaches the UUID read.
     */
    private static boolean isBondedTo(ServerPlayer player, LivingEntity mount) {
        CompoundTag tag = mount.getPersistentData();
        return tag.m_128403_(BOND_OWNER) && player.m_20148_().equals(tag.m_128342_(BOND_OWNER));
    }

    /**
     * A blank stored name is shown as "someone else".
     */
    private static String bondOwnerName(LivingEntity mount) {
        String name = mount.getPersistentData().m_128461_(BOND_OWNER_NAME);
        return name.isBlank() ? "someone else" : name;
    }

    private static SoundEvent mountSound(LivingEntity mount) {
        return mount instanceof Turtle ? SoundEvents.f_12530_ : SoundEvents.f_11800_;
    }

    private static String mountRideMessage(LivingEntity mount) {
        if (mount instanceof Dolphin) return "The dolphin lets you ride the current.";
        if (mount instanceof Turtle) return "The turtle accepts you as cargo.";
        if (ModCompat.isAlexCavesSeaMount(mount)) return "The cave creature yields to the tide in your blood.";
        return "The sea mount carries you.";
    }

    private static String mountBondMessage(LivingEntity mount) {
        if (mount instanceof Dolphin) return "Dolphin bonded. It will answer your call in water.";
        if (mount instanceof Turtle) return "Turtle bonded. It will answer your call in water.";
        if (ModCompat.isAlexCavesSeaMount(mount)) return "Cave sea mount bonded. It will answer your call in water.";
        return "Sea mount bonded. It will answer your call in water.";
    }

    /**
     * Dolphin and turtle speeds come from config. Alex Caves mounts use fixed speeds by entity
     * path, with 0.42 for paths not listed.
     */
    private static double baseMountSpeed(LivingEntity mount) {
        if (mount instanceof Dolphin) return CompoundVAddonConfig.AQUATIC_DOLPHIN_RIDE_SPEED.get();
        if (ModCompat.isAlexCavesSeaMount(mount)) {
            String path = ModCompat.alexCavesEntityPath(mount);
            if ("hullbreaker".equals(path)) return 0.72;
            if ("gossamer_worm".equals(path)) return 0.68;
            if ("trilocaris".equals(path) || "radgill".equals(path)) return 0.56;
            if ("lanternfish".equals(path) || "sweetish_fish".equals(path)) return 0.48;
            return 0.42;
        }
        return CompoundVAddonConfig.AQUATIC_TURTLE_RIDE_SPEED.get();
    }

    /**
     * The hard cap applyManualMountMotion applies after all multipliers, such as 0.95 for a
     * dolphin.
     */
    private static double maxMountSpeed(LivingEntity mount) {
        if (mount instanceof Dolphin) return 0.95;
        if (ModCompat.isAlexCavesSeaMount(mount)) {
            String path = ModCompat.alexCavesEntityPath(mount);
            if ("hullbreaker".equals(path)) return 1.12;
            if ("gossamer_worm".equals(path)) return 1.00;
            return 0.82;
        }
        return 0.55;
    }

    /**
     * Added per amplifier level, counted for at most two levels by steerSeaMount.
     */
    private static double mountAmplifierSpeedBonus(LivingEntity mount) {
        if (mount instanceof Dolphin) return 0.06;
        if (ModCompat.isAlexCavesSeaMount(mount)) return 0.05;
        return 0.035;
    }

    /**
     * Speed factor when dry; a turtle keeps 28% of its speed, a dolphin 16%.
     */
    private static double drySpeedMultiplier(LivingEntity mount) {
        if (mount instanceof Dolphin) return 0.16;
        if (ModCompat.isAlexCavesSeaMount(mount)) return 0.20;
        return 0.28;
    }

    /**
     * The response factor steerSeaMount passes to m_165921_ each tick.
     */
    private static double mountResponse(LivingEntity mount) {
        if (mount instanceof Dolphin) return 0.22;
        if (ModCompat.isAlexCavesSeaMount(mount)) return 0.18;
        return 0.14;
    }

    /**
     * Upward velocity added on each wet steering tick with input.
     */
    private static double mountWaterLift(LivingEntity mount) {
        if (mount instanceof Dolphin) return 0.010;
        if (ModCompat.isAlexCavesSeaMount(mount)) return 0.008;
        return 0.006;
    }

    /**
     * Per-tick coasting factor when wet with no input.
     */
    private static double mountGlide(LivingEntity mount) {
        if (mount instanceof Dolphin) return 0.90;
        if (ModCompat.isAlexCavesSeaMount(mount)) return 0.86;
        return 0.82;
    }

    /**
     * Largest yaw change per tick, in degrees; turtles turn fastest at 24.
     */
    private static float mountYawStep(LivingEntity mount) {
        if (mount instanceof Dolphin) return 18.0F;
        if (ModCompat.isAlexCavesSeaMount(mount)) return 20.0F;
        return 24.0F;
    }

    /**
     * Fraction of the rider's pitch that the mount aims for.
     */
    private static float mountPitchFactor(LivingEntity mount) {
        if (mount instanceof Dolphin) return 0.32F;
        if (ModCompat.isAlexCavesSeaMount(mount)) return 0.24F;
        return 0.18F;
    }

    private static float lerp(float from, float to, float amount) {
        return from + (to - from) * amount;
    }

    /**
     * Turns the shortest way, limited to maxStep. From 170 toward -170 the wrapped gap is +20, cut
     * to 18 for a dolphin, giving 188; the result is not wrapped back.
     */
    private static float approachDegrees(float current, float target, float maxStep) {
        float delta = wrapDegrees(target - current);
        if (delta > maxStep) delta = maxStep;
        else if (delta < -maxStep) delta = -maxStep;
        return current + delta;
    }

    /**
     * Maps into [-180, 180): 350 becomes -10, -190 becomes 170, and 180 becomes -180.
     */
    private static float wrapDegrees(float degrees) {
        degrees %= 360.0F;
        if (degrees >= 180.0F) degrees -= 360.0F;
        if (degrees < -180.0F) degrees += 360.0F;
        return degrees;
    }

    /**
     * Spread scales with radius: at 22 the pulse spreads 1.76 and the second burst 2.2
     * horizontally.
     */
    private static void oceanPulse(ServerLevel level, ServerPlayer player, double radius, int amplifier) {
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.5, 0.0);
        level.m_8767_(SEA_PULSE, center.f_82479_, center.f_82480_, center.f_82481_, 36 + amplifier * 10, radius * 0.08, 0.28, radius * 0.08, 0.03);
        level.m_8767_(ParticleTypes.f_123795_, center.f_82479_, center.f_82480_, center.f_82481_, 45 + amplifier * 12, radius * 0.10, 0.35, radius * 0.10, 0.05);
    }

    /**
     * GATHER pulls friendly creatures to the player and calms hostile ones; SWARM sends them at
     * one target.
     */
    private enum SeaCommandMode {
        GATHER,
        SWARM
    }

    /**
     * Fixed record of one command; the amplifier is captured at creation, so later DEEP level
     * changes do not alter a running command.
     */
    private static final class SeaCommand {
        private final SeaCommandMode mode;
        /**
         * Null for GATHER; for SWARM, the target's UUID, which is resolved again each tick.
         */
        private final UUID targetId;
        /**
         * Game time after which tickPlayer drops the command.
         */
        private final long expiresAt;
        private final int amplifier;
        private final boolean rally;

        private SeaCommand(SeaCommandMode mode, UUID targetId, long expiresAt, int amplifier, boolean rally) {
            this.mode = mode;
            this.targetId = targetId;
            this.expiresAt = expiresAt;
            this.amplifier = amplifier;
            this.rally = rally;
        }
    }

    /**
     * Records which mount a rider holds, so releaseManualControl can find it by UUID.
     */
    private static final class ManualMountControl {
        private final UUID mountId;

        private ManualMountControl(UUID mountId) {
            this.mountId = mountId;
        }
    }
}
