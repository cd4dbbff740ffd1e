// Stand-in for Minecraft's MultiPlayerGameMode (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The client's half of attacking, using and breaking. What a real client sends to the server goes to the
 * {@link ServerSide} the host gives (it acts on the server player); the block being broken is kept here.
 */
public class MultiPlayerGameMode {
    /** What the server does for each request of the client. */
    public interface ServerSide {
        void attack(int entityId);

        InteractionResult useItem(InteractionHand hand);

        void releaseUsingItem();

        void startDestroyBlock(BlockPos pos, Direction face);

        void continueDestroyBlock(BlockPos pos, Direction face);

        void abortDestroyBlock(BlockPos pos, Direction face);
    }

    private final ServerSide server;
    private BlockPos destroyPos;
    private Direction destroyFace;

    public MultiPlayerGameMode(ServerSide server) {
        this.server = server;
    }

    public void m_105223_(Player player, Entity target) { // attack: the swing's charge starts again on the client too
        server.attack(target.m_19879_());
        player.m_36334_();
    }

    public InteractionResult m_233721_(Player player, InteractionHand hand) { // useItem: used on the client's side too, as the game does
        player.m_21120_(hand).m_41720_().m_7203_(player.m_9236_(), player, hand);
        return server.useItem(hand);
    }

    public void m_105277_(Player player) { // releaseUsingItem: on both sides
        server.releaseUsingItem();
        player.m_5810_();
    }

    public boolean m_105269_(BlockPos pos, Direction face) { // startDestroyBlock
        if (destroyPos != null && !destroyPos.equals(pos)) {
            m_105276_();
        }
        destroyPos = pos;
        destroyFace = face;
        server.startDestroyBlock(pos, face);
        return true;
    }

    public boolean m_105283_(BlockPos pos, Direction face) { // continueDestroyBlock
        if (destroyPos == null || !destroyPos.equals(pos)) {
            return m_105269_(pos, face);
        }
        server.continueDestroyBlock(pos, face);
        return true;
    }

    public void m_105276_() { // stopDestroyBlock
        if (destroyPos != null) {
            server.abortDestroyBlock(destroyPos, destroyFace);
            destroyPos = null;
            destroyFace = null;
        }
    }
}
