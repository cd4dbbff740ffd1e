// Stand-in for Minecraft's CommandSourceStack (Minecraft can't be had here): who runs a command, where, and with what permission.
// Feedback goes to the source's player as a system message; every line is also kept in output().
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class CommandSourceStack implements SharedSuggestionProvider {
    /**
     * The message is literal text here, while Minecraft's version of this error uses a
     * translatable key.
     */
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;
    private final String textName;
    private final List<Component> output = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel, String textName) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public Vec3 m_81371_() { return position; } // getPosition

    public ServerLevel m_81372_() { return level; } // getLevel

    public MinecraftServer m_81377_() { return server; } // getServer

    /**
     * broadcastToAdmins is ignored and the supplier always runs, whereas in Minecraft a true flag
     * also relays the message to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { // sendSuccess
        deliver(message.get());
    }

    public void m_81352_(Component message) { // sendFailure
        deliver(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void deliver(Component message) {
        output.add(message);
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
    }

    public List<Component> output() { return Collections.unmodifiableList(output); }
}
