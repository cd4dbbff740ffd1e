/*
 * A request from the client to the server that changes the selected category in the sender's open
 * research terminal. Unlike the instance methods of the other packets here, encode and handle are
 * static and take the message as a parameter.
 */
package com.valdelio.compoundvtweaks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public class SetResearchCategoryPacket {
    private final int category;

    public SetResearchCategoryPacket(int category) {
        this.category = category;
    }

    public static void encode(SetResearchCategoryPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.category);
    }

    public static SetResearchCategoryPacket decode(FriendlyByteBuf buf) {
        return new SetResearchCategoryPacket(buf.readInt());
    }

    public static void handle(SetResearchCategoryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // getSender is null when the packet did not come from a player connection, and in that
            // case the update is skipped.
            ServerPlayer player = context.getSender();
            if (player != null) {
                AbstractContainerMenu menu = player.f_36096_;
                // If the player has closed the terminal or opened another menu, the request is
                // dropped; the category int is passed to setSelectedCategory unchecked.
                if (menu instanceof ResearchTerminalMenu) {
                    ((ResearchTerminalMenu) menu).setSelectedCategory(msg.category);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
