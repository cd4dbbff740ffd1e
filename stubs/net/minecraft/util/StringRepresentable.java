// Stand-in for Minecraft's StringRepresentable (Minecraft can't be had here): a value with a serialised name (enum block properties use it).
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_(); // getSerializedName
}
