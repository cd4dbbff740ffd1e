// Stand-in for Minecraft's BlockBehaviour (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.function.ToIntFunction;

/**
 * Block states read collision, strength, sound, light and map colour straight from these settings.
 * Minecraft's Properties also covers friction, random ticking, loot tables and more, none of which
 * exist here.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean f_60443_; // hasCollision
    protected final float f_60444_; // explosionResistance
    protected final SoundType f_60446_; // soundType

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.f_60443_ = properties.hasCollision;
        this.f_60444_ = properties.explosionResistance;
        this.f_60446_ = properties.soundType;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { // use
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { // onPlace
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) { // onRemove
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) { // animateTick: drawing only
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getShape
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getCollisionShape
        return f_60443_ ? state.m_60808_(level, pos) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; } // getRenderShape

    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); } // getFluidState

    public float m_7325_() { return f_60444_; } // getExplosionResistance

    public float destroySpeed() { return properties.destroyTime; }

    public boolean hasCollision() { return f_60443_; }

    public boolean solidRender() { return properties.canOcclude && f_60443_; }

    public boolean replaceable() { return properties.replaceable; }

    public boolean ignitedByLava() { return properties.ignitedByLava; }

    public boolean isAirBlock() { return properties.isAir; }

    public int lightEmission(BlockState state) { return properties.lightEmission.applyAsInt(state); }

    public MapColor mapColor() { return properties.mapColor; }

    public SoundType soundType() { return f_60446_; }

    public boolean requiresCorrectToolForDrops() { return properties.requiresCorrectToolForDrops; }

    public PushReaction pushReaction() { return properties.pushReaction; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean requiresCorrectToolForDrops;
        boolean replaceable;
        boolean ignitedByLava;
        boolean isAir;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        MapColor mapColor = MapColor.f_283808_;
        PushReaction pushReaction = PushReaction.NORMAL;

        private Properties() {
        }

        public static Properties m_284310_() { return new Properties(); } // of

        public Properties m_60913_(float destroyTime, float explosionResistance) { // strength
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); } // strength

        public Properties m_60966_() { return m_60978_(0.0F); } // instabreak

        public Properties m_60918_(SoundType sound) { soundType = sound; return this; } // sound

        public Properties m_60955_() { canOcclude = false; return this; } // noOcclusion

        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; } // noCollission

        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; } // lightLevel

        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; } // requiresCorrectToolForDrops

        public Properties m_280170_() { replaceable = true; return this; } // replaceable

        public Properties m_278183_() { ignitedByLava = true; return this; } // ignitedByLava

        public Properties m_60996_() { isAir = true; return this; } // air

        public Properties m_284180_(MapColor color) { mapColor = color; return this; } // mapColor

    }
}
