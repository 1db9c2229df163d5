/*
 * Builds its one descriptor and factory pair by reflection when the class initialises, so a failed
 * build surfaces as an initialisation error. Operations are then looked up by descriptor name,
 * ignoring case.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JAI's JAI: the operation registry and its create methods. The registry holds the
 * operations the tree has a factory for, by their descriptors' names: ImageFunction (descriptor
 * javax.media.jai.c.tc, factory com.sun.media.jai.scale.TiledImageFactory).
 */
public final class JAI {

    /**
     * Unlike JAI's rendering keys, which accept only values of their own class, these keys accept
     * any value.
     */
    public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new HintKey(0);
    public static final RenderingHints.Key KEY_BORDER_EXTENDER = new HintKey(1);

    private static final JAI DEFAULT = new JAI();
    private static final List<Object[]> REGISTRY = new ArrayList<Object[]>();
    private final RenderingHints hints = new RenderingHints(null);

    static {
        register("javax.media.jai.c.tc", "com.sun.media.jai.scale.TiledImageFactory");
    }

    private static final class HintKey extends RenderingHints.Key {
        HintKey(int key) {
            super(key);
        }

        public boolean isCompatibleValue(Object value) {
            return true;
        }
    }

    private static void register(String descriptor, String factory) {
        try {
            REGISTRY.add(new Object[] { Class.forName(descriptor).getDeclaredConstructor().newInstance(),
                    Class.forName(factory).getDeclaredConstructor().newInstance() });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] entry(String name) {
        for (Object[] entry : REGISTRY)
            if (((OperationDescriptorImpl) entry[0]).getName().equalsIgnoreCase(name))
                return entry;
        return null;
    }

    static OperationDescriptorImpl getDescriptor(String name) {
        Object[] entry = entry(name);
        return entry == null ? null : (OperationDescriptorImpl) entry[0];
    }

    static RenderedImageFactory getFactory(String name) {
        Object[] entry = entry(name);
        return entry == null ? null : (RenderedImageFactory) entry[1];
    }

    public static JAI getDefaultInstance() {
        return DEFAULT;
    }

    public RenderingHints getRenderingHints() {
        return hints;
    }

    /** An operation's image, checked against its descriptor and rendered when first used. */
    public static RenderedOp create(String name, ParameterBlock args, RenderingHints hints) {
        OperationDescriptorImpl descriptor = getDescriptor(name);
        if (descriptor == null)
            throw new IllegalArgumentException(name);
        StringBuffer msg = new StringBuffer();
        if (!descriptor.validateArguments("rendered", args, msg))
            throw new IllegalArgumentException(msg.toString());
        return new RenderedOp(name, args, hints);
    }

    /** No renderable factory is registered: an operation's renderable form renders nothing. */
    public static RenderableOp createRenderable(String name, ParameterBlock args, RenderingHints hints) {
        if (getDescriptor(name) == null)
            throw new IllegalArgumentException(name);
        return new RenderableOp(name, args);
    }
}
