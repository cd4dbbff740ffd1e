// Stand-in for Minecraft's MultiBufferSource (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    /** Hands out one consumer per render type; nothing is drawn, so ending a batch only forgets it. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> open = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) { // getBuffer
            return open.computeIfAbsent(type, t -> new VertexConsumer() {
            });
        }

        public void m_109912_(RenderType type) { // endBatch
            open.remove(type);
        }
    }
}
