/*
 * Client-to-server request to open the sender's cyberware menu. When the feature is turned off in
 * config, the player gets a translated action-bar notice instead. Otherwise a CyberwareMenu is
 * opened through Forge so the client builds the matching screen.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class OpenCyberwareInventoryPacket {
    public void encode(FriendlyByteBuf buf) {
    }

    public static OpenCyberwareInventoryPacket decode(FriendlyByteBuf buf) {
        return new OpenCyberwareInventoryPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            if (!CyberwareHandler.cyberwareMenuEnabled()) {
                // The true flag sends the notice to the action bar rather than chat.
                player.m_5661_(Component.m_237115_("message.compound_v_tweaks.cyberware.disabled"), true);
                return;
            }
            // The menu provider builds the menu from the player's own inventory; the owner
            // argument is not needed.
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (windowId, inventory, owner) -> new CyberwareMenu(windowId, inventory),
                    Component.m_237115_("container.compound_v_tweaks.cyberware")));
        });
        context.setPacketHandled(true);
    }
}
