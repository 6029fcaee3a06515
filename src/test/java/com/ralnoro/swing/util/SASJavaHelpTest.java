/*
 * Tests SASJavaHelpAdapter by reading what its DefaultHelpBroker shows. Each adapter call runs on
 * the event dispatch thread through invokeAndWait, and the help window is hidden after every test.
 * showContext opens a topic by map ID and showHelp opens one by topic file. An unknown ID or file
 * falls back to the home topic "intro", including after a help set without a home ID was shown.
 */
package com.ralnoro.swing.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import javax.help.DefaultHelpBroker;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Shows topics of the sample help set in src/test/resources/doc/en/sample (needs a display).
 */
class SASJavaHelpTest {

    private final SASJavaHelpAdapter help = new SASJavaHelpAdapter("sample", Locale.US);

    /**
     * The tests read the current topic and URL from this broker after each adapter call.
     */
    private final DefaultHelpBroker broker = help.getDefaultHelpBroker();

    @AfterEach
    void closeHelpWindow() throws Exception {
        // The window is hidden so each test starts with no topic shown.
        SwingUtilities.invokeAndWait(() -> broker.setDisplayed(false));
    }

    private String currentID() {
        return broker.getCurrentID().id;
    }

    private String currentFile() {
        String url = broker.getCurrentURL().toExternalForm();
        // Only the part from "/doc/" on is kept, so the check does not depend on where the test
        // resources sit.
        return url.substring(url.lastIndexOf("/doc/"));
    }

    @Test
    void showsMappedTopicAndTopicFile() throws Exception {
        SwingUtilities.invokeAndWait(() -> help.showContext("sample", "start"));
        assertTrue(broker.isDisplayed());
        assertEquals("start", currentID());
        assertEquals("/doc/en/sample/html/start.html", currentFile());

        SwingUtilities.invokeAndWait(() -> help.showHelp("sample", "options"));
        assertTrue(broker.isDisplayed());
        assertEquals("/doc/en/sample/html/options.html", currentFile());
    }

    @Test
    void unknownMapIDAndFileFallBackToHomeTopic() throws Exception {
        SwingUtilities.invokeAndWait(() -> help.showContext("sample", "start"));
        // An unknown map ID shows the home topic of the help set.
        SwingUtilities.invokeAndWait(() -> help.showContext("sample", "nosuchid"));
        assertTrue(broker.isDisplayed());
        assertEquals("intro", currentID());

        SwingUtilities.invokeAndWait(() -> help.showHelp("sample", "start"));
        SwingUtilities.invokeAndWait(() -> help.showHelp("sample", "nosuchfile"));
        assertEquals("intro", currentID());
    }

    @Test
    void helpSetWithoutHomeIDLeavesTheCurrentOneAndItsHome() throws Exception {
        SwingUtilities.invokeAndWait(() -> help.showContext("sample", "start"));
        // "nohome" has no home ID; showing it does not replace the home of the help set shown
        // before, so the next unknown ID still falls back to "intro".
        SwingUtilities.invokeAndWait(() -> help.showContext("nohome", "start"));
        SwingUtilities.invokeAndWait(() -> help.showContext("sample", "nosuchid"));
        assertEquals("intro", currentID());
    }

    @Test
    void docProductIsValidOnlyWithHelpSet() {
        // A doc product counts as valid only when its help set resource exists.
        assertTrue(new SASJavaHelpAdapter().isDocProductValid("sample"));
        assertFalse(new SASJavaHelpAdapter().isDocProductValid("nohelp"));
    }

    @Test
    void helpKeyNeedsComponent() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> help.enableHelpKey(null, "sample", "start"));
        assertEquals("enableHelpKey: the component must not be null.", e.getMessage());
    }
}
