// Stand-in for Minecraft's BlockEntity (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/**
 * setChanged only raises a private flag here. In Minecraft it also tells the level that the block
 * entity changed and updates neighbouring comparators.
 */
public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    protected Level f_58857_; // level
    protected final BlockPos f_58858_; // worldPosition
    protected boolean f_58859_; // remove
    private BlockState blockState;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
        gatherCapabilities();
    }

    public BlockEntityType<?> m_58903_() { return type; } // getType

    public Level m_58904_() { return f_58857_; } // getLevel

    public void m_142339_(Level level) { f_58857_ = level; } // setLevel

    public BlockPos m_58899_() { return f_58858_; } // getBlockPos

    public BlockState m_58900_() { return blockState; } // getBlockState

    public void m_155250_(BlockState state) { blockState = state; } // setBlockState

    public void m_142466_(CompoundTag tag) { // load
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        deserializeCaps(caps);
    }

    protected void m_183515_(CompoundTag tag) { // saveAdditional
        CompoundTag caps = serializeCaps();
        if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
    }

    public void m_6596_() { changed = true; } // setChanged

    public boolean m_58901_() { return f_58859_; } // isRemoved

    public void m_7651_() { // setRemoved
        f_58859_ = true;
        invalidateCaps();
    }

    public void m_6339_() { // clearRemoved
        f_58859_ = false;
        reviveCaps();
    }

    public CompoundTag m_5995_() { return new CompoundTag(); } // getUpdateTag

    public Packet<?> m_58483_() { return null; } // getUpdatePacket: nothing goes over a wire here

    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) m_142466_(tag);
    }

    public void onLoad() {
    }
}
