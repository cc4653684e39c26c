/*
 * Holds the display settings of one tab: title, tooltip, icons, colours, mnemonic, enabling
 * source, alignment and the component shown on it. Each setter returns the same instance, so calls
 * can be chained. fromAnything builds a descriptor by reading each setting from an Anything under
 * a key taken from the messages table. It passes explicit defaults only for the title, the enabled
 * state, the mnemonic and the displayed mnemonic index.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;

class TabDescriptor {

    private Color background;
    private UIComponent tabComponent;
    
    private UIIcon disabledIcon;
    private UIIcon icon;
    
    /**
     * Position of the tab. fromAnything never sets it, so it stays 0 until index() is called.
     */
    private int index;
    /**
     * Starts at -1, the same default fromAnything passes when reading this setting.
     */
    private int displayedMnemonicIndex = -1;
    private int mnemonic;
    
    private Color foreground;
    
    private IEnablingSource enablingSource;

    /**
     * Tabs start enabled, and fromAnything also passes true as its default.
     */
    private boolean enabled = true;

    /**
     * Starts non-null, and fromAnything passes the same literal as the title's default.
     */
    private String title = "";

    private String toolTipText;

    private String alignment;
    
    /**
     * Keys for fromAnything, one slot per setting; for example, slot 7 holds the title key and
     * slot 11 holds the alignment key.
     */
    private static final String[] messages = new String[] {"", "", "", "", "", "", "", "", "", "", "", ""};

    /**
     * Like the other setters, this returns this, so a descriptor can be built in one expression,
     * such as new TabDescriptor().title(t).icon(i).
     */
    public TabDescriptor alignment(String labelAlignment) {
        this.alignment = labelAlignment;
        return this;
    }

    public String getAlignment() {
        return alignment;
    }

    public TabDescriptor background(Color background) {
        this.background = background;
        return this;
    }

    public TabDescriptor disabledIcon(UIIcon disabledIcon) {
        this.disabledIcon = disabledIcon;
        return this;
    }

    public TabDescriptor displayedMnemonicIndex(int displayedMnemonicIndex) {
        this.displayedMnemonicIndex = displayedMnemonicIndex;
        return this;
    }

    public TabDescriptor enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TabDescriptor enablingSource(IEnablingSource enablingSource) {
        this.enablingSource = enablingSource;
        return this;
    }

    public TabDescriptor foreground(Color foreground) {
        this.foreground = foreground;
        return this;
    }

    public Color getBackground() {
        return background;
    }

    public UIIcon getDisabledIcon() {
        return disabledIcon;
    }

    public int getDisplayedMnemonicIndex() {
        return displayedMnemonicIndex;
    }

    public IEnablingSource getEnablingSource() {
        return enablingSource;
    }

    public Color getForeground() {
        return foreground;
    }

    public UIIcon getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }

    public int getMnemonic() {
        return mnemonic;
    }

    public String getTitle() {
        return title;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public TabDescriptor icon(UIIcon icon) {
        this.icon = icon;
        return this;
    }

    public TabDescriptor tabComponent(UIComponent tabComponent) {
        this.tabComponent = tabComponent;
        return this;
    }

    public UIComponent getTabComponent() {
        return tabComponent;
    }

    public TabDescriptor index(int index) {
        this.index = index;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TabDescriptor mnemonic(int mnemonic) {
        this.mnemonic = mnemonic;
        return this;
    }

    public TabDescriptor title(String title) {
        this.title = title;
        return this;
    }

    public TabDescriptor toolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
        return this;
    }

    /**
     * Each cast assumes the stored value has the matching type; a value of another type makes that
     * cast throw ClassCastException. The index is not read, so it stays 0.
     */
    public static TabDescriptor fromAnything(Anything anything) {
        TabDescriptor descriptor = new TabDescriptor();
        descriptor.title((String) anything.getObject(messages[7], ""));
        descriptor.toolTipText((String) anything.getObject(messages[10]));
        descriptor.icon((UIIcon) anything.getObject(messages[9]));
        descriptor.tabComponent((UIComponent) anything.getObject(messages[3]));
        descriptor.disabledIcon((UIIcon) anything.getObject(messages[8]));
        descriptor.enabled(anything.getBoolean(messages[2], true));
        descriptor.foreground((Color) anything.getObject(messages[5]));
        descriptor.background((Color) anything.getObject(messages[6]));
        descriptor.enablingSource((IEnablingSource) anything.getObject(messages[4]));
        descriptor.mnemonic(anything.getInt(messages[1], 0));
        descriptor.displayedMnemonicIndex(anything.getInt(messages[0], -1));
        descriptor.alignment((String) anything.getObject(messages[11]));
        return descriptor;
    }
}
