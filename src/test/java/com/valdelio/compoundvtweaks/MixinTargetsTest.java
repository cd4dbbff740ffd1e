/*
 * Tests the methods that the addon's mixins hand off to, each inside a running game host.
 * FlightHost.run plays a script of chat commands, key presses, scrolls and ticks, and each "say
 * <name>" line pairs with the hook of that name in the map. Hooks append what they observe to the
 * shared seen list, so each test compares every observation in script order with one assertion.
 * FlightHost.with runs a nested script with one config option set to the given value.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.run;
import static com.valdelio.compoundvtweaks.FlightHost.with;
import static org.junit.jupiter.api.Assertions.assertEquals;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.registry.EffectReg;

import com.valdelio.compoundvtweaks.client.SuperheroFlightPoseAnimator;
import com.valdelio.compoundvtweaks.mixin.CompoundVNullifiedSafetyMixin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The five mixins are not woven here: each is followed to the method it calls, tested in a running host. */
class MixinTargetsTest {
    /**
     * Filled by the hooks in script order; JUnit's default per-method lifecycle gives each test a
     * fresh, empty list.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * Key-mapping names the scripts press or hold, sometimes together with a scroll.
     */
    private static final String V = "key.compound_v_tweaks.blood_control";
    private static final String G = "key.compound_v_tweaks.toggle_flight";

    @Test
    void speedsterWaterRunStandsOnWaterOnlyWithSpeedOnFromLevelTwo() {
        Map<String, Consumer<ServerPlayer>> hooks = Map.of("water", p -> {
            // The setblock command puts water at y 63, while y 70 stays dry, so the second call
            // covers the non-water case.
            FluidState water = p.m_284548_().m_6425_(new BlockPos(0, 63, 3)), dry = p.m_284548_().m_6425_(new BlockPos(0, 70, 3));
            // The box holds the zombie summoned at 0.5 64 6; get(0) needs it to have spawned.
            Zombie zombie = p.m_284548_().m_6443_(Zombie.class, new AABB(-8, 60, -8, 8, 70, 8), z -> true).get(0);
            // The client-side player, checked alongside the server player because the client
            // judges sprinting from its own keys.
            LocalPlayer local = Minecraft.getInstance().f_91074_;
            seen.add(List.of(SpeedsterRevampHandler.canStandOnWater(p, water), SpeedsterRevampHandler.canStandOnWater(p, dry),
                    SpeedsterRevampHandler.canStandOnWater(zombie, water), SpeedsterRevampHandler.canStandOnWater(local, water)));
        });
        // Each of the six "say water" lines adds one entry. The scroll -1 while G is held moves to
        // level 1, and the later scroll 1 runs after the suppression effect is given.
        run(hooks, "/setblock 0 63 3 minecraft:water", "/summon minecraft:zombie 0.5 64 6", "/compoundvtweaks power speedster give",
                "say water", "key " + V, "say water", "hold key.sprint", "tick 1", "say water", "release key.sprint", "hold key.sneak", "tick 1",
                "say water", "release key.sneak", "tick 1", "hold " + G, "scroll -1", "hold key.sprint", "tick 1", "say water",
                "/effect give Dev compound_v_tweaks:v_suppression 10", "scroll 1", "say water");
        // The result when no caller, on either side, may stand on the water.
        List<Boolean> no = List.of(false, false, false, false);
        // speed off; on at level 2 (water only, players only, the client side by its sprint); sprinting; sneaking;
        // level 1, sprinting on both sides; dampened
        assertEquals(List.of(no, List.of(true, false, false, false), List.of(true, false, false, true), no, no, no), seen);
    }

    @Test
    void selectedPowerRoutingOwnsTheKeyForLasersOrSeveralPowersAndRunsTheOriginalEffect() {
        Map<String, Consumer<ServerPlayer>> hooks = Map.of("key", p -> {
            Zombie zombie = p.m_284548_().m_6443_(Zombie.class, new AABB(-8, 60, -8, 8, 70, 8), z -> true).get(0);
            // Comparing the health read before the packet handler with the health read after it
            // shows whether the original effect hit the zombie.
            float before = zombie.m_21223_();
            seen.add(CompoundVPowerSelector.shouldOwnCompoundVKey(p));
            CompoundVPowerSelector.handleOriginalCompoundVPacket(p, false);
            seen.add(before - zombie.m_21223_() > 0);
        });
        // Both runs start the same way, so each one has a zombie in the player's line of sight.
        String[] start = {"/summon minecraft:zombie 0.5 64 6", "look 0.5 65 6"};
        run(hooks, start[0], start[1], "/compoundvtweaks power speedster give", "say key", "/compoundvtweaks power laser_eyes_basic give",
                "tick 20", "say key");
        // With the rework off, the single laser power is not owned by the addon, and Compound V's
        // own beam damages the zombie.
        with(CompoundVAddonConfig.ENABLE_ADVANCED_LASER_REWORK, false, () ->
                run(hooks, start[0], start[1], "/compoundvtweaks power laser_eyes_basic give", "say key"));
        assertEquals(List.of(false, false, true, false, false, true), seen,
                "speedster alone: not owned; with a laser too: owned, and only the selected speedster runs; rework off: Compound V's own beam");
    }

