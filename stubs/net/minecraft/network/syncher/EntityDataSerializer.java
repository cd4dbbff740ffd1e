// Stand-in for Minecraft's EntityDataSerializer (Minecraft can't be had here): writes, reads and copies one kind of synced value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); } // createAccessor
}
