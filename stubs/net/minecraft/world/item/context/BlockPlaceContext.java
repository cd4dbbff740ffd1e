// Stand-in for Minecraft's BlockPlaceContext (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        BlockPos clicked = context.m_8083_();
        // Only an air block that was clicked is replaced in this stub; Minecraft asks whether the
        // clicked state can be replaced.
        this.replaceClicked = context.m_43725_().m_8055_(clicked).m_60795_();
        this.relativePos = replaceClicked ? clicked : clicked.m_121945_(context.m_43719_());
    }

    @Override
    public BlockPos m_8083_() { return relativePos; } // getClickedPos

    public boolean m_7059_() { // canPlace
        BlockState there = m_43725_().m_8055_(relativePos);
        return there.m_60795_() || there.m_247087_();
    }

}