    @Test
    void laserParticleSuppressionHoldsOnlyWhileTheReworkRunsTheOriginalBeam() {
        // Records the handler's state at the moment runOriginalLaser calls activate, which is the
        // only time the overrides should hold.
        CompoundVEffect probe = new CompoundVEffect(MobEffectCategory.BENEFICIAL, 0, CompoundVEffect.PowerType.ACTIVE) {
            @Override
            public void activate(Player player, int amplifier, ServerLevel level) {
                seen.add(List.of(AdvancedLaserEyesHandler.suppressOriginalLaserVisuals(), Config.laserAdvancedDamage, Config.laserVisualMode));
            }
        };
        // Saved so the test can check that runOriginalLaser puts the damage back after the call.
        double damage = Config.laserAdvancedDamage;
        Config.LaserVisualMode mode = Config.laserVisualMode;
        run(Map.of("run", p -> {
            MobEffectInstance instance = p.m_21124_(EffectReg.LASER_EYES_ADVANCED.get());
            // Without the advanced laser effect, a 100-tick instance of the probe stands in, so
            // the call always has an instance.
            AdvancedLaserEyesHandler.runOriginalLaser(p, probe, instance == null ? new MobEffectInstance(probe, 100) : instance, p.m_284548_(), false);
        }), "say run", "/compoundvtweaks flight give_homelander", "hold " + V, "scroll 1", "release " + V, "say run");
        // Without the flight power, nothing changes. After give_homelander and the scroll, visuals
        // are suppressed, damage is scaled during activate (for example 10 becomes 14.5) and the
        // mode is forced to PARTICLE.
        assertEquals(List.of(List.of(false, damage, mode), List.of(true, damage * 1.45, Config.LaserVisualMode.PARTICLE)), seen);
        assertEquals(damage, Config.laserAdvancedDamage);
        assertEquals(false, AdvancedLaserEyesHandler.suppressOriginalLaserVisuals());
    }

    @Test
    void nullifiedSafetyLeavesTheCheckAloneWhileNullifiedIsRegisteredAndTheCheckFollowsTheEffect() throws Exception {
        // The handler is private and static, so it is reached by reflection and invoked with a
        // null target.
        Method hook = CompoundVNullifiedSafetyMixin.class.getDeclaredMethod("compoundVTweaks$missingNullifiedIsNotSuppressed",
                LivingEntity.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        run(Map.of("check", p -> {
            // A cancellable callback seeded with true, the value the hook may replace by
            // cancelling.
            CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("arePowersSuppressed", true, true);
            try {
                hook.invoke(null, p, cir);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Neither check cancels the callback, while the real arePowersSuppressed follows the
            // nullified effect from false to true.
            seen.add(List.of(cir.isCancelled(), CompoundVEffect.arePowersSuppressed(p)));
        }), "/compoundvtweaks power speedster give", "say check", "/effect give Dev compound_v:nullified 10", "say check");
        assertEquals(List.of(List.of(false, false), List.of(false, true)), seen);
    }

    @Test
    void flightRenderRotationPosesTheLocalPlayerOnlyWhileItFlies() {
        Map<String, Consumer<ServerPlayer>> hooks = Map.of("pose", p -> {
            LocalPlayer local = Minecraft.getInstance().f_91074_;
            // A base pitch of 0 shows the pose's own tilt: -78 when lying along the flight and -18
            // otherwise.
            seen.add(List.of(SuperheroFlightPoseAnimator.shouldRenderFlightPose(local), SuperheroFlightPoseAnimator.renderPitch(local, 0)));
        });
        run(hooks, "/compoundvtweaks flight give", "say pose", "/compoundvtweaks flight launch", "tick 2", "say pose");
        // With cycling enabled, one press of the cycle key switches to hover, which poses upright
        // at -18.
        with(CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_MODE_CYCLING, true, () ->
                run(hooks, "/compoundvtweaks flight launch", "key key.compound_v_tweaks.cycle_flight_mode", "say pose"));
        // With animations off, the pose is not rendered, even though the pitch still reads -78.
        with(CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_SUPERHERO_ANIMATIONS, false, () ->
                run(hooks, "/compoundvtweaks flight launch", "tick 2", "say pose"));
        assertEquals(List.of(List.of(false, -18.0F), List.of(true, -78.0F), List.of(true, -18.0F), List.of(false, -78.0F)), seen,
                "grounded: no pose; cruising: the body lies along the flight; hover: upright");
    }
}
