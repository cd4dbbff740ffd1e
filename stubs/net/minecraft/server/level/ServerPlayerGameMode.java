// Stand-in for Minecraft's ServerPlayerGameMode (Minecraft can't be had here): the player's game type, and the
// server side of using an item (posts PlayerInteractEvent.RightClickItem, then Item.use) and of using an item on a
// block (posts PlayerInteractEvent.RightClickBlock, then the block's use, then Item.useOn).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_; // player
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
        applyAbilities(gameModeForPlayer);
    }

    public GameType m_9290_() { return gameModeForPlayer; } // getGameModeForPlayer

    private void applyAbilities(GameType mode) {
        var a = f_9245_.m_150110_();
        boolean creative = mode == GameType.CREATIVE, spectator = mode == GameType.SPECTATOR;
        a.f_35936_ = creative || spectator;
        a.f_35937_ = creative;
        a.f_35934_ = creative || spectator;
        a.f_35938_ = mode == GameType.SURVIVAL || creative;
        if (!a.f_35936_) a.f_35935_ = false;
        if (spectator) a.f_35935_ = true;
    }

    /** Right-click with the held item. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) { // useItem
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        ItemStack after = result.m_19095_();
        // Minecraft checks damage and use duration here instead of consumesAction, and restores
        // the count in creative mode; this stub does neither.
        if (after == stack && after.m_41613_() == count && !result.m_19089_().m_19077_()) return result.m_19089_();
        if (result.m_19089_() == InteractionResult.FAIL) return result.m_19089_();
        player.m_21008_(hand, after.m_41619_() ? ItemStack.f_41583_ : after);
        return result.m_19089_();
    }

    /** Right-click on a block with the held item. */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) { // useItemOn
        BlockPos pos = hit.m_82425_();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // A spectator gets PASS here, whereas Minecraft opens the block's menu for a spectator
        // when the block has one.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        // Unlike Forge, this stub ignores the event's useBlock and useItem settings, and it skips
        // onItemUseFirst and the cooldown check before useOn.
        boolean skipBlock = player.m_6144_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
        if (!skipBlock) {
            BlockState state = level.m_8055_(pos);
            InteractionResult used = state.m_60664_(level, player, hand, hit);
            if (used.m_19077_()) return used;
        }
        if (stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
    }
}
