package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.ItemReg;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class AlterEgoHandler {
    private static final DustParticleOptions DARK_VEIN = new DustParticleOptions(new Vector3f(0.42f, 0.02f, 0.06f), 1.15f);
    private static final DustParticleOptions PANIC_GLOW = new DustParticleOptions(new Vector3f(0.95f, 0.06f, 0.18f), 1.0f);
    private static final Map<UUID, Integer> WINDUP_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> TAKEOVER_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_TAKEOVER_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_SWIPE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_SHOOT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_POTION_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_HEAL_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_PEARL_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_WHISPER_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_MINE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> HUNT_TARGETS = new ConcurrentHashMap<>();

    private static final class AlterEgoPathState {
        private UUID targetId;
        private List<BlockPos> path = List.of();
        private int pathIndex;
        private BlockPos goal;
        private long nextRepathTick;
        private Vec3 lastPosition;
        private int stuckTicks;

        private void resetFor(UUID newTarget) {
            targetId = newTarget;
            path = List.of();
            pathIndex = 0;
            goal = null;
            nextRepathTick = 0L;
            lastPosition = null;
            stuckTicks = 0;
        }
    }
    private static final Map<UUID, AlterEgoPathState> PATH_STATES = new ConcurrentHashMap<>();
    private static final Map<UUID, NavState> NAV_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Long, Long>> UNREACHABLE = new ConcurrentHashMap<>();

    private static final int[][] PATH_OFFSETS = new int[][]{{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};

    private static final class NavState {
        private List<BlockPos> path = List.of();
        private int index;
        private BlockPos goal;
        private long repathTick;
        private Vec3 last;
        private int stuck;
    }

    private static final double WORK_REACH_SQ = 20.0D;

    private static final Map<UUID, Agenda> AGENDA = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> AGENDA_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, net.minecraft.core.BlockPos> WORKSITE = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> CROUCH_EMOTE_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_CROUCH_EMOTE = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_PROVOKED = new ConcurrentHashMap<>();
    private static final Map<UUID, net.minecraft.core.BlockPos> FORAGE_SITE = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> STRUGGLE_PROGRESS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> NO_TARGET_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> SMELT_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<MemKind, BlockPos>> MEMORY = new ConcurrentHashMap<>();

    private static LivingEntity resolveGrudgeTarget(ServerPlayer player, AlterEgoPersona persona) {
        if (persona.grudge() == null || player.m_20194_() == null) return null;
        ServerPlayer grudge = player.m_20194_().m_6846_().m_11259_(persona.grudge());
        if (grudge == null || grudge == player || grudge.m_7500_() || grudge.m_5833_()) return null;
        double radius = Math.max(16, CompoundVAddonConfig.ALTER_EGO_HUNT_RADIUS.get());
        if (grudge.m_9236_() == player.m_9236_() && grudge.m_20270_(player) <= radius) return grudge;
        return null;
    }

    private enum MemKind { TREE, STONE, IRON, CHEST, HOME }

    private static final Map<UUID, Goal> MIND_GOAL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> MIND_GOAL_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Step> MIND_STEP = new ConcurrentHashMap<>();

    private enum Goal { SURVIVE, ARM, UPGRADE, BUILD, FORTIFY, BURN, LOOT, MINE_WEALTH, EXPLORE }

    private enum Step { EAT, FETCH_FOOD, RETREAT, FETCH_WEAPON, CRAFT_SWORD, FETCH_FIRESTARTER, IGNITE, LOOT_CHEST, FIND_ORE, MINE_ORE, PLACE_WALL, WANDER,
    FIND_TREE, CHOP_TREE, CRAFT_PLANKS, CRAFT_STICKS, MAKE_TABLE, CRAFT_PICKAXE, FIND_STONE, MINE_STONE, FETCH_BLOCKS, PLACE, CRAFT_STONE_PICK,
    FIND_IRON, MINE_IRON, MAKE_FURNACE, GET_FUEL, SMELT_IRON, CRAFT_IRON_PICK
    }

    private static final Map<UUID, AlterEgoPersona.Temperament> CURRENT_TEMPERAMENT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_EAT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_PET_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_REACT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> NIGHT_ANNOUNCED = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> DOWNTIME_REST_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_SPOKE = new ConcurrentHashMap<>();
    private static final Map<UUID, Vec3> PENDING_GOAL = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> PENDING_SPRINT = new ConcurrentHashMap<>();
    private static final Map<UUID, net.minecraft.core.BlockPos> PENDING_MINE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PENDING_ATTACK = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PENDING_COMBAT = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> POSSESSION_ACTIVE = new ConcurrentHashMap<>();
    private static final Map<UUID, net.minecraft.core.BlockPos> MINE_POS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MINE_PROGRESS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MINE_NEEDED = new ConcurrentHashMap<>();
    private static final Map<UUID, Vec3> LAST_MOVE_POS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MOVE_STUCK = new ConcurrentHashMap<>();
    private static final int SPEECH_COOLDOWN_TICKS = 55;
    private static final EntityType<?>[] AMBITION_MOBS = new EntityType[]{EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20558_, EntityType.f_20479_};

    enum Agenda { REDECORATE, ARSON, CLAIM, MESSAGE, THEFT, BROOD, PROJECT }

    private static final int[][] MONUMENT_OFFSETS = {
            {0,0,0},{0,1,0},{0,2,0},{0,3,0},{0,4,0},{-1,2,0},{1,2,0},{0,0,-1},{0,0,1}};
    private static final int MONUMENT_GOAL = MONUMENT_OFFSETS.length + 1;

    private static final Set<UUID> CONTROLLED_TAKEOVERS = ConcurrentHashMap.newKeySet();

    private static final String[] EVIL_LINES = new String[] {"Stay quiet. I am driving now.", "Your hands are mine.", "I can smell their fear from here.", "Run if you want. I like it.", "You were never the strong one."};

    private static final int MIN_WINDUP_TICKS = 28;

    private static final double PANIC_RADIUS = 18.0D;

    public static void setHolding(ServerPlayer player, boolean down) {
        if (!down) return;
        tryControlledRelease(player);
    }

    public static void struggle(ServerPlayer player) {
        UUID id = player.m_20148_();
        if (!TAKEOVER_TICKS.containsKey(id) || CONTROLLED_TAKEOVERS.contains(id)) return;
        float progress = STRUGGLE_PROGRESS.merge(id, 9f, Float::sum);
        if (progress >= 100f) {
            STRUGGLE_PROGRESS.remove(id);
            player.m_5661_(Component.m_237113_("You wrench back control!").m_130940_(ChatFormatting.AQUA), true);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12513_,
                    SoundSource.PLAYERS, 0.7f, 1.4f);
            endTakeover(player);
        } else player.m_5661_(Component.m_237113_("Fighting it back... " + (int) progress + "%").m_130940_(ChatFormatting.GRAY), true);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();
        if (!((Boolean)CompoundVAddonConfig.ENABLE_ALTER_EGO.get()).booleanValue() || !player.m_21023_((MobEffect)ModEffects.ALTER_EGO.get()) || player.m_5833_() || VDampenerSystem.isSuppressed(player)) {
            if (TAKEOVER_TICKS.containsKey(id)) FlightNetwork.sendAlterEgoVisual(player, 0, "");
            clear(id);
            flushPossession(player);
            return;
        }
        if (!WINDUP_TICKS.containsKey(id) && !TAKEOVER_TICKS.containsKey(id) && player.m_21223_() <= criticalHealthPoints())
            beginWindup(player, 28, true, 1800L);
        tickWindup(player);
        if (TAKEOVER_TICKS.containsKey(id)) {
            tickTakeover(player);
            flushPossession(player);
            return;
        }
        if (player.f_19797_ % 40 == 0) maybeStartFromStress(player, false);
        flushPossession(player);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && attacker.m_21023_((MobEffect)ModEffects.ALTER_EGO.get()) &&
                TAKEOVER_TICKS.containsKey(attacker.m_20148_())) {
            float bonus = CONTROLLED_TAKEOVERS.contains(attacker.m_20148_()) ? 2.5f : 1.25f;
            event.setAmount((event.getAmount() + bonus) * damageMultiplier(attacker));
            if (attacker.m_217043_().m_188501_() < 0.22f) attacker.m_5634_(0.5f);
        }
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_21023_((MobEffect)ModEffects.ALTER_EGO.get())) return;
        if (event.getSource().m_7639_() instanceof ServerPlayer aggressor && aggressor != player) {
            AlterEgoPersona persona = AlterEgoPersona.get(player);
            persona.setGrudge(aggressor.m_20148_());
            persona.save(player);
        }
        if (TAKEOVER_TICKS.containsKey(player.m_20148_()) &&
                event.getSource().m_7639_() instanceof LivingEntity striker && striker != player) {
            LAST_PROVOKED.put(player.m_20148_(), player.m_284548_().m_46467_());
            HUNT_TARGETS.put(player.m_20148_(), striker.m_20148_());
        }
        if (TAKEOVER_TICKS.containsKey(player.m_20148_())) {
            event.setAmount(event.getAmount() * (float)(1.0 - damageReduction()));
            return;
        }
        if (player.m_21223_() - event.getAmount() <= 0.0f) return;
        float effective = player.m_21223_() - event.getAmount();
        float near = Math.max(6.0f, player.m_21233_() * 0.15f);
        if (effective <= near) beginWindup(player, 28, true, 1800L);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) clear(player.m_20148_());
        if (event.getEntity() instanceof ServerPlayer dead && POSSESSION_ACTIVE.remove(dead.m_20148_()) != null)
            FlightNetwork.sendPossessionDrive(dead, PossessionDrivePacket.inactive());
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer) || killer == event.getEntity() ||
                !killer.m_21023_((MobEffect)ModEffects.ALTER_EGO.get()) || !TAKEOVER_TICKS.containsKey(killer.m_20148_())) return;
        AlterEgoPersona persona = AlterEgoPersona.get(killer);
        persona.onKill();
        long now = killer.m_284548_().m_46467_();
        if (now >= NEXT_CROUCH_EMOTE.getOrDefault(killer.m_20148_(), 0L)) {
            CROUCH_EMOTE_UNTIL.put(killer.m_20148_(), now + 18L);
            NEXT_CROUCH_EMOTE.put(killer.m_20148_(), now + 6000L);
        }

        if (persona.ambitionType() == 1 && event.getEntity().m_6095_() == ambitionMob(persona)) {
            persona.advanceAmbition(1);
            if (persona.ambitionComplete()) {
                sayAlter(killer, persona.line(AlterEgoPersona.Topic.AMBITION_DONE, null), true);
                persona.clearAmbition();
            }
        }
        persona.save(killer);
        if (killer.m_217043_().m_188501_() < 0.6f) {
            sayAlter(killer, persona.line(AlterEgoPersona.Topic.KILL, null), true);
            return;
        }
        sayAlter(killer, persona.line(AlterEgoPersona.Topic.CATCHPHRASE, null), true);
    }

    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player == null || !TAKEOVER_TICKS.containsKey(player.m_20148_()) || CONTROLLED_TAKEOVERS.contains(player.m_20148_())) return;
        if (player.m_217043_().m_188501_() < 0.6f) {
            sayAlter(player, AlterEgoPersona.get(player).line(AlterEgoPersona.Topic.CHAT_REPLY, null), false);
            return;
        }
    }

    @SubscribeEvent
    public void onV1UseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!event.getItem().m_150930_((Item)ItemReg.V1.get())) return;
        MobEffectInstance current = event.getEntity().m_21124_((MobEffect)ModEffects.ALTER_EGO.get());
        if (current == null || current.m_19564_() >= 1) return;
        int duration = current.m_19557_() < 0 ? -1 : Math.max(current.m_19557_(), 72000);
        MobEffectInstance upgraded = new MobEffectInstance((MobEffect)ModEffects.ALTER_EGO.get(), duration, 1, false, true, true);
        upgraded.setCurativeItems(List.of());
        event.getEntity().m_7292_(upgraded);
        if (event.getEntity() instanceof ServerPlayer player) player.m_5661_(
                Component.m_237113_("V1 stabilized Alter Ego. Tap V to release it on purpose.").m_130940_(ChatFormatting.DARK_RED),
                true);
    }

    private static void tryControlledRelease(ServerPlayer player) {
        if (!((Boolean)CompoundVAddonConfig.ENABLE_ALTER_EGO.get()).booleanValue()) return;
        if (!((Boolean)CompoundVAddonConfig.ALTER_EGO_V1_CONTROLLED_MODE.get()).booleanValue()) {
            player.m_5661_(Component.m_237113_("Controlled Alter Ego is disabled on this server.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (!isV1(player)) {
            player.m_5661_(Component.m_237113_("The other self will not listen without V1.").m_130940_(ChatFormatting.DARK_RED), true);
            return;
        }
        UUID id = player.m_20148_();
        if (TAKEOVER_TICKS.containsKey(id) || WINDUP_TICKS.containsKey(id)) return;
        long now = player.m_284548_().m_46467_();
        long next = NEXT_TAKEOVER_TICK.getOrDefault(id, 0L);
        if (now < next) {
            player.m_5661_(Component.m_237113_("Alter Ego cooling: " + Math.max(1L, (next - now + 19L) / 20L) + "s").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        startTakeover(player, true);
    }

    private static void maybeStartFromStress(ServerPlayer player, boolean urgent) {
        UUID id = player.m_20148_();
        if (WINDUP_TICKS.containsKey(id) || TAKEOVER_TICKS.containsKey(id)) return;
        long now = player.m_284548_().m_46467_();
        long next = NEXT_TAKEOVER_TICK.getOrDefault(id, 0L);
        if (now < next) return;
        int nearbyTargets = nearbyTargetCount(player, PANIC_RADIUS / 2.0D);
        boolean lowHealth = player.m_21223_() <= player.m_21233_() * 0.45f;
        boolean outnumbered = nearbyTargets >= 3;
        boolean panic = urgent || lowHealth || outnumbered;
        int chance = panic ? ((Integer)CompoundVAddonConfig.ALTER_EGO_TAKEOVER_CHANCE.get()).intValue() :
                Math.max(((Integer)CompoundVAddonConfig.ALTER_EGO_TAKEOVER_CHANCE.get()).intValue() * 19, 20);
        if (player.m_217043_().m_188503_(chance) != 0) return;
        int windup = urgent || lowHealth ? 28 : 45 + player.m_217043_().m_188503_(18);
        beginWindup(player, windup, false, panic ? 1400L : 3000L);
    }

}
