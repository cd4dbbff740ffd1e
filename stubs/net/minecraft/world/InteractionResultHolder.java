// Stand-in for Minecraft's InteractionResultHolder (Minecraft can't be had here): a result and the object it carries.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    public InteractionResult m_19089_() { return result; } // getResult

    public T m_19095_() { return object; } // getObject

    public static <T> InteractionResultHolder<T> m_19090_(T obj) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, obj); } // success

    public static <T> InteractionResultHolder<T> m_19096_(T obj) { return new InteractionResultHolder<>(InteractionResult.CONSUME, obj); } // consume

    public static <T> InteractionResultHolder<T> m_19098_(T obj) { return new InteractionResultHolder<>(InteractionResult.PASS, obj); } // pass

    public static <T> InteractionResultHolder<T> m_19100_(T obj) { return new InteractionResultHolder<>(InteractionResult.FAIL, obj); } // fail

    public static <T> InteractionResultHolder<T> m_19092_(T obj, boolean clientSide) { // sidedSuccess
        return clientSide ? m_19090_(obj) : m_19096_(obj);
    }
}
