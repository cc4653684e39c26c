package com.solvozo.base.client;

/**
 * An interface which defines the required methods to support ULC templates. Currently there are three types of templates
 * supported in ULC:
 * <ul>
 * <li>Row headers in {@link UITable} and {@link UIFixedColumnTable} components</li>
 * <li>Column headers in {@link UITable} and {@link UIFixedColumnTable} components</li>
 * <li>Root headers in {@link UITree} components.</li>
 * </ul>
 * Templates for row/colum headers can provide different look to first column / first row, whereas root headers can have
 * a different look for the root node.
 */
public interface IComponentTemplate {

    /**
     * Sets the flag denoting if this component is used as a template or not.
     * 
     * @param isTemplate
     *            the new flag
     */
    public void setIsTemplate(boolean isTemplate);

    /**
     * Gets the flag denoting if this component is used as a template or not.
     * 
     * @return the flag
     */
    public boolean isTemplate();

}
