/*
 * Shows that HTML set by the server is rendered as text in the pane's document. A simulated
 * activated link is expected to send its URL to the server.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertTrue;

import java.net.URL;

import javax.swing.JFrame;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

import org.junit.Test;

/**
 * HTML pane: the HTML the server sets shows; an activated link is reported to the server.
 */
public class UIHtmlPaneTest extends ProxyTestSupport {

    @Test
    public void htmlPaneShowsServerHtmlAndReportsLinks() throws Exception {
        startSession();
        final UIHtmlPane pane = create(new UIHtmlPane());
        call(pane, "setVeto", true);
        // The .invalid top-level domain is reserved and never resolves, so the link cannot reach a
        // real host.
        call(pane, "setText", "<html><body><h1>Title</h1><a href='http://example.invalid/next'>next</a></body></html>");
        onEdt(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                frame.add(pane.getBasicComponent());
                frame.setSize(300, 200);
                frame.setVisible(true);
                try {
                    Document document = pane.getBasicHtmlPane().getDocument();
                    // The document holds rendered text without tags, so both the heading and the
                    // link text must appear in it.
                    String shown = document.getText(0, document.getLength());
                    assertTrue(shown, shown.contains("Title") && shown.contains("next"));
                    assertTrue(pane.getBasicHtmlPane().getContentType().contains("html"));
                    assertTrue(pane.getBasicComponent().isShowing());
                    // the user follows the link
                    pane.getBasicHtmlPane().fireHyperlinkUpdate(new HyperlinkEvent(pane.getBasicHtmlPane(),
                            HyperlinkEvent.EventType.ACTIVATED, new URL("http://example.invalid/next"), "next"));
                } catch (Exception e) {
                    // The checked exceptions of getText and new URL cannot leave run, so they are
                    // rethrown as a test failure.
                    throw new AssertionError(e);
                } finally {
                    // The frame is disposed even when an assertion fails.
                    frame.dispose();
                }
            }
        });
        assertTrue(SentRequests.await(connector, pane, "http://example.invalid/next"));
    }
}
