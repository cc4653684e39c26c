/*
 * Wraps a Swing JTabbedPane as a lazily loaded container whose tabs are child UI components, each
 * tab styled from an Anything constraint decoded into a TabDescriptor. When the user changes the
 * selection outside session request handling, the pane registers itself as a dirty data owner and
 * fires a selection event. The session later calls flushDirtyData, which sends the selected index
 * as state. Enabling sources are kept per tab index in two parallel maps, so a later constraint
 * update can detach the old binding before it attaches a new one.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UITabbedPane extends UILazyLoadingContainer implements IDirtyDataOwner {
  /**
   * Keyed by tab index; each source here has its matching target under the same key in
   * enablingTargets, so the exact target that was added can be removed from that source later.
   */
  private final Map<Integer, IEnablingSource> enablingSources = new HashMap<Integer, IEnablingSource>();
  private final Map<Integer, IEnablingTarget> enablingTargets = new HashMap<Integer, IEnablingTarget>();

  private static final String selectedIndexKey = "".intern();

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    // Registered only after the superclass has finished its post-initialization, so selection
    // changes made during that step fire no event.
    getBasicTabbedPane().addChangeListener(new TabSelectionListener());
  }

  public void setTabPlacement(int tabPlacement) {
    getBasicTabbedPane().setTabPlacement(tabPlacement);
    // validate lays the pane out again, so the tabs move to the new placement at once.
    getBasicTabbedPane().validate();
  }

  @Override
  protected Object createBasicObject(Object[] constructorArgs) {
    return new BasicTabbedPane();
  }

  public class BasicTabbedPane extends JTabbedPane {
    private static final long serialVersionUID = 1L;

    @Override
    public void setCursor(Cursor cursor) {
      // pass cursor to content
      super.setCursor(cursor);
      // Only direct children are set by this loop; deeper descendants are not touched here.
      for (Component component : getComponents()) {
        component.setCursor(cursor);
      }
    }
  }

  public BasicTabbedPane getBasicTabbedPane() {
    return (BasicTabbedPane) getBasicObject();
  }

  public void addEnabledAt(int index, boolean enabled) {
    // Only changes an existing tab; like JTabbedPane, it fails for an index outside the current
    // tab range.
    getBasicTabbedPane().setEnabledAt(index, enabled);
  }

  @Override
  public void flushDirtyData() {
    // The model reports -1 when no tab is selected, and that value is sent as is.
    updateStateULC(selectedIndexKey, getBasicTabbedPane().getModel().getSelectedIndex());
  }

  @Override
  protected void addComponent(UIComponent component, Object constraints, int index) {
    Component basicComponentForContainer = component.getBasicComponentForContainer();
    // A child with no container component gets no tab, so neither insertion nor constraints happen
    // for it.
    if (basicComponentForContainer != null) {
      // The tab starts with no title, icon or tooltip; setConstraints fills these in and must run
      // after insertion, because it finds the tab's index from the component.
      getBasicTabbedPane().insertTab(null, null, basicComponentForContainer, null, index);
      setConstraints(basicComponentForContainer, constraints);
    }
  }

  private static Icon toBasicIcon(UIIcon uiIcon) {
    // A null UI icon maps to null, which clears the icon on the tab.
    return uiIcon != null ? uiIcon.getBasicIcon() : null;
  }

  private static Component toBasicComponent(UIComponent uiComponent) {
    return uiComponent != null ? uiComponent.getBasicComponent() : null;
  }

  @Override
  protected void removeComponent(UIComponent component) {
    if (component != null) {
      int selectedIndex = getBasicTabbedPane().getSelectedIndex();
      int removedIndex = getBasicTabbedPane().indexOfComponent(component.getBasicComponentForContainer());
      // Keeps the same tab selected when an earlier tab goes, and keeps the index in range when
      // the last tab is selected; e.g. with four tabs and tab 2 selected, removing tab 0 gives 1,
      // which is the old tab 2; with tab 3 selected, removing any tab gives 2.
      if (selectedIndex == getBasicTabbedPane().getTabCount() - 1 || (removedIndex >= 0 && removedIndex < selectedIndex)) {
        selectedIndex--;
      }

      getBasicTabbedPane().remove(component.getBasicComponentForContainer());
      // Reapplies the adjusted selection once the tab count has dropped.
      getBasicTabbedPane().setSelectedIndex(selectedIndex);
      forceParentRepaint();
    }
  }

  @Override
  protected Object convertConstraints(Anything constraints) {
    return constraints != null ? constraints : null;
  }

  @Override
  protected void setConstraints(Component component, Object constraints) {
    // The constraints must be an Anything, or this cast throws ClassCastException.
    TabDescriptor tabDescriptor = TabDescriptor.fromAnything((Anything) constraints);
    String alignment = tabDescriptor.getAlignment();

    if (component instanceof JComponent) {
      // An explicit alignment picks a layout manager made for it; otherwise the component gets its
      // default layout back.
      if (alignment != null) {
        ((JComponent) component).setLayout(createLayoutManager(alignment));
      } else {
        ((JComponent) component).setLayout(getDefaultLayout(component));
      }
    }
    Color background = tabDescriptor.getBackground();
    int index = getBasicTabbedPane().indexOfComponent(component);
    // The colour is compared by reference, so an equal but distinct Color object is still set
    // again.
    if (background != null && background != getBasicTabbedPane().getBackgroundAt(index)) {
      getBasicTabbedPane().setBackgroundAt(index, background);
    }

    // Always applied, so a descriptor without a disabled icon clears any earlier one.
    getBasicTabbedPane().setDisabledIconAt(index, toBasicIcon(tabDescriptor.getDisabledIcon()));
    boolean enabled = tabDescriptor.isEnabled();
    if (enabled != getBasicTabbedPane().isEnabledAt(index)) {
      getBasicTabbedPane().setEnabledAt(index, enabled);
    }
    IEnablingSource oldSource = enablingSources.get(index);
    IEnablingTarget oldTarget = enablingTargets.get(index);
    // Unhooks the target that an earlier call registered for this index, so the old source stops
    // driving this tab before a new binding replaces it.
    if (oldSource != null) {
      enablingSources.remove(index);
      enablingTargets.remove(index);
      oldSource.removeTarget(oldTarget);
    }
    IEnablingSource source = tabDescriptor.getEnablingSource();
    if (source != null) {
      // Whenever the source reports a change, this target enables or disables the tab at the index
      // looked up above.
      IEnablingTarget newTarget = new IEnablingTarget() {
        public void setEnabled(boolean enabled) {
          getBasicTabbedPane().setEnabledAt(index, enabled);
        }
      };
      enablingSources.put(index, source);
      enablingTargets.put(index, newTarget);
      source.addTarget(newTarget);
    }

    Color foreground = tabDescriptor.getForeground();
    if (foreground != null && foreground != getBasicTabbedPane().getForegroundAt(index)) {
      getBasicTabbedPane().setForegroundAt(index, foreground);
    }

    Icon icon = toBasicIcon(tabDescriptor.getIcon());
    // A null icon clears an icon that is already set, because null differs from the current one.
    if (icon != getBasicTabbedPane().getIconAt(index)) {
      getBasicTabbedPane().setIconAt(index, icon);
    }

    Component tabComponent = toBasicComponent(tabDescriptor.getTabComponent());
    if (tabComponent != getBasicTabbedPane().getTabComponentAt(index)) {
      getBasicTabbedPane().setTabComponentAt(index, tabComponent);
    }

    // Title, tooltip, mnemonic and displayed mnemonic index are set on every call, even when they
    // are unchanged.
    getBasicTabbedPane().setTitleAt(index, tabDescriptor.getTitle());
    getBasicTabbedPane().setToolTipTextAt(index, tabDescriptor.getToolTipText());
    getBasicTabbedPane().setMnemonicAt(index, tabDescriptor.getMnemonic());
    getBasicTabbedPane().setDisplayedMnemonicIndexAt(index, tabDescriptor.getDisplayedMnemonicIndex());
    forceParentRepaint();
  }

  private class TabSelectionListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      // Selection changes that happen while the session handles a request are not reported, so a
      // selection that comes from incoming state is not sent back as a new event.
      if (!getSession().isHandlingRequest()) {
        getSession().addDirtyDataOwner(UITabbedPane.this);
        fireSelectionChangedULC();
      }
    }
  }
}
