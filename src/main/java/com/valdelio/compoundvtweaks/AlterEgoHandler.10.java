package com.valdelio.compoundvtweaks;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class AlterEgoHandler {

    private static final int EVIL_LINE_COOLDOWN_TICKS = 95;

    private static final Map<UUID, Integer> WINDUP_TICKS = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> TAKEOVER_TICKS = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_SWIPE_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_SHOOT_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_POTION_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_HEAL_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_PEARL_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_WHISPER_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_MINE_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, UUID> HUNT_TARGETS = new ConcurrentHashMap<>();

    private static final Map<UUID, AlterEgoPathState> PATH_STATES = new ConcurrentHashMap<>();

    private static final Map<UUID, NavState> NAV_STATE = new ConcurrentHashMap<>();

    private static final Map<UUID, Map<Long, Long>> UNREACHABLE = new ConcurrentHashMap<>();

    private static final Map<UUID, Agenda> AGENDA = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> AGENDA_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, BlockPos> WORKSITE = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> CROUCH_EMOTE_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, BlockPos> FORAGE_SITE = new ConcurrentHashMap<>();

    private static final Map<UUID, Float> STRUGGLE_PROGRESS = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> NO_TARGET_TICKS = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> SMELT_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, Map<MemKind, BlockPos>> MEMORY = new ConcurrentHashMap<>();

    private static final Map<UUID, Goal> MIND_GOAL = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> MIND_GOAL_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, Step> MIND_STEP = new ConcurrentHashMap<>();

    private static final Map<UUID, AlterEgoPersona.Temperament> CURRENT_TEMPERAMENT = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_EAT_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_PET_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> NEXT_REACT_TICK = new ConcurrentHashMap<>();

    private static final Map<UUID, Boolean> NIGHT_ANNOUNCED = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> DOWNTIME_REST_UNTIL = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> LAST_SPOKE = new ConcurrentHashMap<>();

    private static final Map<UUID, BlockPos> MINE_POS = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> MINE_PROGRESS = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> MINE_NEEDED = new ConcurrentHashMap<>();

    private static final Map<UUID, Vec3> LAST_MOVE_POS = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> MOVE_STUCK = new ConcurrentHashMap<>();

    private static final Set<UUID> CONTROLLED_TAKEOVERS = ConcurrentHashMap.newKeySet();

    private static final String[] EVIL_LINES = new String[] {
            "Stay quiet. I am driving now.",
            "Your hands are mine.",
            "I can smell their fear from here.",
            "Run if you want. I like it.",
            "You were never the strong one."
    };

        /** Can the alter ego mine this block to clear its path? (config + mob-griefing
         *  + not protected + hardness within the cap). */
        private static boolean isBreakablePathBlock(ServerLevel level, BlockPos pos) {
                if (!CompoundVAddonConfig.ALTER_EGO_CAN_MINE_OBSTACLES.get() || !canAlterEgoChangeBlocks(level)) {
                        return false;
                }
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_() || state.m_60812_(level, pos).m_83281_() || level.m_7702_(pos) != null) {
                        return false;
                }
                float hardness = state.m_60800_(level, pos);
                if (hardness < 0.0F
                                || hardness > CompoundVAddonConfig.ALTER_EGO_MAX_MINE_HARDNESS.get().doubleValue()) {
                        return false;
                }
                return !state.m_60713_(Blocks.f_50752_) && !state.m_60713_(Blocks.f_50080_) && !state.m_60713_(Blocks.f_50723_);
        }

        /** Places a usable path block from the player's inventory at the given
         *  position. Returns true if placed. */
        private static boolean tryPlaceSupportBlock(ServerPlayer player, BlockPos pos) {
                ServerLevel level = player.m_284548_();
                if (!CompoundVAddonConfig.ALTER_EGO_CAN_PLACE_BLOCKS.get() || !canAlterEgoChangeBlocks(level)
                                || !player.m_36326_() || !canReplaceWithBridge(level, pos)) {
                        return false;
                }
                int slot = findPathBlockSlot(player, pos);
                if (slot < 0) {
                        return false;
                }
                ItemStack stack = player.m_150109_().m_8020_(slot);
                if (!(stack.m_41720_() instanceof BlockItem blockItem)) {
                        return false;
                }
                BlockState placeState = blockItem.m_40614_().m_49966_();
                if (placeState.m_60795_() || placeState.m_60812_(level, pos).m_83281_()
                                || level.m_7702_(pos) != null) {
                        return false;
                }
                level.m_7731_(pos, placeState, 3);
                if (!player.m_150110_().f_35937_) {
                        stack.m_41774_(1);
                }
                sayAlter(player, "A floor will do.", false);
                Vec3 center = Vec3.m_82512_(pos);
                level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.25D, 0.18D, 0.25D, 0.04D);
                level.m_5594_(null, pos, placeState.getSoundType(level, pos, player).m_56777_(),
                                SoundSource.BLOCKS, 0.7F, 0.85F);
                return true;
        }

        private static int findPathBlockSlot(ServerPlayer player, BlockPos pos) {
                for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                        ItemStack stack = player.m_150109_().m_8020_(slot);
                        if (!stack.m_41619_() && stack.m_41720_() instanceof BlockItem blockItem
                                        && canUsePathBlock(player.m_284548_(), pos, blockItem)) {
                                return slot;
                        }
                }
                return -1;
        }

        private static boolean canUsePathBlock(ServerLevel level, BlockPos pos, BlockItem blockItem) {
                BlockState state = blockItem.m_40614_().m_49966_();
                if (state.m_60795_() || state.m_155947_() || state.m_60812_(level, pos).m_83281_()
                                || !state.m_60819_().m_76178_()) {
                        return false;
                }

                ResourceLocation id = ForgeRegistries.BLOCKS.getKey(blockItem.m_40614_());
                if (id == null) {
                        return false;
                }

                List<? extends String> configuredBlocks = CompoundVAddonConfig.ALTER_EGO_PLACEABLE_PATH_BLOCKS.get();
                if (!configuredBlocks.isEmpty()) {
                        String fullId = id.toString();
                        String path = id.m_135815_();
                        return configuredBlocks.stream().anyMatch(entry -> fullId.equals(entry) || path.equals(entry));
                }

                String path = id.m_135815_();
                return state.m_204336_(BlockTags.f_144274_)
                                || state.m_204336_(BlockTags.f_13090_)
                                || state.m_60713_(Blocks.f_50652_)
                                || state.m_60713_(Blocks.f_50069_)
                                || state.m_60713_(Blocks.f_152550_)
                                || state.m_60713_(Blocks.f_49994_)
                                || state.m_60713_(Blocks.f_49992_)
                                || state.m_60713_(Blocks.f_49993_)
                                || path.contains("cobblestone")
                                || path.endsWith("_planks")
                                || path.contains("dirt")
                                || path.contains("stone")
                                || path.contains("deepslate")
                                || path.contains("sand")
                                || path.contains("gravel");
        }

        private static boolean canAlterEgoChangeBlocks(ServerLevel level) {
                return !CompoundVAddonConfig.ALTER_EGO_RESPECT_MOB_GRIEFING.get()
                                || level.m_46469_().m_46207_(GameRules.f_46132_);
        }

    private static LivingEntity findTarget(ServerPlayer player, double radius) {
        AABB box = player.m_20191_().m_82377_(radius, 3.0D, radius);
        double best = Double.MAX_VALUE;
        LivingEntity chosen = null;
        for (LivingEntity candidate : player.m_284548_().m_6443_(LivingEntity.class, box,
                target -> validTarget(player, target))) {
            double distance = candidate.m_20280_(player);
            if (distance < best) {
                best = distance;
                chosen = candidate;
            }
        }
        return chosen;
    }

    private static int nearbyTargetCount(ServerPlayer player, double radius) {
        AABB box = player.m_20191_().m_82377_(radius, 2.5D, radius);
        return player.m_284548_().m_6443_(LivingEntity.class, box, target -> validTarget(player, target)).size();
    }

    private static boolean validTarget(ServerPlayer player, LivingEntity target) {
        if (target == player || !target.m_6084_() || target instanceof ArmorStand) {
            return false;
        }

        if (target instanceof Player otherPlayer) {
            if (!CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PLAYERS.get()
                    || otherPlayer.m_7500_()
                    || otherPlayer.m_5833_()) {
                return false;
            }
                // Never attack the favored player.
                if (otherPlayer.m_20148_().equals(AlterEgoPersona.get(player).favored())) {
                    return false;
                }
        } else if (!CompoundVAddonConfig.ALTER_EGO_CAN_ATTACK_PASSIVE_MOBS.get() && !(target instanceof Enemy)) {
            return false;
        }

        return !target.m_7307_(player);
    }

    private static int amplifier(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.ALTER_EGO.get());
        return effect == null ? 0 : effect.m_19564_();
    }

    private static boolean isV1(ServerPlayer player) {
        return amplifier(player) >= 1;
    }

    private static boolean v1Extra(ServerPlayer player) {
        return isV1(player) && CompoundVAddonConfig.ALTER_EGO_V1_EXTRA_STRENGTH.get();
    }

    private static int strengthAmplifier(ServerPlayer player, boolean controlled) {
        int amp = 1 + Math.min(1, amplifier(player));
        if (controlled && v1Extra(player)) {
            amp++;
        }
        return amp;
    }

    private static float damageMultiplier(ServerPlayer player) {
        double multiplier = CompoundVAddonConfig.ALTER_EGO_DAMAGE_MULTIPLIER.get();
        if (CONTROLLED_TAKEOVERS.contains(player.m_20148_()) && v1Extra(player)) {
            multiplier *= 1.35D;
        }
        return (float) multiplier;
    }

    private static double damageReduction() {
        return Math.max(0.0D, Math.min(0.95D, CompoundVAddonConfig.ALTER_EGO_DAMAGE_REDUCTION.get()));
    }

    private static float criticalHealthPoints() {
        return (float) (CompoundVAddonConfig.ALTER_EGO_CRITICAL_HEALTH_HEARTS.get() * 2.0D);
    }

    private static void maybeWhisper(ServerPlayer player) {
        if (!CompoundVAddonConfig.ALTER_EGO_EVIL_CHAT.get()) {
            return;
        }
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        if (now < NEXT_WHISPER_TICK.getOrDefault(id, 0L)) {
            return;
        }
        NEXT_WHISPER_TICK.put(id, now + EVIL_LINE_COOLDOWN_TICKS + player.m_217043_().m_188503_(80));
        sayAlter(player, EVIL_LINES[player.m_217043_().m_188503_(EVIL_LINES.length)], true);
    }

    /** Speak as the alter ego. {@code nearby} also broadcasts to players close by
     *  (otherwise the line is only sent to the owner). Per-player rate-limited. */
    private static void sayAlter(ServerPlayer player, String text, boolean nearby) {
        if (!CompoundVAddonConfig.ALTER_EGO_EVIL_CHAT.get()) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        if (now < LAST_SPOKE.getOrDefault(player.m_20148_(), 0L)) {
            return;
        }
        LAST_SPOKE.put(player.m_20148_(), now + 55L);
        AlterEgoPersona persona = AlterEgoPersona.get(player);
        String name = persona.properName();
        Component privateLine = Component.m_237113_(name + ": " + text).m_130940_(ChatFormatting.DARK_RED);
        player.m_213846_(privateLine);
        if (!nearby) {
            return;
        }
        Component publicLine = Component.m_237113_(name + " (" + player.m_7755_().getString() + "): \"" + text + "\"")
                .m_130940_(ChatFormatting.DARK_RED);
        for (ServerPlayer other : player.m_284548_().m_6907_()) {
            if (other != player && other.m_20280_(player) <= 48.0D * 48.0D) {
                other.m_213846_(publicLine);
            }
        }
    }

    private static void sendVisual(ServerPlayer player, int ticks) {
        if (ticks <= 0 || CompoundVAddonConfig.ALTER_EGO_VISUAL_TRANSFORMATION.get()) {
            FlightNetwork.sendAlterEgoVisual(player, ticks,
                    ticks > 0 ? AlterEgoPersona.get(player).properName() : "");
        }
    }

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

    private record PathEntry(BlockPos pos, double cost, double score) {
    }

        /** Forget every piece of per-player state for this alter ego. */
        private static void clear(UUID id) {
                WINDUP_TICKS.remove(id);
                TAKEOVER_TICKS.remove(id);
                NEXT_SWIPE_TICK.remove(id);
                NEXT_SHOOT_TICK.remove(id);
                NEXT_POTION_TICK.remove(id);
                NEXT_HEAL_TICK.remove(id);
                NEXT_PEARL_TICK.remove(id);
                NEXT_WHISPER_TICK.remove(id);
                NEXT_MINE_TICK.remove(id);
                HUNT_TARGETS.remove(id);
                PATH_STATES.remove(id);
                NAV_STATE.remove(id);
                UNREACHABLE.remove(id);
                AGENDA.remove(id);
                AGENDA_UNTIL.remove(id);
                WORKSITE.remove(id);
                CROUCH_EMOTE_UNTIL.remove(id);
                CURRENT_TEMPERAMENT.remove(id);
                NEXT_EAT_TICK.remove(id);
                NEXT_PET_TICK.remove(id);
                NEXT_REACT_TICK.remove(id);
                NIGHT_ANNOUNCED.remove(id);
                DOWNTIME_REST_UNTIL.remove(id);
                LAST_SPOKE.remove(id);
                FORAGE_SITE.remove(id);
                STRUGGLE_PROGRESS.remove(id);
                NO_TARGET_TICKS.remove(id);
                SMELT_UNTIL.remove(id);
                MEMORY.remove(id);
                MIND_STEP.remove(id);
                MIND_GOAL.remove(id);
                MIND_GOAL_UNTIL.remove(id);
                MINE_POS.remove(id);
                MINE_PROGRESS.remove(id);
                MINE_NEEDED.remove(id);
                LAST_MOVE_POS.remove(id);
                MOVE_STUCK.remove(id);
                CONTROLLED_TAKEOVERS.remove(id);
        }
}
