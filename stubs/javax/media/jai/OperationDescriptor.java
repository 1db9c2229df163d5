package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;

/**
 * Stand-in for JAI's OperationDescriptor (JAI's core is served by no registry): what an operation
 * takes and how its arguments are checked. Only the members this tree uses.
 */
public interface OperationDescriptor {

    /** The default of a parameter that must be given. */
    Object NO_PARAMETER_DEFAULT = new Object();

    String getName();

    boolean validateArguments(String modeName, ParameterBlock args, StringBuffer msg);
}
