// Stand-in for Forge's NetworkHooks (Forge can't be had here): opens a menu on the server and its screen on the local client.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import java.util.function.Consumer;

public class NetworkHooks {
    private static int windowCounter;

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new ClientboundAddEntityPacket(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> {});
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.m_9236_().f_46443_) return;
        // The window id counter is one static value shared by all players, whereas Forge takes the
        // id from the opening player's own counter.
        windowCounter = windowCounter % 100 + 1;
        int windowId = windowCounter;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        // Any menu the player already has open is replaced here without being closed first, which
        // Forge does before opening the new one.
        player.f_36096_ = menu;

        Minecraft mc = Minecraft.getInstance();
        // Forge sends the open-screen message to the player's client, but this stub opens the
        // screen only when that player is the local client's own.
        if (mc == null || mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(player.m_20148_())) return;
        MenuType<?> type = menu.m_6772_();
        openOnClient(type, mc, windowId, buf, provider, menu);
    }

    private static <T extends AbstractContainerMenu> void openOnClient(MenuType<T> type, Minecraft mc, int windowId,
                                                                       FriendlyByteBuf buf, MenuProvider provider,
                                                                       AbstractContainerMenu serverMenu) {
        T clientMenu = type.create(windowId, mc.f_91074_.m_150109_(), buf);
        mc.f_91074_.f_36096_ = clientMenu;
        serverMenu.setRemote(clientMenu); // its data (progress bars) now reaches the client menu
        MenuScreens.m_96201_(type, mc, windowId, provider.m_5446_());
    }
}
