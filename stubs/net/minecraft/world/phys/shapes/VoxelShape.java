// Stand-in for Minecraft's VoxelShape (Minecraft can't be had here): a union of boxes, as this mod uses it.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes)); }

    public void m_83286_(Shapes.DoubleLineConsumer consumer) { // forAllBoxes
        for (AABB b : boxes) consumer.m_83161_(b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_);
    }

    /**
     * Unmodifiable here; Minecraft returns a fresh mutable list.
     */
    public List<AABB> m_83299_() { return boxes; } // toAabbs

    public boolean m_83281_() { return boxes.isEmpty(); } // isEmpty

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
