/*
 * Proxies a JDesktopPane and reports two kinds of client-side change back through updateStateULC.
 * A resize listener registered in postInitializeState marks this proxy dirty, so that
 * flushDirtyData sends the pane's current size. A container listener collects the internal frames
 * removed outside request handling and sends them as a list when it is flushed. Both rely on the
 * session keeping dirty owners and calling their flushDirtyData later.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class UIDesktopPane extends UILayeredPane implements IDirtyDataOwner {
	private static final String STATE_KEY = decode("");

	/**
	 * Restores a string constant that is stored in encoded form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 73;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		getBasicDesktopPane().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				getSession().addDirtyDataOwner(UIDesktopPane.this);
			}
		});
		// Subclasses can replace the removal tracking by overriding
		// createRemovedInternalFramesHandler.
		getBasicDesktopPane().addContainerListener(createRemovedInternalFramesHandler());
	}

	protected RemovedInternalFramesHandler createRemovedInternalFramesHandler() {
		return new RemovedInternalFramesHandler();
	}

	@Override
	protected Object createBasicObject(Object[] constructionData) {
		return new BasicDesktopPane();
	}

	public BasicDesktopPane getBasicDesktopPane() {
		return (BasicDesktopPane) getBasicObject();
	}

	@Override
	public void flushDirtyData() {
		updateStateULC(STATE_KEY, getBasicDesktopPane().getSize());
	}

	public class BasicDesktopPane extends JDesktopPane {
		private static final long serialVersionUID = 1L;

		/**
		 * JDesktopPane reports itself opaque whatever setOpaque was given, so the flag is kept
		 * here to let setOpaque(false) take effect. It starts true to match that default.
		 */
		private boolean opaque = true;
		
		@Override
		public boolean isOpaque() {
			return opaque;
		}
		
		@Override
		public void setOpaque(boolean opaque) {
			this.opaque = opaque;
		}
		
		@Override
		public void remove(Component c) {
			if (c instanceof JInternalFrame) {
				JInternalFrame internalFrame = (JInternalFrame) c;
	
				// An iconified frame is shown on the desktop by its icon, so the desktop manager
				// is asked to deiconify it before the frame itself is removed.
				if (internalFrame.isIcon()) {
					getBasicDesktopPane().getDesktopManager().deiconifyFrame(internalFrame);
				}
			}
			super.remove(c);
		}
	}

	public class RemovedInternalFramesHandler implements IDirtyDataOwner, ContainerListener {

		private static final String STATE_KEY = decode("");
		/**
		 * Holds the UI frames whose removal has not yet been flushed, in the order they were
		 * removed.
		 */
		private final ArrayList<UIInternalFrame> removedFrames = new ArrayList<UIInternalFrame>();

		/**
		 * Restores a string constant that is stored in encoded form.
		 */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
					case 0:
						key = 36;
						break;
					case 1:
						key = 50;
						break;
					case 2:
						key = 3;
						break;
					case 3:
						key = 126;
						break;
					default:
						key = 30;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars).intern();
		}

		@Override
		public void componentAdded(ContainerEvent e) {
			// Additions made while a request is handled are skipped, the same as in
			// componentRemoved.
			if (getSession().isHandlingRequest()) {
				// ignore changes made while a request is being handled
				return;
			}
			JInternalFrame frame = null;
			Component c = e.getChild();
			if (c instanceof JInternalFrame) {
				frame = (JInternalFrame) c;
			} else if (c instanceof JInternalFrame.JDesktopIcon) {
				frame = ((JInternalFrame.JDesktopIcon) c).getInternalFrame();
			}
			// A frame that comes back, either itself or as its desktop icon, is taken off the
			// pending list. A frame removed and re-added before a flush is therefore not reported.
			if (frame != null) {
				removedFrames.remove(getSession().getRegistry().findByBasicObject(frame));
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			if (getSession().isHandlingRequest()) {
				// ignore changes made while a request is being handled
				return;
			}
			Component c = e.getChild();
			JInternalFrame frame = null;
			if (c instanceof JInternalFrame) {
				frame = (JInternalFrame) c;
				// Iconifying removes the frame and adds its icon, so a removal while isIcon is
				// true is not a close and is skipped.
				if (frame.isIcon()) {
					return;
				}
				// frame is not iconified, add UI frame to the removal list
				removedFrames.add((UIInternalFrame) getSession().getRegistry().findByBasicObject(frame));
				getSession().addDirtyDataOwner(this);
				return;
			}

			if (c instanceof JInternalFrame.JDesktopIcon) {
				frame = ((JInternalFrame.JDesktopIcon) c).getInternalFrame();
				// Removing the icon of a frame that is no longer iconified is the deiconify step.
				// Only removing the icon of a frame that is still iconified counts as a removal.
				if (!frame.isIcon()) {
					return;
				}
				// frame was iconified, add UI frame to the removal list
				removedFrames.add((UIInternalFrame) getSession().getRegistry().findByBasicObject(frame));
				getSession().addDirtyDataOwner(this);
			}
		}

		@Override
		public void flushDirtyData() {
			// The list is shallow-copied before it is cleared, so the value handed to
			// updateStateULC keeps the removed frames.
			updateStateULC(STATE_KEY, removedFrames.clone());
			removedFrames.clear();
		}
	}
}
