/*
 * Registers a `/compoundvtweaks` test command tree and sends each leaf to a handler that acts on
 * the calling player. Most handlers look up the player, then add or remove a mob effect lasting
 * `ONE_HOUR`. Some also tell a sibling handler (flight, construct skin, wound transfer) to start,
 * stop or clean up, then send feedback and return a Brigadier result. Each dedicated give for an
 * addon combat power from `ModEffects` first removes the other such powers. Library powers are
 * resolved by id through `VPowerLibrary` only when the command runs. Structures and the laser
 * dummy are handed to their builders and to `AdvancedLaserEyesHandler`.
 */
package com.valdelio.compoundvtweaks;

import blueduck.compound_v.registry.EffectReg;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TestCommandHandler {
    // Effect duration in ticks
    private static final int ONE_HOUR = 20 * 60 * 60;

    /**
     * Called with the server's dispatcher whenever Forge fires `RegisterCommandsEvent`. The whole
     * tree is built fresh on each call, so it holds no state between registrations.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requirement on the root gates every subcommand: `source.m_6761_(2)` and
        // `ENABLE_TEST_COMMANDS` must both hold. The config value is read at each check, not
        // captured here. A bare `laser_dummy` and `laser_dummy spawn` run the same spawn. The
        // exposure `amount` is parsed into 1..200, so 0 or 201 is rejected before `addExposure`
        // runs. Under `power`, Brigadier prefers a matching literal over the `power_id` argument.
        // A word such as `blood_control` therefore reaches the dedicated handlers, and only other
        // words reach the library handlers.
        dispatcher.register(
                Commands.m_82127_("compoundvtweaks")
                        .requires(source -> source.m_6761_(2) && CompoundVAddonConfig.ENABLE_TEST_COMMANDS.get())
                        .then(
                                Commands.m_82127_("lab")
                                        .executes(ctx -> LaboratoryBuilder.spawn(ctx.getSource()))
                        )
                        .then(
                                Commands.m_82127_("remnant_lab")
                                        .executes(ctx -> VoughtRemnantLabBuilder.spawn(ctx.getSource()))
                        )
                        .then(
                                Commands.m_82127_("laser_dummy")
                                        .executes(ctx -> AdvancedLaserEyesHandler.spawnLaserClashDummy(ctx.getSource()))
                                        .then(
                                                Commands.m_82127_("spawn")
                                                        .executes(ctx -> AdvancedLaserEyesHandler.spawnLaserClashDummy(ctx.getSource()))
                                        )
                                        .then(
                                                Commands.m_82127_("clear")
                                                        .executes(ctx -> AdvancedLaserEyesHandler.clearLaserClashDummies(ctx.getSource()))
                                        )
                        )
                        .then(
                                Commands.m_82127_("flight")
                                        .then(
                                                Commands.m_82127_("give")
                                                        .executes(ctx -> giveFlight(ctx.getSource()))
                                        )
                                        .then(
                                                Commands.m_82127_("give_homelander")
                                                        .executes(ctx -> giveHomelanderFlight(ctx.getSource()))
                                        )
                                        .then(
                                                Commands.m_82127_("launch")
                                                        .executes(ctx -> launchFlight(ctx.getSource()))
                                        )
                                        .then(
                                                Commands.m_82127_("toggle")
                                                        .executes(ctx -> toggleFlight(ctx.getSource()))
                                        )
                                        .then(
                                                Commands.m_82127_("clear")
                                                        .executes(ctx -> clearFlight(ctx.getSource()))
                                        )
                        )
                        .then(
                                Commands.m_82127_("exposure")
                                        .then(
                                                Commands.m_82127_("get")
                                                        .executes(ctx -> getExposure(ctx.getSource()))
                                        )
                                        .then(
                                                Commands.m_82127_("add")
                                                        .then(
                                                                Commands.m_82129_("amount", IntegerArgumentType.integer(1, 200))
                                                                        .executes(ctx -> addExposure(
                                                                                ctx.getSource(),
                                                                                IntegerArgumentType.getInteger(ctx, "amount")
                                                                        ))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("clear")
                                                        .executes(ctx -> clearExposure(ctx.getSource()))
                                        )
                        )
                        .then(
                                Commands.m_82127_("power")
                                        .then(
                                                Commands.m_82127_("blood_control")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveBloodControl(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("give_v1")
                                                                        .executes(ctx -> giveBloodControlV1(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearBloodControl(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("thermal_overload")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveThermalOverload(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearThermalOverload(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("plasma_threading")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> givePlasmaThreading(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearPlasmaThreading(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("construct_skin")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveConstructSkin(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearConstructSkin(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("bone_spikes")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveBoneSpikes(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearBoneSpikes(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("wound_transfer")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveWoundTransfer(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearWoundTransfer(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("flesh_forge")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveFleshForge(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("give_v1")
                                                                        .executes(ctx -> giveFleshForgeV1(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearFleshForge(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("hemophage")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveHemophage(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("give_v1")
                                                                        .executes(ctx -> giveHemophageV1(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearHemophage(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("aquatic_adaptation")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveAquaticAdaptation(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearAquaticAdaptation(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82127_("speedster")
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveSpeedster(ctx.getSource()))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearSpeedster(ctx.getSource()))
                                                        )
                                        )
                                        .then(
                                                Commands.m_82129_("power_id", StringArgumentType.word())
                                                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(
                                                                VPowerLibrary.entries().stream().map(VPowerLibrary.Entry::id),
                                                                builder
                                                        ))
                                                        .then(
                                                                Commands.m_82127_("give")
                                                                        .executes(ctx -> giveLibraryPower(
                                                                                ctx.getSource(),
                                                                                StringArgumentType.getString(ctx, "power_id"),
                                                                                false
                                                                        ))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("give_v1")
                                                                        .executes(ctx -> giveLibraryPower(
                                                                                ctx.getSource(),
                                                                                StringArgumentType.getString(ctx, "power_id"),
                                                                                true
                                                                        ))
                                                        )
                                                        .then(
                                                                Commands.m_82127_("clear")
                                                                        .executes(ctx -> clearLibraryPower(
                                                                                ctx.getSource(),
                                                                                StringArgumentType.getString(ctx, "power_id")
                                                                        ))
                                                        )
                                        )
                        )
        );
    }

    /**
     * Gives `CREATIVE_FLIGHT` for `ONE_HOUR` ticks: 20 ticks per second × 60 × 60 = 72000 ticks,
     * the hour named in the message. It uses amplifier 0, not ambient, with particles and icon
     * shown. Nothing is removed first, and `PoweredFlightHandler` is not started here; `launch`
     * does that.
     */
    private int giveFlight(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // The declared `CommandSyntaxException` can arise from this lookup of the calling player.
        // If it throws, nothing after it runs, no effect is given, and Brigadier reports the error
        // to the sender.
        ServerPlayer player = source.m_81375_();
        // The curative items are left as they are, unlike the `ModEffects` gives further down,
        // which empty them.
        player.m_7292_(new MobEffectInstance(EffectReg.CREATIVE_FLIGHT.get(), ONE_HOUR, 0, false, true, true));
        // The message is supplied lazily through a lambda. Every handler that changes the player
        // passes `true` as the second argument; only `getExposure` passes `false`.
        source.m_288197_(() -> Component.m_237113_("Gave V flight power for 1 hour."), true);
        // Brigadier result 1 stands for one successful action. It is returned whether or not the
        // player already had the effect.
        return 1;
    }

    /**
     * Same shape as `giveFlight` but with `LASER_EYES_ADVANCED`. `clearFlight` and
     * `clearLibraryPower` treat both effects as flight powers and stop `PoweredFlightHandler` for
     * either.
     */
    private int giveHomelanderFlight(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Duration, amplifier and flags match `giveFlight`, so the two flight gives differ only in
        // which effect is added.
        player.m_7292_(new MobEffectInstance(EffectReg.LASER_EYES_ADVANCED.get(), ONE_HOUR, 0, false, true, true));
        source.m_288197_(() -> Component.m_237113_("Gave advanced laser eyes flight power for 1 hour."), true);
        return 1;
    }

    /**
     * Clears both flight effects at once, so `flight clear` works whichever of `give`,
     * `give_homelander` or `launch` was used before.
     */
    private int clearFlight(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Both removals run unconditionally; the player need not hold either effect.
        player.m_21195_(EffectReg.CREATIVE_FLIGHT.get());
        player.m_21195_(EffectReg.LASER_EYES_ADVANCED.get());
        // The handler is stopped after the effects are removed, and it is called even if the
        // player never launched or toggled.
        PoweredFlightHandler.stop(player);
        source.m_288197_(() -> Component.m_237113_("Removed V flight power."), true);
        return 1;
    }

    /**
     * Adds the same effect as `giveFlight`, then starts powered flight. The effect goes on before
     * `start`, so it is already present when `PoweredFlightHandler` begins.
     */
    private int launchFlight(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_7292_(new MobEffectInstance(EffectReg.CREATIVE_FLIGHT.get(), ONE_HOUR, 0, false, true, true));
        // Only this flight handler calls `start`; the plain `give` leaves starting to the player
        // or to `toggle`.
        PoweredFlightHandler.start(player);
        source.m_288197_(() -> Component.m_237113_("Launched with V flight power."), true);
        return 1;
    }

    /**
     * Flips the player's state in `PoweredFlightHandler` without adding or removing any effect.
     * Toggling on without a flight effect is left to that handler to accept or refuse.
     */
    private int toggleFlight(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // The returned boolean is the state after the toggle: `true` reports "Enabled", `false`
        // reports "Disabled".
        boolean active = PoweredFlightHandler.toggle(source.m_81375_());
        source.m_288197_(() -> Component.m_237113_(active ? "Enabled V flight." : "Disabled V flight."), true);
        return 1;
    }

    /**
     * Returns the exposure itself as the command result rather than 1. A stored exposure of 35
     * yields result 35, and an exposure of 0 yields 0.
     */
    private int getExposure(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Read-only: the value comes straight from `PowerExposureSystem`, and no change is made to
        // the player.
        int exposure = PowerExposureSystem.getExposure(player);
        // The label text comes from `PowerExposureSystem.label` and the raw number follows it in
        // parentheses.
        source.m_288197_(() -> Component.m_237113_("Power exposure: " + PowerExposureSystem.label(exposure) + " (" + exposure + ")."), false);
        return exposure;
    }

    /**
     * `amount` always arrives within 1..200 because the argument type rejects anything else before
     * this method is reached.
     */
    private int addExposure(CommandSourceStack source, int amount) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The fixed reason string `command` is passed along with the amount. The value returned is
        // the exposure after the addition, as computed inside `PowerExposureSystem`.
        int exposure = PowerExposureSystem.addExposure(player, amount, "command");
        // The displayed value is the one returned by `addExposure`, not stored plus amount. Any
        // capping or scaling done there shows up here and in the command result.
        source.m_288197_(() -> Component.m_237113_("Power exposure: " + PowerExposureSystem.label(exposure) + " (" + exposure + ")."), true);
        return exposure;
    }

    private int clearExposure(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Returns 1 regardless of the previous exposure, including when it was already zero.
        PowerExposureSystem.clearExposure(player);
        source.m_288197_(() -> Component.m_237113_("Cleared power exposure."), true);
        return 1;
    }

    /**
     * Gives Blood Control at amplifier 0, reported as level 1, after removing the seven other
     * addon combat powers. `BLOOD_CONTROL` itself is not removed before the new instance is added.
     */
    private int giveBloodControl(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // These seven removals cover every addon combat power except Blood Control. After this
        // give it is the only one of the eight left among those this class manages.
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        // Arguments: one-hour duration, amplifier 0, not ambient, particles and icon visible.
        MobEffectInstance effect = new MobEffectInstance(ModEffects.BLOOD_CONTROL.get(), ONE_HOUR, 0, false, true, true);
        // An empty curative list means Forge's curing path, such as drinking milk, no longer
        // removes the effect. It then ends only by expiry or by an explicit removal such as the
        // clear commands.
        effect.setCurativeItems(List.of());
        // The effect is added only after its curative items are emptied, so the player never holds
        // a curable copy.
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave Blood Control level 1 for 1 hour. Press V while looking at a living target, or hit one."), true);
        return 1;
    }

    /**
     * Removes `BLOOD_CONTROL` together with `BLOOD_GRIPPED`. This is the same pair
     * `clearLibraryPower` clears when the library entry's effect is Blood Control.
     */
    private int clearBloodControl(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        source.m_288197_(() -> Component.m_237113_("Removed Blood Control."), true);
        return 1;
    }

    /**
     * Same removals as `giveBloodControl`, but amplifier 2 marks the V1 tier. The 2 is fixed here,
     * whereas the library path takes its V1 amplifier from the entry's `maxAmplifier`.
     */
    private int giveBloodControlV1(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        // Amplifier 2 with the same duration and flags as the level 1 give.
        MobEffectInstance effect = new MobEffectInstance(ModEffects.BLOOD_CONTROL.get(), ONE_HOUR, 2, false, true, true);
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave V1 Blood Control for 1 hour."), true);
        return 1;
    }

    /**
     * Removes eight effects, `BLOOD_GRIPPED` included, then gives Thermal Overload at amplifier 0
     * with no curative items. This literal has no `give_v1` child, so `thermal_overload give_v1`
     * does not parse.
     */
    private int giveThermalOverload(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // `BLOOD_GRIPPED` is removed alongside `BLOOD_CONTROL` here, as in each dedicated give for
        // the other powers.
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        MobEffectInstance effect = new MobEffectInstance(ModEffects.THERMAL_OVERLOAD.get(), ONE_HOUR, 0, false, true, true);
        // Emptied as in the other `ModEffects` gives, so milk does not end Thermal Overload.
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave Thermal Overload level 1 for 1 hour. Hold V while looking at a mob or block."), true);
        return 1;
    }

    /**
     * Only the effect is removed. No handler cleanup runs, unlike `construct_skin` and
     * `wound_transfer`.
     */
    private int clearThermalOverload(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        source.m_288197_(() -> Component.m_237113_("Removed Thermal Overload."), true);
        return 1;
    }

    /**
     * Removes the eight other effects, then gives Plasma Threading at amplifier 0 with no curative
     * items. The message lists the V-key inputs, up to three threaded targets.
     */
    private int givePlasmaThreading(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        MobEffectInstance effect = new MobEffectInstance(ModEffects.PLASMA_THREADING.get(), ONE_HOUR, 0, false, true, true);
        // Same curative handling as every `ModEffects` give in this class.
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave Plasma Threading level 1 for 1 hour. Tap V to cut, hold V to thread up to 3 targets, release to yank."), true);
        return 1;
    }

    /**
     * Removes only the effect; no handler is called.
     */
    private int clearPlasmaThreading(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        source.m_288197_(() -> Component.m_237113_("Removed Plasma Threading."), true);
        return 1;
    }

    /**
     * Removes the eight other effects, then gives Construct Skin at amplifier 0 with no curative
     * items.
     */
    private int giveConstructSkin(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        // Amplifier 0 is the level 1 named in the message.
        MobEffectInstance effect = new MobEffectInstance(ModEffects.CONSTRUCT_SKIN.get(), ONE_HOUR, 0, false, true, true);
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave Construct Skin level 1 for 1 hour. Hold V while looking at any solid block to armor with it. Double tap V to shatter it outward."), true);
        return 1;
    }

    /**
     * Removes the effect, then calls `ConstructSkinHandler.shatterActive`. This is the same
     * cleanup `clearLibraryPower` runs for this effect, and in the same order.
     */
    private int clearConstructSkin(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        // Called whether or not armor is currently formed; handling the case with nothing active
        // is left to `ConstructSkinHandler`.
        ConstructSkinHandler.shatterActive(player);
        source.m_288197_(() -> Component.m_237113_("Removed Construct Skin."), true);
        return 1;
    }

    /**
     * Removes the eight other effects, then gives Bone Spikes at amplifier 0 with no curative
     * items.
     */
    private int giveBoneSpikes(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        MobEffectInstance effect = new MobEffectInstance(ModEffects.BONE_SPIKES.get(), ONE_HOUR, 0, false, true, true);
        // Bone Spikes can then be ended only by expiry or a clear.
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave Bone Spikes level 1 for 1 hour. Tap V for a spike volley, hold V for bone guard, release after holding to impale, double tap V for ground rupture."), true);
        return 1;
    }

    /**
     * Removes only the effect; no spike or guard state is touched from here.
     */
    private int clearBoneSpikes(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        source.m_288197_(() -> Component.m_237113_("Removed Bone Spikes."), true);
        return 1;
    }

    /**
     * Removes the eight other effects, then gives Wound Transfer at amplifier 0 with no curative
     * items. The message describes binding a target and redirecting damage to it.
     */
    private int giveWoundTransfer(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        MobEffectInstance effect = new MobEffectInstance(ModEffects.WOUND_TRANSFER.get(), ONE_HOUR, 0, false, true, true);
        // Without curative items, milk cannot end the redirection early.
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave Wound Transfer level 1 for 1 hour. Tap V while looking at a living target to bind it. Damage you would take is redirected to that target until it dies. Double tap V to sever. V1 chains redirected damage."), true);
        return 1;
    }

    /**
     * Severs the bond before removing the effect. `clearLibraryPower` does the reverse order for
     * the same effect.
     */
    private int clearWoundTransfer(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Called even when no target is bound.
        WoundTransferHandler.sever(player);
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        source.m_288197_(() -> Component.m_237113_("Removed Wound Transfer."), true);
        return 1;
    }

    /**
     * Removes the eight other effects, then gives Flesh Forge at amplifier 0 with no curative
     * items.
     */
    private int giveFleshForge(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        // Amplifier 0 here; `give_v1` uses 2 for the same effect.
        MobEffectInstance effect = new MobEffectInstance(ModEffects.FLESH_FORGE.get(), ONE_HOUR, 0, false, true, true);
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave Flesh Forge level 1 for 1 hour. Press V to use the current form, sneak+V to cycle forms, double tap V for Overgrowth. Drink V1 to evolve it."), true);
        return 1;
    }

    /**
     * Same removals as `giveFleshForge`, with amplifier 2 for the V1 tier. Its message lists the
     * V1-only inputs.
     */
    private int giveFleshForgeV1(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        // Amplifier 2, matching the V1 value used by the other `give_v1` handlers.
        MobEffectInstance effect = new MobEffectInstance(ModEffects.FLESH_FORGE.get(), ONE_HOUR, 2, false, true, true);
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave V1 Flesh Forge for 1 hour. Sneak + hold V for Blood Beast. Suit: hold V + scroll to select, tap V to use, sprint jump to leap. Double tap G summons forged wings."), true);
        return 1;
    }

    /**
     * Removes only the effect, whichever tier was given; there is no handler cleanup.
     */
    private int clearFleshForge(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        source.m_288197_(() -> Component.m_237113_("Removed Flesh Forge."), true);
        return 1;
    }

    /**
     * `removeAddonCombatPowers` also strips Hemophage itself. Any existing Hemophage is therefore
     * gone before this amplifier 0 instance is added, instead of being combined with it.
     */
    private int giveHemophage(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Must run before the add below; reversed, the helper would strip the effect just given.
        removeAddonCombatPowers(player);
        MobEffectInstance effect = new MobEffectInstance(ModEffects.HEMOPHAGE.get(), ONE_HOUR, 0, false, true, true);
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave Hemophage level 1 for 1 hour. Tap V near a living target to feed, hold V for Blood Sense, double tap V for Predator Dash."), true);
        return 1;
    }

    /**
     * Same as `giveHemophage` with amplifier 2. Because the old instance is removed first,
     * switching between `give` and `give_v1` always leaves the tier just requested.
     */
    private int giveHemophageV1(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        removeAddonCombatPowers(player);
        // Amplifier 2 is fixed here, while the library path uses the entry's `maxAmplifier`.
        MobEffectInstance effect = new MobEffectInstance(ModEffects.HEMOPHAGE.get(), ONE_HOUR, 2, false, true, true);
        effect.setCurativeItems(List.of());
        player.m_7292_(effect);
        source.m_288197_(() -> Component.m_237113_("Gave V1 Hemophage for 1 hour. Stronger feeding, Blood Sense, and Predator Dash."), true);
        return 1;
    }

    /**
     * Removes only the effect, at whichever amplifier it was given.
     */
    private int clearHemophage(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(ModEffects.HEMOPHAGE.get());
        source.m_288197_(() -> Component.m_237113_("Removed Hemophage."), true);
        return 1;
    }

    /**
     * Shared removal list used by the Hemophage gives. It has nine calls: the eight addon combat
     * powers plus `BLOOD_GRIPPED`. The other dedicated gives inline the same list without their
     * own effect, so an edit here is not seen by them.
     */
    private static void removeAddonCombatPowers(ServerPlayer player) {
        player.m_21195_(ModEffects.BLOOD_CONTROL.get());
        player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        player.m_21195_(ModEffects.THERMAL_OVERLOAD.get());
        player.m_21195_(ModEffects.PLASMA_THREADING.get());
        player.m_21195_(ModEffects.CONSTRUCT_SKIN.get());
        player.m_21195_(ModEffects.BONE_SPIKES.get());
        player.m_21195_(ModEffects.WOUND_TRANSFER.get());
        player.m_21195_(ModEffects.FLESH_FORGE.get());
        // Including Hemophage is what makes its gives replace rather than add to an existing
        // instance.
        player.m_21195_(ModEffects.HEMOPHAGE.get());
    }

    /**
     * Uses the `compound_v` `DEEP` effect from `EffectReg`. It is given without removing any addon
     * power and with its curative items unchanged, unlike the `ModEffects` gives.
     */
    private int giveAquaticAdaptation(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Amplifier 0 for one hour; this literal has no V1 variant.
        player.m_7292_(new MobEffectInstance(EffectReg.DEEP.get(), ONE_HOUR, 0, false, true, true));
        source.m_288197_(() -> Component.m_237113_("Gave Aquatic Adaptation for 1 hour. Tap V to commune/call sea life, aim at enemies to command a swarm, double tap V for Ocean Rally."), true);
        return 1;
    }

    /**
     * Removes only `DEEP`; no other effect or handler is touched.
     */
    private int clearAquaticAdaptation(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(EffectReg.DEEP.get());
        source.m_288197_(() -> Component.m_237113_("Removed Aquatic Adaptation."), true);
        return 1;
    }

    /**
     * Gives the `compound_v` `SPEEDSTER` effect with the same hour, amplifier 0 and flags. No
     * addon powers are removed and curative items are unchanged.
     */
    private int giveSpeedster(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_7292_(new MobEffectInstance(EffectReg.SPEEDSTER.get(), ONE_HOUR, 0, false, true, true));
        source.m_288197_(() -> Component.m_237113_("Gave Speedster for 1 hour. Press V to toggle speed. Hold G and scroll to change speed level. At higher speed levels you can run over water."), true);
        return 1;
    }

    /**
     * Removes only `SPEEDSTER`.
     */
    private int clearSpeedster(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        player.m_21195_(EffectReg.SPEEDSTER.get());
        source.m_288197_(() -> Component.m_237113_("Removed Speedster."), true);
        return 1;
    }

    /**
     * Resolves `id` only when the command runs. Suggestions offer known ids, but any single word
     * parses, so an unknown id reaches this check.
     */
    private int giveLibraryPower(CommandSourceStack source, String id, boolean v1) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        VPowerLibrary.Entry entry = VPowerLibrary.byId(id);
        // An unknown id sends an error and returns 0 before the player lookup. Even a non-player
        // source therefore gets the unknown-power message first.
        if (entry == null) {
            source.m_81352_(Component.m_237113_("Unknown power: " + id));
            return 0;
        }
        ServerPlayer player = source.m_81375_();
        // `give` passes `v1` as `false` and gets amplifier 0. `give_v1` uses the entry's
        // `maxAmplifier`: an entry with `maxAmplifier` 2 gives the same amplifier the dedicated
        // `give_v1` handlers hard-code.
        int amplifier = v1 ? entry.maxAmplifier() : 0;
        // The effect comes from the entry's supplier, with the same duration and flags as the
        // dedicated gives.
        MobEffectInstance effect = new MobEffectInstance(entry.effect().get(), ONE_HOUR, amplifier, false, true, true);
        // Curative items are emptied for every library power, including any entry whose effect
        // comes from `EffectReg`.
        effect.setCurativeItems(List.of());
        // No other addon power is removed on this path, unlike the dedicated gives, so a library
        // power can be held alongside others.
        player.m_7292_(effect);
        // With `v1` set, the message reads "Gave V1 " followed by the display name and " for 1
        // hour."
        source.m_288197_(() -> Component.m_237113_("Gave " + (v1 ? "V1 " : "") + entry.displayName() + " for 1 hour."), true);
        return 1;
    }

    /**
     * Repeats `giveLibraryPower`'s lookup and failure path. It then removes the entry's effect and
     * runs the extra cleanup the dedicated clear handlers perform for that same effect.
     */
    private int clearLibraryPower(CommandSourceStack source, String id) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        VPowerLibrary.Entry entry = VPowerLibrary.byId(id);
        if (entry == null) {
            source.m_81352_(Component.m_237113_("Unknown power: " + id));
            return 0;
        }
        ServerPlayer player = source.m_81375_();
        // The entry's own effect is removed first, before any effect-specific cleanup below.
        player.m_21195_(entry.effect().get());
        // Effects are compared by reference against the registry values, and the chain stops at
        // the first match. At most one extra cleanup runs, and an effect not listed gets none.
        if (entry.effect().get() == ModEffects.BLOOD_CONTROL.get()) {
            // Mirrors `clearBloodControl`, which removes the gripped effect together with Blood
            // Control.
            player.m_21195_(ModEffects.BLOOD_GRIPPED.get());
        } else if (entry.effect().get() == ModEffects.CONSTRUCT_SKIN.get()) {
            // Same shatter call and order as `clearConstructSkin`.
            ConstructSkinHandler.shatterActive(player);
        } else if (entry.effect().get() == ModEffects.WOUND_TRANSFER.get()) {
            // Here the effect is already removed when the bond is severed, the opposite order to
            // `clearWoundTransfer`.
            WoundTransferHandler.sever(player);
        } else if (entry.effect().get() == EffectReg.CREATIVE_FLIGHT.get() || entry.effect().get() == EffectReg.LASER_EYES_ADVANCED.get()) {
            // Either flight effect stops `PoweredFlightHandler`, as `clearFlight` does. Only the
            // effect named by the entry is removed, not the other flight effect.
            PoweredFlightHandler.stop(player);
        }
        // Reports the entry's display name.
        source.m_288197_(() -> Component.m_237113_("Removed " + entry.displayName() + "."), true);
        // Returns 1 even if the player did not hold the effect, since the removal result is not
        // checked.
        return 1;
    }
}
