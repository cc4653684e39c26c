/*
 * Supplies a Swing JDialog, BasicDialog, as the basic object behind a UIWindow wrapper and
 * attaches it to the parent Frame or Dialog when there is one. Opacity and shape requests go to
 * that JDialog only when the graphics device supports the needed translucency and the dialog is
 * not its full-screen window; otherwise a warning is logged. Escape is bound to close the dialog.
 * On Mac under one Java version, a location set during state initialization is kept and applied
 * again after the implicit pack.
 */
package com.solvozo.base.client;

import com.valnevo.common.JdkUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.shape.ShapeFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Wraps a BasicDialog; most calls fetch it through getBasicDialog or getBasicWindow.
 */
public class UIDialog extends UIWindow {
    private static final Logger logger = Logger.getLogger(UIDialog.class);

    /**
     * Holds a point saved by setLocation during state initialization; doImplicitPackIfRequired
     * applies it and resets it, so null means nothing is pending.
     */
    private Point location;
    
    @Override
    protected Object createBasicObject(Object[] params) {
      Window basicParentWindow = getBasicParentWindow(params);
      // instanceof is false for null, so a missing parent leaves both references null and gives an
      // ownerless dialog.
      Dialog parentDialog = basicParentWindow instanceof Dialog ? (Dialog)basicParentWindow : null;
      Frame parentFrame = basicParentWindow instanceof Frame ? (Frame)basicParentWindow : null;
      if(parentFrame != null) {
        return new BasicDialog(parentFrame);
      } else if(parentDialog != null) {
        return new BasicDialog(parentDialog);
      } else {
        return new BasicDialog();
      }
    }

    /**
     * Read by position: 0 is the Java version checked in setLocation, 1 and 4 are the full-screen
     * warnings, 2 and 3 are the unsupported-translucency warnings.
     */
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] cs = encoded.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The key repeats every five characters, so index 6 uses the same key as index 1 and
            // index 7 the same as index 2.
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 8;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // intern returns the canonical pooled instance for equal text.
        return new String(cs).intern();
    }

    /**
     * Sets the opacity of the dialog if the device supports translucency and the dialog is not in full screen mode;
     * otherwise a warning is logged.
     */
    public void setOpacity(float fOpacity) {
        // Becomes true once a warning is logged, which blocks the delegate call; the second check
        // also tests it, so at most one warning is logged.
        boolean opacitySet = false;
        GraphicsConfiguration gc = this.getBasicWindow().getGraphicsConfiguration();
        GraphicsDevice gd = gc.getDevice();
        if (!skipChecks) {
            if (gd.getFullScreenWindow() == this.getBasicWindow()) {
                opacitySet = true;
                logger.log(Level.WARNING, messages[1]);
            }
        }
        // Uniform opacity needs TRANSLUCENT support, which the device is asked about directly.
        if (!opacitySet && !gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
            logger.log(Level.WARNING, messages[2]);
            opacitySet = true;

        }
        // just forward/delegate the call to our basic component
        if (!opacitySet) {
            this.getBasicDialog().setOpacity(fOpacity);
        }
    }

    /**
     * Same gate as setOpacity, but it needs PERPIXEL_TRANSPARENT support and logs messages[4] or
     * messages[3].
     */
    public void setShape(Shape oShape) {
        boolean shapeSet = false;
        GraphicsConfiguration gc = this.getBasicWindow().getGraphicsConfiguration();
        GraphicsDevice gd = gc.getDevice();
        if (!skipChecks) {
            if (gd.getFullScreenWindow() == this.getBasicWindow()) {
                shapeSet = true;
                logger.log(Level.WARNING, messages[4]);
            }
        }
        if (!shapeSet && !gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT)) {
            logger.log(Level.WARNING, messages[3]);
            shapeSet = true;
        }

        // just forward/delegate the call to our basic component
        if (!shapeSet) {
            this.getBasicDialog().setShape(oShape);
        }
    }

    public void setGeometricShape(Object[] aoParams) {
        boolean shapeSet = false;
        GraphicsConfiguration gc = this.getBasicWindow().getGraphicsConfiguration();
        GraphicsDevice gd = gc.getDevice();
        if (!skipChecks) {
            if (gd.getFullScreenWindow() == this.getBasicWindow()) {
                shapeSet = true;
                logger.log(Level.WARNING, messages[4]);
            }
        }
        if (!shapeSet && !gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT)) {
            logger.log(Level.WARNING, messages[3]);
            shapeSet = true;
        }

        // just forward/delegate the call to our basic component, but now also with the shape;
        if (!shapeSet) {
            // ShapeFactory is called only after both checks pass, so blocked calls never build a
            // shape.
            this.getBasicDialog().setShape(ShapeFactory.getShape(aoParams));
        }
    }

    /**
     * An inner class, so each instance belongs to an enclosing UIDialog; the owner constructors
     * just pass the owner to JDialog.
     */
    public class BasicDialog extends JDialog {
        private static final long serialVersionUID = 1L;

        public BasicDialog(Dialog owner) {
          super(owner);
        }

        public BasicDialog() {
        }

        public BasicDialog(Frame owner) {
          super(owner);
        }

    }
    
    public BasicDialog getBasicDialog() {
        // The cast holds because createBasicObject always returns a BasicDialog.
        return (BasicDialog)getBasicObject();
    }
    
    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus. Posting
        // WINDOW_CLOSING runs the dialog's normal close handling, including its listeners and
        // default close operation, instead of disposing it directly.
        getBasicRootPane().registerKeyboardAction(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent ae) {
           getBasicDialog().dispatchEvent(new WindowEvent(getBasicDialog(), WindowEvent.WINDOW_CLOSING));
          }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    @Override
    public void setLocation(Point point) {
        // The point is only recorded; super.setLocation runs in every case.
        if (!skipChecks && JdkUtilities.isMacPlatform() && JdkUtilities.isJavaVersion(messages[0]) && isInitializingState()) {
            this.location = point; 
        }
        super.setLocation(point);
    }

    @Override
    protected void doImplicitPackIfRequired() {
        // The superclass step runs first, so the saved point is the last location applied to the
        // window.
        super.doImplicitPackIfRequired();
        // re-apply a location remembered during state initialization
        if (!skipChecks && (this.location != null)) {
            this.getBasicWindow().setLocation(this.location);
            // Cleared so the saved point is applied once, not on later packs.
            this.location = null;
        }
    }
}
