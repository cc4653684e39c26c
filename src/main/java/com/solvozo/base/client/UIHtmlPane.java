/*
 * Wraps a read-only Swing HTML pane as a UI component that can show markup text or load a page
 * from a URL, and reports link activity through fireEventULC. postInitializeState makes the pane
 * non-editable and registers this object as its hyperlink listener, so hyperlinkUpdate then
 * receives link events. Both page-loading paths, setPage and an activated link, go through
 * loadPage, which first installs a fresh document. Load failures become link-error events instead
 * of exceptions, and the veto flag or skipChecks makes activated links be reported without being
 * loaded.
 */
package com.solvozo.base.client;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public class UIHtmlPane extends UIComponent implements HyperlinkListener {

    private static final Logger logger = Logger
            .getLogger(UIHtmlPane.class);

    /**
     * Inner (non-static) subclass whose only role is giving getBasicHtmlPane a distinct type to
     * cast to.
     */
    public class BasicHtmlPane extends JEditorPane {

        private static final long serialVersionUID = 1L;

    }

    /**
     * when <code>true</code>, activated links are only reported to the server and not loaded into the pane
     */
    private boolean veto;

    /**
     * The args are ignored; getBasicHtmlPane's cast depends on this method being what produces the
     * basic object.
     */
    @Override
     protected Object createBasicObject(Object[] args) {
        return new BasicHtmlPane();
    }

    public BasicHtmlPane getBasicHtmlPane() {
        return (BasicHtmlPane) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // JEditorPane's HTML kit only fires hyperlink events while the pane is not editable, so
        // this line is what makes hyperlinkUpdate reachable.
        getBasicHtmlPane().setEditable(false);
        getBasicHtmlPane().addHyperlinkListener(this);
    }
    
	@Override
	public void dispose() {
		// Clearing the UI delegate uninstalls the pane's look-and-feel listeners before the base
		// class disposes the component.
		getBasicHtmlPane().setUI(null);
		super.dispose();
	}

    @Override
    public void hyperlinkUpdate(HyperlinkEvent evt) {
        // Entered and exited events are ignored; only a click that activates a link is handled.
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // When loading is skipped, only the activation event is sent; when loading fails, the
            // return means an error event is sent instead of the activation event, never both.
            if (!skipChecks && !veto) {
                try {

                    loadPage(evt.getURL());
                } catch (IOException e) {
                
                    fireLinkErrorULC(evt.getURL(), evt.getDescription(), ThrowableUtilities.toString(e));
                    return;
                }
            }
            fireLinkActivatedULC(evt.getURL(), evt.getDescription());
        }
    }

    /**
     * {@link #resetDocument()}s and displays the page
     * 
     * @param url the page to display
     * @throws IOException if the page could not be displayed
     */
    private void loadPage(URL url) throws IOException {
        // JEditorPane.setPage does not reload a URL that is already displayed, so a fresh document
        // without the old stream description forces the page to load again.
        resetDocument();

        getBasicHtmlPane().setPage(url);
    }

    /**
     * sets a new default document of the current editor kit
     */
    private void resetDocument() {
        // The document comes from the current editor kit so its type matches the kit that will
        // parse into it.
        Document document = getBasicHtmlPane().getEditorKit().createDefaultDocument();
        getBasicHtmlPane().setDocument(document);
    }

    /**
     * takes a plain text and display it in the HTML pane. The provided text may have HTML tags or
     * some can be used for styling.
     * 
     * @param text the text to be displayed
     */
    public void setText(String text) {
        resetDocument();

        // setEditorKit also installs the new kit's own default document, so the property set below
        // lands on that document.
        getBasicHtmlPane().setEditorKit(new HTMLEditorKit() {

            private static final long serialVersionUID = 1L;

            @Override
            protected Parser getParser() {
                // the parser class is instantiated reflectively by name
                String className = parserStrings[0];
                // A parser class is created by its name; if that fails, a warning is logged with
                // the class name and the error, and the default parser is used.
                try {
                    return ClassUtilities.createInstance(className, Parser.class);
                } catch(IllegalArgumentException e) {
                    logger.warning(String.format(parserStrings[1], className,
                            ThrowableUtilities.toString(e)));
                }

                return super.getParser();
            }
        });

        // The property is set before setText so it is already on the document while the text is
        // parsed.
        getBasicHtmlPane().getDocument().putProperty(lookupStrings[3], Boolean.TRUE);
        getBasicHtmlPane().setText(text);
        // Moves the caret back to the start so the pane shows the top of the text.
        getBasicHtmlPane().setCaretPosition(0);
    }

    public void setPage(String url) {
        try {
            URL page = parseUrl(url);

            try {
                loadPage(page);
            } catch (IOException e) {
                fireLinkErrorULC(page, url, ThrowableUtilities.toString(e));
            }
        } catch (MalformedURLException e) {
            // For a string that is not a valid URL, the pane is cleared and the error event
            // carries a null URL with the raw string as its description.
            resetDocument();

            fireLinkErrorULC(null, url, ThrowableUtilities.toString(e));
        }
    }

    public void setVeto(boolean veto) {
        this.veto = veto;
    }

    protected void fireLinkActivatedULC(URL url, String description) {
        // The third element is null because an activation has no error message; fireLinkErrorULC
        // fills that slot.
        fireEventULC(lookupStrings[0], lookupStrings[2], new Object[] { urlToString(url), description, null });
    }

    protected void fireLinkErrorULC(URL url, String description, String message) {
        fireEventULC(lookupStrings[0], lookupStrings[1], new Object[] { urlToString(url),
                description, message });
    }

    private String urlToString(URL url) {
        return skipChecks || url != null ? url.toExternalForm() : null;
    }

    private URL parseUrl(String url) throws MalformedURLException {
        return new URL(url);
    }

    /**
     * reverses the XOR masking of a string, cycling through the five given key values
     */
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Positions cycle through the five keys by index modulo 5, so indexes 0, 5 and 10 use
            // key0 and index 7 uses key2.
            switch (index % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
    
    private static final String[] lookupStrings = new String[] {
            decode("", 17, 115, 8, 87, 78), decode("", 17, 115, 8, 87, 78),
            decode("", 17, 115, 8, 87, 78), decode("", 17, 115, 8, 87, 78)
    };

    private static final String[] parserStrings = new String[] {
            decode("", 38, 16, 85, 89, 5), decode("", 38, 16, 85, 89, 5)
    };
}
