// Stand-in for Minecraft's SignBlockEntity (Minecraft can't be had here): only what this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

import java.util.function.UnaryOperator;

/**
 * Each side is saved as four plain strings, so colour, glowing and text formatting are lost across
 * a save and load, unlike in Minecraft.
 */
public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58924_, pos, state);
    }

    public SignText m_277157_(boolean front) { return front ? frontText : backText; } // getText

    public boolean m_277073_(UnaryOperator<SignText> change, boolean front) { // updateText
        return m_276956_(change.apply(m_277157_(front)), front);
    }

    /**
     * This always returns true. Minecraft's returns false when the same text object is set again.
     */
    public boolean m_276956_(SignText text, boolean front) { // setText
        if (front) frontText = text; else backText = text;
        m_6596_();
        return true;
    }

    @Override
    public void m_142466_(CompoundTag tag) { // load
        super.m_142466_(tag);
        frontText = read(tag.m_128469_("front_text"));
        backText = read(tag.m_128469_("back_text"));
    }

    @Override
    protected void m_183515_(CompoundTag tag) { // saveAdditional
        super.m_183515_(tag);
        tag.m_128365_("front_text", write(frontText));
        tag.m_128365_("back_text", write(backText));
    }

    private static SignText read(CompoundTag tag) {
        SignText text = new SignText();
        for (int line = 0; line < 4; line++) {
            text = text.m_276913_(line, Component.m_237113_(tag.m_128461_("line" + line)));
        }
        return text;
    }

    private static CompoundTag write(SignText text) {
        CompoundTag tag = new CompoundTag();
        for (int line = 0; line < 4; line++) tag.m_128359_("line" + line, text.m_276945_(line, false).getString());
        return tag;
    }
}
