// Stand-in for Minecraft's CollisionContext (Minecraft can't be had here): the context a shape query carries.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext m_82749_() { // empty
        return new CollisionContext() {};
    }
}
