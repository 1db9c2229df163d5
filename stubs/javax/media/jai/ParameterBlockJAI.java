package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;

/**
 * Stand-in for JAI's ParameterBlockJAI: a parameter block for a registered operation, starting with
 * its parameters' defaults; parameters are set by name. Where several parameters share a name, a
 * name sets the first of them not set by name yet.
 */
public class ParameterBlockJAI extends ParameterBlock {

    private final OperationDescriptorImpl descriptor;
    private final boolean[] named;

    public ParameterBlockJAI(String operationName, String modeName) {
        descriptor = JAI.getDescriptor(operationName);
        if (descriptor == null)
            throw new IllegalArgumentException(operationName);
        named = new boolean[descriptor.getNumParameters()];
        for (int i = 0; i < named.length; i++) {
            Object fallback = descriptor.getParamDefaultValue(i);
            add(fallback == OperationDescriptor.NO_PARAMETER_DEFAULT ? null : fallback);
        }
    }

    private int indexOf(String name) {
        String[] names = descriptor.getParamNames();
        int first = -1;
        for (int i = 0; i < names.length; i++)
            if (names[i].equalsIgnoreCase(name)) {
                if (!named[i])
                    return i;
                if (first < 0)
                    first = i;
            }
        if (first < 0)
            throw new IllegalArgumentException(name);
        return first;
    }

    public ParameterBlockJAI setParameter(String name, Object value) {
        int index = indexOf(name);
        named[index] = true;
        set(value, index);
        return this;
    }

    /** Sets the next source (the sources are told apart by their order). */
    public ParameterBlockJAI setSource(String name, Object source) {
        // The name is ignored; JAI places the source by its name in the descriptor.
        addSource(source);
        return this;
    }
}
