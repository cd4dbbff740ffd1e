// Stand-in for Minecraft's FallingBlockEntity (Minecraft can't be had here): a block falling under gravity 0.04
// that, on landing, is put back as a block where it stops.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    public int f_31942_; // time

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }


    @Override protected void m_8097_() { } // defineSynchedData

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        f_31942_++;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98));
        if (m_9236_().f_46443_) return;
        if (m_20096_()) {
            BlockPos pos = m_20183_();
            // The block state stays air because nothing here sets or loads it, so landing only
            // discards the entity; the real class places its block there or drops it as an item.
            if (!blockState.m_60795_() && m_9236_().m_8055_(pos).m_60795_()) m_9236_().m_7731_(pos, blockState, 3);
            m_146870_();
        } else if (f_31942_ > 600) {
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("Time", f_31942_); } // addAdditionalSaveData

    @Override
    protected void m_7378_(CompoundTag tag) { f_31942_ = tag.m_128451_("Time"); } // readAdditionalSaveData
}
