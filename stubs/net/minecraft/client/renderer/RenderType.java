// Stand-in for Minecraft's RenderType (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing; nothing is drawn here, the name (and texture, if any) is all it keeps. */
public class RenderType {
    private static final RenderType TRANSLUCENT = new RenderType("translucent", null);
    private static final RenderType LIGHTNING = new RenderType("lightning", null);
    private static final RenderType LINES = new RenderType("lines", null);

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110466_() { return TRANSLUCENT; } // translucent

    public static RenderType m_110502_() { return LIGHTNING; } // lightning

    public static RenderType m_110504_() { return LINES; } // lines

    public static RenderType m_110458_(ResourceLocation texture) { // entityCutoutNoCull
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) { // entityTranslucent
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType m_234338_(ResourceLocation texture) { // entityTranslucentEmissive
        return new RenderType("entity_translucent_emissive", texture);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RenderType type && type.name.equals(name)
                && (texture == null ? type.texture == null : texture.equals(type.texture));
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + (texture == null ? 0 : texture.hashCode());
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
