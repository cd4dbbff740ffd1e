/*
 * A client-to-server request from the control book, made of an action code and a string argument.
 * On the server it is routed to the matching ControlBookActions method for the sending player.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ControlBookActionPacket {
    /**
     * The codes travel as ints, so client and server must agree on these values. Any other code is
     * silently ignored in handle.
     */
    public static final int PRESET = 0;
    public static final int GRANT_POWER = 1;
    public static final int CLEAR_POWERS = 2;
    public static final int SERVER_RULE = 3;

    private final int action;
    private final String value;

    public ControlBookActionPacket(int action, String value) {
        this.action = action;
        // A null value is stored as an empty string, so encode always has a string to write.
        this.value = value == null ? "" : value;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(action);
        // The string is capped at 64 characters on both encode and decode, so longer preset, power
        // or rule names cannot be sent.
        buffer.m_130072_(value, 64);
    }

    public static ControlBookActionPacket decode(FriendlyByteBuf buffer) {
        return new ControlBookActionPacket(buffer.m_130242_(), buffer.m_130136_(64));
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A context without a sending player, as with a packet not from a client, is ignored.
            if (sender == null) return;
            if (action == PRESET) ControlBookActions.applyPreset(sender, value);
            else if (action == GRANT_POWER) ControlBookActions.grantPower(sender, value);
            else if (action == CLEAR_POWERS) ControlBookActions.clearPowers(sender);
            else if (action == SERVER_RULE) ControlBookActions.toggleServerRule(sender, value);
        });
        context.setPacketHandled(true);
    }
}
