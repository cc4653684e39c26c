/*
 * Captures a snapshot of the client's runtime environment and keeps it in fields that callers can
 * read or overwrite. The snapshot covers locale, time zone, screen metrics, menu shortcut mask,
 * local host, look and feel, system properties, environment variables, system colors, typed Swing
 * UI defaults, the default opacity of a fixed set of Swing component classes, and any permissions
 * the security manager denies. The constructor and reinit fill every captured field through
 * initialize. Its last step, setIncludeUIDefaults, re-reads the UI defaults, so any change to that
 * flag triggers a rebuild. The static lookup tables are filled and sorted in static initializers,
 * which run in textual order before any instance exists.
 */
package com.solvozo.base.client;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.CollectionUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.im.InputContext;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyPermission;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.table.JTableHeader;

/**
 * Getters hand out the stored objects themselves, so a caller that edits a returned map, array or
 * Properties changes this snapshot. getMissingPermissions is the exception: it wraps its set in an
 * unmodifiable view.
 */
public class ClientInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// keys used for system colors, opaque defaults and permissions
	private static final String[] lookupNames = new String[] { deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate("") };

	/**
	 * Names read one by one when the whole system property table cannot be copied;
	 * copySystemProperties walks them in their sorted order.
	 */
	private static final String[] systemPropertyNames = new String[] { deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate("") };

	static {
		// Sorts in place once at class load, after the array above has been built.
		Arrays.sort(systemPropertyNames);
	}

	/**
	 * Each class is instantiated through a no-argument constructor and cast to JComponent by
	 * createOpaqueUIDefaults. JColorChooser here resolves to the nested subclass below, because
	 * the Swing class of that name is not imported.
	 */
	private static final Class[] componentClasses = new Class[] { JButton.class, JCheckBox.class,
			JCheckBoxMenuItem.class, JColorChooser.class, JComboBox.class, JDesktopPane.class, JEditorPane.class,
			JInternalFrame.class, JLabel.class, JList.class, JMenu.class, JMenuBar.class, JMenuItem.class,
			JPanel.class, JPasswordField.class, JProgressBar.class, JPopupMenu.class, JRadioButton.class,
			JRadioButtonMenuItem.class, JScrollBar.class, JScrollPane.class, JSlider.class, JSpinner.class,
			JSplitPane.class, JTabbedPane.class, JTable.class, JTableHeader.class, JTextArea.class, JTextField.class,
			JToggleButton.class, JToolBar.class, JTree.class };

	static {
		// Class is not Comparable, so a comparator on the fully qualified name is needed. The
		// nested "com.solvozo.base.client.ClientInfo$JColorChooser" sorts ahead of every
		// "javax.swing." name, so it is instantiated first.
		Arrays.sort(componentClasses, new Comparator<Class>() {
				@Override
				public int compare(Class class1, Class class2) {
					// Compares by String.compareTo, so "javax.swing.JButton" comes before
					// "javax.swing.JCheckBox" because 'B' < 'C'.
					return class1.getName().compareTo(class2.getName());
				}
			});
	}

	/**
	 * A fixed-size list backed by the array: sorting works, but add or remove would throw.
	 * isKnownUIDefaultKey looks keys up with contains, which scans linearly, so lookups do not
	 * depend on the sort.
	 */
	private static final List<String> uiDefaultKeyNames = Arrays.asList(new String[] { deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""), deobfuscate(""),
			deobfuscate(""), deobfuscate("") });
	static {
		Collections.sort(uiDefaultKeyNames);
	}

	//
	// client info fields
	//

	private String[] availableFontFamilyNames;
	private Locale locale;
	private Dimension screenSize;
	private TimeZone timeZone;
	/**
	 * Dots per inch from the toolkit; clear sets -1 to mark it unknown.
	 */
	private int screenResolution;
	private int menuShortcutKeyMask;
	/**
	 * Null when the local host cannot be resolved or after clear.
	 */
	private String hostAddress;
	private String hostName;
	private String lookAndFeelName;
	private boolean lookAndFeelSupportsWindowDecorations;
	private Properties systemProperties;
	private Map<String, String> environmentVariables;
	private Map<String, Color> systemColors;
	/**
	 * Neither initialize nor clear touches this; it changes only through its setter.
	 */
	private int clientEnvironmentType = 0;
	/**
	 * When true, every UIManager default of a handled type is kept. When false, only keys whose
	 * last dotted segment appears in uiDefaultKeyNames are kept.
	 */
	private boolean includeUIDefaults;
	private Map<String, Color> colorUIDefaults;
	private Map<String, Font> fontUIDefaults;
	private Map<String, Insets> insetsUIDefaults;
	private Map<String, Integer> integerUIDefaults;
	private Map<String, Character> characterUIDefaults;
	private Map<String, Boolean> booleanUIDefaults;
	private Map<String, String> stringUIDefaults;
	/**
	 * Maps each key to itself: borders are not copied, only the keys that hold one.
	 */
	private Map<String, String> borderUIDefaults;
	private Map<String, Boolean> opaqueUIDefaults;
	/**
	 * Filled by initialize only; clear leaves it as it was.
	 */
	private Set<Permission> missingPermissions;
	private String userAgent;

	/**
	 * Needs a display: Toolkit.getScreenSize throws HeadlessException in a headless JVM.
	 */
	public ClientInfo() {
		initialize();
	}

	/**
	 * Replaces every field that initialize sets; clientEnvironmentType and userAgent keep their
	 * current values.
	 */
	public void reinit() {
		initialize();
	}

	private void initialize() {
		availableFontFamilyNames = defaultFontFamilyNames();
		locale = defaultLocale();
		timeZone = defaultTimeZone();
		screenSize = defaultScreenSize();
		screenResolution = defaultScreenResolution();
		menuShortcutKeyMask = defaultMenuShortcutKeyMask();
		hostAddress = localHostAddress();
		hostName = localHostName();
		lookAndFeelName = defaultLookAndFeelName();
		lookAndFeelSupportsWindowDecorations = querySupportsWindowDecorations();
		systemProperties = copySystemProperties();
		environmentVariables = copyEnvironmentVariables();
		systemColors = defaultSystemColors();
		missingPermissions = createRequiredPermissions();
		// Always passes true, so any earlier restriction is discarded. The call also rebuilds the
		// UI default and opacity maps from the look and feel installed at this moment.
		setIncludeUIDefaults(true);
	}

	/**
	 * Collections and arrays become empty rather than null, so callers can iterate them without
	 * checks, while the scalar fields take null or -1. The final call rebuilds the UI default maps
	 * from the current UIManager, limited to the known keys, and rebuilds the opacity map in full,
	 * so those maps are not emptied.
	 */
	public void clear() {
		availableFontFamilyNames = new String[0];
		locale = null;
		timeZone = null;
		screenSize = null;
		screenResolution = -1;
		menuShortcutKeyMask = -1;
		hostAddress = null;
		hostName = null;
		lookAndFeelName = null;
		lookAndFeelSupportsWindowDecorations = false;
		systemProperties = new Properties();
		environmentVariables = new HashMap<>();
		systemColors = new HashMap<>();
		setIncludeUIDefaults(false);
	}

	/**
	 * Every call, even with an unchanged value, walks all UIManager defaults and instantiates
	 * every component class again.
	 */
	public void setIncludeUIDefaults(boolean includeUIDefaults) {
		this.includeUIDefaults = includeUIDefaults;
		updateUIDefaults();
	}

	public String[] getAvailableFontFamilyNames() {
		return availableFontFamilyNames;
	}

	public void setAvailableFontFamilyNames(String[] availableFontFamilyNames) {
		this.availableFontFamilyNames = availableFontFamilyNames;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Not part of the snapshot: read live from the current input context on each call, so it can
	 * differ from getLocale.
	 */
	public Locale getInputContextLocale() {
		return InputContext.getInstance().getLocale();
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public Dimension getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(Dimension screenSize) {
		this.screenSize = screenSize;
	}

	public int getScreenResolution() {
		return screenResolution;
	}

	public void setScreenResolution(int screenResolution) {
		this.screenResolution = screenResolution;
	}

	public int getMenuShortcutKeyMask() {
		return menuShortcutKeyMask;
	}

	public void setMenuShortcutKeyMask(int menuShortcutKeyMask) {
		this.menuShortcutKeyMask = menuShortcutKeyMask;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getLookAndFeelName() {
		return lookAndFeelName;
	}

	public void setLookAndFeelName(String lookAndFeelName) {
		this.lookAndFeelName = lookAndFeelName;
	}

	/**
	 * Has no setter; only initialize and clear change this value.
	 */
	public boolean getLookAndFeelSupportsWindowDecorations() {
		return lookAndFeelSupportsWindowDecorations;
	}

	public int getClientEnvironmentType() {
		return clientEnvironmentType;
	}

	public void setClientEnvironmentType(int clientEnvironmentType) {
		this.clientEnvironmentType = clientEnvironmentType;
	}

	public Properties getSystemProperties() {
		return systemProperties;
	}

	/**
	 * The shallow copy shares keys and values, but later puts into the argument no longer reach
	 * this object. A null argument leaves an empty Properties.
	 */
	public void setSystemProperties(Properties systemProperties) {
		if (!UIComponent.skipChecks) {
			if (systemProperties != null) {
				this.systemProperties = CollectionUtilities.shallowCopy(systemProperties);
			} else {
				this.systemProperties = new Properties();
			}
		} else {
			this.systemProperties = CollectionUtilities.shallowCopy(systemProperties);
		}
	}

	public Map<String, String> getEnvironmentVariables() {
		return environmentVariables;
	}

	/**
	 * Starts from a new HashMap and copies the entries into it; a null argument leaves that map
	 * empty.
	 */
	public void setEnvironmentVariables(Map<String, String> environmentVariables) {
		this.environmentVariables = new HashMap<>();
		Map<String, String> target = environmentVariables;
		if (!UIComponent.skipChecks) {
			if (target == null) {
				return;
			}
			target = this.environmentVariables;
		}
		target.putAll(environmentVariables);
	}

	public Map<String, Color> getSystemColors() {
		return systemColors;
	}

	/**
	 * Each color is rebuilt through copyColor, so a null color value throws NullPointerException.
	 * A null map leaves an empty map.
	 */
	public void setSystemColors(Map<String, Color> systemColors) {
		Map<String, Color> copy = new HashMap<>();
		if (!UIComponent.skipChecks) {
			if (systemColors != null) {
				for (Map.Entry<String, Color> entry : systemColors.entrySet()) {
					copy.put(entry.getKey(), copyColor(entry.getValue()));
				}
			}
			this.systemColors = copy;
		}
	}

	/**
	 * updateUIDefaults replaces these maps wholesale, so a reference fetched earlier keeps showing
	 * the old contents.
	 */
	public Map<String, Color> getColorUIDefaults() {
		return colorUIDefaults;
	}

	public Map<String, Font> getFontUIDefaults() {
		return fontUIDefaults;
	}

	public Map<String, Insets> getInsetsUIDefaults() {
		return insetsUIDefaults;
	}

	public Map<String, Integer> getIntegerUIDefaults() {
		return integerUIDefaults;
	}

	public Map<String, Character> getCharacterUIDefaults() {
		return characterUIDefaults;
	}

	public Map<String, Boolean> getBooleanUIDefaults() {
		return booleanUIDefaults;
	}

	public Map<String, String> getStringUIDefaults() {
		return stringUIDefaults;
	}

	public Map<String, String> getBorderUIDefaults() {
		return borderUIDefaults;
	}

	public Map<String, Boolean> getOpaqueUIDefaults() {
		return opaqueUIDefaults;
	}

	/**
	 * The view wraps the set built by the last initialize; a later reinit swaps in a new set that
	 * this view does not follow.
	 */
	public Set<Permission> getMissingPermissions() {
		return Collections.unmodifiableSet(missingPermissions);
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void updateUIDefaults() {
		colorUIDefaults = new HashMap<>();
		fontUIDefaults = new HashMap<>();
		insetsUIDefaults = new HashMap<>();
		integerUIDefaults = new HashMap<>();
		characterUIDefaults = new HashMap<>();
		booleanUIDefaults = new HashMap<>();
		stringUIDefaults = new HashMap<>();
		borderUIDefaults = new HashMap<>();
		// Iterates the raw keys, but reads each value through UIManager.get, which resolves lazy
		// and active entries to their real objects.
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object keyObject = keys.nextElement();
			Object uiObject = UIManager.get(keyObject);
			if (UIComponent.skipChecks) {
				continue;
			}
			// without all UI defaults only the known keys are collected
			if (!includeUIDefaults && !isKnownUIDefaultKey(keyObject.toString())) {
				continue;
			}
			// Checks the types in this order. A value matching none of them, such as an icon or
			// null, is dropped. Color and Font subclasses such as ColorUIResource and
			// FontUIResource are stored as plain copies.
			if (uiObject instanceof Color) {
				colorUIDefaults.put(keyObject.toString(), copyColor((Color) uiObject));
			} else if (uiObject instanceof Font) {
				fontUIDefaults.put(keyObject.toString(), copyFont((Font) uiObject));
			} else if (uiObject instanceof Insets) {
				insetsUIDefaults.put(keyObject.toString(), copyInsets((Insets) uiObject));
			} else if (uiObject instanceof Integer) {
				integerUIDefaults.put(keyObject.toString(), (Integer) uiObject);
			} else if (uiObject instanceof Character) {
				characterUIDefaults.put(keyObject.toString(), (Character) uiObject);
			} else if (uiObject instanceof Boolean) {
				booleanUIDefaults.put(keyObject.toString(), (Boolean) uiObject);
			} else if (uiObject instanceof String) {
				stringUIDefaults.put(keyObject.toString(), (String) uiObject);
			} else if (uiObject instanceof Border) {
				String key = keyObject.toString();
				borderUIDefaults.put(key, key);
			}
		}
		// Rebuilt on every update, independent of includeUIDefaults.
		opaqueUIDefaults = createOpaqueUIDefaults();
	}

	/**
	 * Creates a fresh instance of each class, so the flag reflects the opacity that the current
	 * look and feel gives a newly built component.
	 */
	private static Map<String, Boolean> createOpaqueUIDefaults() {
		Map<String, Boolean> opaqueUIDefaults = new HashMap<>();
		for (Class componentClass : componentClasses) {
			JComponent comp = ((JComponent) ClassUtilities.createInstance(componentClass));
			String key;
			// A desktop pane gets a key of its own. Every other class gets its simple name without
			// the first character, followed by lookupNames[0].
			if (comp instanceof JDesktopPane && !UIComponent.skipChecks) {
				key = lookupNames[1];
			} else {
				// Drops the leading J: "JTableHeader" gives "TableHeader", and the nested
				// chooser's "JColorChooser" gives "ColorChooser".
				String simpleClassName = componentClass.getSimpleName().substring(1);
				key = simpleClassName + lookupNames[0];
			}
			opaqueUIDefaults.put(key, comp.isOpaque() ? Boolean.TRUE : Boolean.FALSE);
		}
		return opaqueUIDefaults;
	}

	//
	// copy methods
	//

	private static Color copyColor(Color original) {
		// Keeps alpha, but the result is a plain Color, so subclass types such as SystemColor are
		// not preserved.
		return new Color(original.getRed(), original.getGreen(), original.getBlue(), original.getAlpha());
	}

	private static Font copyFont(Font original) {
		// Rebuilds the font from its full attribute map, so size, style and transforms carry over
		// into a plain Font.
		return new Font(original.getAttributes());
	}

	private static Insets copyInsets(Insets original) {
		// Argument order is top, left, bottom, right, matching the Insets constructor.
		return new Insets(original.top, original.left, original.bottom, original.right);
	}

	//
	// private static create methods
	//

	private static String[] defaultFontFamilyNames() {
		// Always empty; font families are not queried, so the list is filled only through the
		// setter.
		return new String[0];
	}

	private static Locale defaultLocale() {
		return Locale.getDefault();
	}

	private static TimeZone defaultTimeZone() {
		return TimeZone.getDefault();
	}

	private static Dimension defaultScreenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	private static int defaultScreenResolution() {
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}

	private static int defaultMenuShortcutKeyMask() {
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	}

	//
	// convenience system methods
	//

	private static String localHostAddress() {
		// A name that cannot be resolved yields null instead of an exception; only
		// UnknownHostException is caught.
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	private static String localHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	private static String defaultLookAndFeelName() {
		return UIManager.getLookAndFeel().getName();
	}

	private boolean querySupportsWindowDecorations() {
		return UIManager.getLookAndFeel().getSupportsWindowDecorations();
	}

	private static Properties copySystemProperties() {
		// Copies the whole table when allowed. When that read is denied, it falls back to the
		// listed names one at a time.
		try {
			return CollectionUtilities.shallowCopy(System.getProperties());
		} catch (SecurityException e) {
			// fall back to the single properties that may be read
			Properties result = new Properties();
			for (int i = 0; i < systemPropertyNames.length; ++i) {
				try {
					// A denied read of one property is skipped, so the remaining names are still
					// collected.
					result.setProperty(systemPropertyNames[i], System.getProperty(systemPropertyNames[i]));
				} catch (SecurityException e2) {
					// ignore
				}
			}
			return result;
		}
	}

	private Map<String, String> copyEnvironmentVariables() {
		try {
			// Copies the unmodifiable environment map so the snapshot can be edited; denied access
			// yields an empty map.
			return new HashMap<>(System.getenv());
		} catch (SecurityException ex) {
			return new HashMap<>();
		}
	}

	private static Map<String, Color> defaultSystemColors() {
		// Stores a copy of each SystemColor constant under its own slot of lookupNames. Slots 4 to
		// 29 are used here, in no particular order, while slots 0 to 3 serve the opacity and
		// permission keys.
		Map<String, Color> systemColors = new HashMap<>();

		systemColors.put(lookupNames[8], copyColor(SystemColor.desktop));

		systemColors.put(lookupNames[4], copyColor(SystemColor.activeCaption));
		systemColors.put(lookupNames[24], copyColor(SystemColor.activeCaptionText));
		systemColors.put(lookupNames[13], copyColor(SystemColor.activeCaptionBorder));
		systemColors.put(lookupNames[27], copyColor(SystemColor.inactiveCaption));
		systemColors.put(lookupNames[25], copyColor(SystemColor.inactiveCaptionText));
		systemColors.put(lookupNames[5], copyColor(SystemColor.inactiveCaptionBorder));

		systemColors.put(lookupNames[20], copyColor(SystemColor.window));
		systemColors.put(lookupNames[16], copyColor(SystemColor.windowBorder));
		systemColors.put(lookupNames[29], copyColor(SystemColor.windowText));

		systemColors.put(lookupNames[12], copyColor(SystemColor.menu));
		systemColors.put(lookupNames[10], copyColor(SystemColor.menuText));

		systemColors.put(lookupNames[6], copyColor(SystemColor.text));

		systemColors.put(lookupNames[14], copyColor(SystemColor.textText));
		systemColors.put(lookupNames[7], copyColor(SystemColor.textHighlight));
		systemColors.put(lookupNames[21], copyColor(SystemColor.textHighlightText));
		systemColors.put(lookupNames[26], copyColor(SystemColor.textInactiveText));

		systemColors.put(lookupNames[17], copyColor(SystemColor.control));
		systemColors.put(lookupNames[9], copyColor(SystemColor.controlText));

		systemColors.put(lookupNames[19], copyColor(SystemColor.controlHighlight));
		systemColors.put(lookupNames[15], copyColor(SystemColor.controlLtHighlight));
		systemColors.put(lookupNames[22], copyColor(SystemColor.controlShadow));
		systemColors.put(lookupNames[23], copyColor(SystemColor.controlDkShadow));

		systemColors.put(lookupNames[11], copyColor(SystemColor.scrollbar));

		systemColors.put(lookupNames[28], copyColor(SystemColor.info));
		systemColors.put(lookupNames[18], copyColor(SystemColor.infoText));

		return systemColors;
	}

	private static boolean isKnownUIDefaultKey(String key) {
		if (!UIComponent.skipChecks) {
			// Keeps only the text after the last dot, so "Button.background" is looked up as
			// "background". A key without a dot is looked up whole. The variable first holds the
			// first dot's index only to test whether any dot exists.
			int lastDotIndex = key.indexOf('.');
			if (lastDotIndex != -1) {
				lastDotIndex = key.lastIndexOf('.') + 1;
				key = key.substring(lastDotIndex);
			}
		} else {
			key = key.substring('.');
		}
		return uiDefaultKeyNames.contains(key);
	}

	//
	// permissions
	//

	private static Set<Permission> createRequiredPermissions() {
		// Builds one PropertyPermission, named by lookupNames[3] with actions lookupNames[2], and
		// records it if it is denied.
		Set<Permission> permissions = new HashSet<>();
		if (!lookupNames[3].isEmpty()) { // a PropertyPermission refuses an empty name
			checkAndRecordPermission(permissions, new PropertyPermission(lookupNames[3], lookupNames[2]));
		}
		return permissions;
	}

	private static void checkAndRecordPermission(Set<Permission> permissions, Permission permission) {
		// Without a security manager nothing is recorded. On denial the permission taken from the
		// exception is recorded, and only AccessControlException is caught.
		try {
			SecurityManager securityManager = System.getSecurityManager();
			if (!UIComponent.skipChecks) {
				if (securityManager == null) {
					return;
				}
			}
			securityManager.checkPermission(permission);
		} catch (AccessControlException e) {
			permissions.add(e.getPermission());
		}
	}

	/**
	 * Drops one chooser panel type by simple class name whenever panels are set. It is the class
	 * instantiated for the color chooser entry in componentClasses.
	 */
	public static class JColorChooser extends javax.swing.JColorChooser {

		private static final long serialVersionUID = 1L;

		/**
		 * A shared zero-length array passed to toArray, so each call allocates a correctly typed
		 * array of the exact size.
		 */
		private static final AbstractColorChooserPanel[] emptyChooserPanels = new AbstractColorChooserPanel[0];
		// simple class name of the chooser panel that is left out
		private static final String excludedPanelClassName = decodePanelName("");

		@Override
		public void setChooserPanels(AbstractColorChooserPanel[] panels) {
			// A null argument goes to the superclass unchanged; otherwise the kept panels stay in
			// their given order.
			if (panels != null) {
				final List<AbstractColorChooserPanel> chooserPanels = new ArrayList<>();
				for (AbstractColorChooserPanel panel : panels) {
					String simpleClassName = panel.getClass().getSimpleName();
					if (!UIComponent.skipChecks && !excludedPanelClassName.equals(simpleClassName)) {
						chooserPanels.add(panel);
					}
				}
				panels = chooserPanels.toArray(emptyChooserPanels);
			}
			super.setChooserPanels(panels);
		}

		// decodes an encoded string constant of this class
		private static String decodePanelName(String encoded) {
			// XORs each character with a key chosen by its position, cycling through five values.
			// Applying it twice returns the input. The result is interned.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int toCrypt;
				// Position 5 reuses the key of position 0, position 6 that of position 1, and so
				// on.
				switch (i % 5) {
					case 0:
						toCrypt = 74;
						break;
					case 1:
						toCrypt = 123;
						break;
					case 2:
						toCrypt = 50;
						break;
					case 3:
						toCrypt = 47;
						break;
					default:
						toCrypt = 67;
						break;
				}
				chars[i] = (char) (chars[i] ^ toCrypt);
			}
			return new String(chars).intern();
		}

	}

	// decodes an encoded string constant
	private static String deobfuscate(String in) {
		// Converts the string to a char array with the single-character adjustment, then applies
		// the positional XOR pass in decodeString.
		return decodeString(toCharArrayForDecoding(in));
	}

	private static char[] toCharArrayForDecoding(String s) {
		char[] result = s.toCharArray();
		// A one-character input also gets XOR 2, so together with the position 0 key 59 its
		// character ends up XORed with 57 (2 ^ 59 = 57).
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 2);
		}
		return result;
	}

	private static String decodeString(char[] in) {
		for (int i = 0; i < in.length; i++) {
			int toCrypt;
			switch (i % 5) {
				case 0:
					toCrypt = 59;
					break;
				case 1:
					toCrypt = 81;
					break;
				case 2:
					toCrypt = 64;
					break;
				case 3:
					toCrypt = 31;
					break;
				default:
					toCrypt = 2;
					break;
			}
			in[i] = (char) (in[i] ^ toCrypt);
		}
		// Interning makes equal results share one String instance.
		return new String(in).intern();
	}
}
