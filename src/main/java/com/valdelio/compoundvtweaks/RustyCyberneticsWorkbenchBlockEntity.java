/*
 * Block entity for the rusty cybernetics workbench that opens a CyberneticsWorkbenchMenu and plays
 * a looping idle GeckoLib animation. It keeps no inventory or saved fields of its own and hands
 * the menu only its block position.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RustyCyberneticsWorkbenchBlockEntity extends BlockEntity implements MenuProvider, GeoBlockEntity {
    /**
     * Built once and shared by every instance, so all workbenches loop the same idle animation.
     */
    private static final RawAnimation IDLE = RawAnimation.begin()
            .thenLoop("animation.rusty_cybernetics_workbench.idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public RustyCyberneticsWorkbenchBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.RUSTY_CYBERNETICS_WORKBENCH.get(), pos, blockState);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.compound_v_tweaks.rusty_cybernetics_workbench");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // Passes the block position rather than this entity.
        return new CyberneticsWorkbenchMenu(containerId, inventory, this.f_58858_);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with a transition length of 0 that sets and continues the idle loop
        // on each update.
        controllers.add(new AnimationController<>(this, "rusty_cybernetics_workbench", 0,
                state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
