// Stand-in for Minecraft's BlockState (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block m_60734_() { return owner; } // getBlock

    public boolean m_60713_(Block block) { return owner == block; } // is(Block)

    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(owner); } // is(TagKey)

    public boolean m_60795_() { return owner.isAirBlock(); } // isAir

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); } // hasProperty

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) { // getValue
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) { // setValue
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        if (value.equals(values.get(property))) return this;
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return owner.m_49965_().m_61088_(changed);
    }

    public FluidState m_60819_() { return owner.m_5888_(this); } // getFluidState

    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.destroySpeed(); } // getDestroySpeed

    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { // getShape
        return owner.m_5940_(this, level, pos, CollisionContext.m_82749_());
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { // getCollisionShape
        return owner.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) { return owner.solidRender() && !m_60795_(); } // isSolidRender

    public boolean m_60815_() { return owner.solidRender(); } // canOcclude

    /**
     * Ignores the face, so every face of one state gets the same answer; in the game a face is
     * sturdy only where the block's shape covers it, so a bottom slab's top face is not.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { // isFaceSturdy
        return !m_60795_() && owner.hasCollision() && owner.solidRender();
    }

    public boolean m_280555_() { return owner.hasCollision() && owner.solidRender(); } // isSolid

    public boolean m_280296_() { return owner.hasCollision() && !m_60795_(); } // blocksMotion

    public boolean m_247087_() { return owner.replaceable(); } // canBeReplaced

    public boolean m_278200_() { return owner.ignitedByLava(); } // ignitedByLava

    public boolean m_155947_() { return owner instanceof EntityBlock; } // hasBlockEntity

    public MapColor m_284242_(BlockGetter level, BlockPos pos) { return owner.mapColor(); } // getMapColor

    public net.minecraft.world.level.block.SoundType m_60827_() { return owner.soundType(); } // getSoundType

    public net.minecraft.world.level.block.SoundType getSoundType(net.minecraft.world.level.LevelReader level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
        return owner.soundType();
    }

    /**
     * Answers from the block's lava-ignition flag; Forge's isFlammable instead asks whether the
     * block's flammability for that face is above zero.
     */
    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return owner.ignitedByLava(); }

    public net.minecraft.world.InteractionResult m_60664_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, // use
                                                         net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(owner.toString());
        if (!values.isEmpty()) {
            text.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
                if (!first) text.append(',');
                first = false;
                text.append(entry.getKey().m_61708_()).append('=').append(nameOf(entry.getKey(), entry.getValue()));
            }
            text.append(']');
        }
        return text.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String nameOf(Property property, Comparable value) {
        return property.m_6940_(value);
    }
}
