// Stand-in for GeckoLib's GeoBlockEntity (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** An animated block entity; its animation clock is its level's game time. */
public interface GeoBlockEntity extends GeoAnimatable {
    @Override
    default double getTick(Object blockEntity) {
        return blockEntity instanceof BlockEntity be && be.m_58904_() != null ? be.m_58904_().m_46467_() : 0.0D;
    }
}
