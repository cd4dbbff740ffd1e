/*
 * Registers two command names that run the same handler, which sends the calling player their
 * saved laser eye overlay settings through FlightNetwork's calibration message.
 */
package com.valdelio.compoundvtweaks;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class LaserEyeCalibrationCommandHandler {
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("lasereyes")
                .executes(context -> this.open(context.getSource())));
        dispatcher.register(Commands.m_82127_("laser_eyes")
                .executes(context -> this.open(context.getSource())));
    }

    /**
     * The player lookup on the source declares CommandSyntaxException, so a failure there
     * propagates to the dispatcher before anything is sent. Returning 1 reports one success.
     */
    private int open(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        FlightNetwork.sendOpenLaserEyeCalibration(player, LaserEyeOverlaySettings.read(player));
        return 1;
    }
}
