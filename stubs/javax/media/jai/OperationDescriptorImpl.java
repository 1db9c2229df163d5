/*
 * Checks sources first, then parameters, and stops at the first failure with its reason appended
 * to msg. Missing trailing parameters are added to the caller's block from the defaults, so
 * validating changes that block.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderableImage;
import java.io.Serializable;

/**
 * Stand-in for JAI's OperationDescriptorImpl: an operation's resources (its name is the "GlobalName"
 * entry), sources and parameters, and the checks of a parameter block against them: enough sources
 * of the class the descriptor names, or else of the mode's class ("renderable": RenderableImage or
 * RenderedImage, else RenderedImage), every parameter given or
 * defaulted, of its class and within its range.
 */
public class OperationDescriptorImpl implements OperationDescriptor, Serializable {

    private final String[][] resources;
    private final String[] supportedModes;
    private final int numSources;
    private final String[] paramNames;
    private final Class[] paramClasses;
    private final Object[] paramDefaults;
    private Class[] sourceClasses, renderableSourceClasses;

    /**
     * validParamValues is ignored and supportedModes is kept but never read, unlike JAI, which
     * takes ranges from the valid values and support from the modes.
     */
    public OperationDescriptorImpl(String[][] resources, String[] supportedModes, int numSources, String[] paramNames,
            Class[] paramClasses, Object[] paramDefaults, Object[] validParamValues) {
        this.resources = resources;
        this.supportedModes = supportedModes;
        this.numSources = numSources;
        this.paramNames = paramNames == null ? new String[0] : paramNames;
        this.paramClasses = paramClasses == null ? new Class[0] : paramClasses;
        this.paramDefaults = paramDefaults;
    }

    public OperationDescriptorImpl(String[][] resources, int numSources, Class[] paramClasses, String[] paramNames,
            Object[] paramDefaults) {
        this(resources, null, numSources, paramNames, paramClasses, paramDefaults, null);
    }

    public OperationDescriptorImpl(String[][] resources, Class[] sourceClasses, Class[] renderableSourceClasses,
            Class[] paramClasses, String[] paramNames, Object[] paramDefaults) {
        this(resources, null, Math.max(sourceClasses == null ? 0 : sourceClasses.length,
                renderableSourceClasses == null ? 0 : renderableSourceClasses.length), paramNames, paramClasses, paramDefaults, null);
        this.sourceClasses = sourceClasses;
        this.renderableSourceClasses = renderableSourceClasses;
    }

    public String getName() {
        for (int i = 0; resources != null && i < resources.length; i++)
            if ("GlobalName".equals(resources[i][0]))
                return resources[i][1];
        return "";
    }

    public int getNumSources() {
        return numSources;
    }

    public int getNumParameters() {
        return paramNames.length;
    }

    public String[] getParamNames() {
        return paramNames;
    }

    public Object getParamDefaultValue(int index) {
        return paramDefaults == null || index >= paramDefaults.length ? NO_PARAMETER_DEFAULT : paramDefaults[index];
    }

    /** The smallest value a numeric parameter may take; null: no bound. */
    public Number getParamMinValue(int index) {
        // Both bounds are always null here, so the range check in validateParameters passes unless
        // a subclass overrides them.
        return null;
    }

    public Number getParamMaxValue(int index) {
        return null;
    }

    public boolean isImmediate() {
        return false;
    }

    public boolean isRenderedSupported() {
        return true;
    }

    /**
     * False whatever modes were given, unlike JAI, where it follows the supported modes.
     */
    public boolean isRenderableSupported() {
        return false;
    }

    public PropertyGenerator[] getPropertyGenerators() {
        return null;
    }

    public PropertyGenerator[] getPropertyGenerators(String modeName) {
        return getPropertyGenerators();
    }

    public boolean validateArguments(String modeName, ParameterBlock args, StringBuffer msg) {
        return validateSources(modeName, args, msg) && validateParameters(modeName, args, msg);
    }

    protected boolean validateSources(String modeName, ParameterBlock args, StringBuffer msg) {
        if (args.getNumSources() < numSources) {
            msg.append(getName()).append(": ").append(numSources).append(" source(s) needed");
            return false;
        }
        boolean renderable = "renderable".equalsIgnoreCase(modeName);
        Class[] known = renderable ? renderableSourceClasses : sourceClasses;
        for (int i = 0; i < numSources; i++) {
            Object source = args.getSource(i);
            // a source class the descriptor names is checked; where it names none (a blank name), a
            // renderable operation takes a rendered source too
            Class type = known != null && i < known.length && known[i] != null ? known[i] : renderable ? RenderableImage.class : RenderedImage.class;
            if (!type.isInstance(source) && !(renderable && type == RenderableImage.class && source instanceof RenderedImage)) {
                msg.append(getName()).append(": source ").append(i).append(" is not a ").append(type.getSimpleName());
                return false;
            }
        }
        return true;
    }

    protected boolean validateParameters(String modeName, ParameterBlock args, StringBuffer msg) {
        return validateParameters(args, msg);
    }

    /** Fills missing parameters with their defaults, then checks each one's class and range. */
    protected boolean validateParameters(ParameterBlock args, StringBuffer msg) {
        for (int i = args.getNumParameters(); i < paramNames.length; i++) {
            Object fallback = getParamDefaultValue(i);
            if (fallback == NO_PARAMETER_DEFAULT) {
                msg.append(getName()).append(": parameter ").append(i).append(" is missing");
                return false;
            }
            args.add(fallback);
        }
        for (int i = 0; i < paramNames.length; i++) {
            Object value = args.getObjectParameter(i);
            if (value == null && getParamDefaultValue(i) != null) {
                msg.append(getName()).append(": parameter ").append(i).append(" is null");
                return false;
            }
            if (value != null && i < paramClasses.length && paramClasses[i] != null && !paramClasses[i].isInstance(value)) {
                msg.append(getName()).append(": parameter ").append(i).append(" is not a ").append(paramClasses[i].getName());
                return false;
            }
            if (value instanceof Number) {
                double number = ((Number) value).doubleValue();
                Number min = getParamMinValue(i), max = getParamMaxValue(i);
                if ((min != null && number < min.doubleValue()) || (max != null && number > max.doubleValue())) {
                    msg.append(getName()).append(": parameter ").append(i).append(" is out of range");
                    return false;
                }
            }
        }
        return true;
    }
}
