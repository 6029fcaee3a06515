/*
 * Tests the Handler for "sas.doc.jh" URLs. Once registered, such a URL opens the class loader
 * resource at its path, fails with IOException on connect when the resource is missing, and
 * reports "text/html" for an HTML topic.
 */
package com.ralnoro.swing.util.protocol.sas.doc.jh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HandlerTest {

    @Test
    void jhDocUrlReadsClassLoaderResource() throws Exception {
        // Registered in each test so either test can run on its own.
        Handler.register();
        try (InputStream in = new URL("sas.doc.jh:/doc/en/sample/config/sample.hs").openStream()) {
            String hs = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(hs.contains("<homeID>intro</homeID>"));
        }
        URL missing = new URL("sas.doc.jh:/doc/en/nohelp/config/nohelp.hs");
        // The missing resource is detected on connect, before any stream is opened.
        assertThrows(IOException.class, () -> missing.openConnection().connect());
    }

    @Test
    void htmlTopicIsServedAsHtml() throws Exception {
        Handler.register();
        assertEquals("text/html", new URL("sas.doc.jh:/doc/en/sample/html/start.html").openConnection().getContentType());
    }
}
