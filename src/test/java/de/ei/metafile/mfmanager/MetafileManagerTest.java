/*
 * Tests drive the metafile manager's Swing window end to end: starting it through main, opening
 * metafiles into internal frames of its desktop pane, and reading what the tree and the attribute
 * table beside it show. Windows, folders and input files come from helpers inherited from GuiTest.
 * shownAttributes flattens the detail's table into name=value lines, so each check compares one
 * string.
 */
package de.ei.metafile.mfmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.metafile.MetafileFrame;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MetafileManagerTest extends GuiTest
{
    @Test
    void mainShowsTheWindowAndOpensEachArgument() throws Exception
    {
        final File metafile = metafile("a.mf");
        MetafileManager.main(new String[] { metafile.getPath() });
        // Posting an empty task and waiting for it lets work that main queued on the event
        // dispatch thread run first, so the lookup below finds the built window.
        SwingUtilities.invokeAndWait(() -> {});

        // Frame.getFrames lists every frame the JVM has created, which can include windows that
        // are no longer showing, so only a showing MetafileManager is taken.
        final MetafileManager manager = (MetafileManager) Arrays.stream(Frame.getFrames())
                .filter(frame -> frame instanceof MetafileManager && frame.isShowing()).findFirst().orElseThrow();
        assertEquals(3, manager.getJMenuBar().getMenuCount());
        assertEquals("File", manager.getJMenuBar().getMenu(0).getText());
        final JInternalFrame[] frames = manager.getDesktopPane().getAllFrames();
        assertEquals(1, frames.length);
        // A metafile opened from the command line is titled with its absolute path, even though
        // main was given getPath.
        assertEquals(metafile.getAbsolutePath(), frames[0].getTitle());
    }

    @Test
    void openingAnOpenMetafileAgainActivatesItsFrame() throws Exception
    {
        final MetafileManager manager = showManager();
        final File first = metafile("first.mf");
        manager.openMetafileFromFile(first);
        manager.openMetafileFromFile(metafile("second.mf"));
        // Opening first a second time adds no frame: the count stays 2, and first is selected
        // again although second was opened after it.
        manager.openMetafileFromFile(first);

        assertEquals(2, manager.getDesktopPane().getAllFrames().length);
        assertEquals(first.getPath(), manager.getDesktopPane().getSelectedFrame().getTitle());
        assertTrue(manager.getDesktopPane().getSelectedFrame().isSelected());
    }

    @Test
    void aNewNameIsCreatedAndNoMetafileIsRefused() throws Exception
    {
        final MetafileManager manager = showManager();
        // The file does not exist yet, so opening it must create it on disk with an empty tree,
        // where the root has no children.
        final File created = new File(dir, "new.mf");
        manager.openMetafileFromFile(created);
        assertTrue(created.exists());
        final MetafileFrame frame = (MetafileFrame) manager.getDesktopPane().getSelectedFrame();
        assertEquals(0, frame.getMetafileTreeModel().getChildCount(frame.getMetafileTreeModel().getRoot()));

        final File text = file("notes.mf", "no metafile".getBytes(StandardCharsets.UTF_8));
        // Bytes that are not a metafile make opening fail with BaseException instead of showing an
        // empty frame.
        assertThrows(BaseException.class, () -> manager.openMetafileFromFile(text));
        // A folder can't be read, so no empty working copy opens in its place.
        assertThrows(IOException.class, () -> manager.openMetafileFromFile(dir));
    }

    @Test
    void theRootShowsTheGlobalAttributesAndAFileItsOwn() throws Exception
    {
        final MetafileManager manager = showManager();
        // notes.txt gets RES_CONTENT_TYPE because its extension names a type, while readme has no
        // extension and so gets no attribute.
        manager.openMetafileFromFile(metafile("a.mf", file("notes.txt", new byte[] { 1 }), file("readme", new byte[] { 2 })));
        final MetafileFrame frame = (MetafileFrame) manager.getDesktopPane().getSelectedFrame();

        // Row 0 is the root, whose table lists the metafile's global attributes. Rows 1 and 2 are
        // the two files, in the order they were added.
        assertEquals("Author=Tester", shownAttributes(frame));
        find(frame, JTree.class).setSelectionRow(1);
        assertEquals("RES_CONTENT_TYPE=text/plain", shownAttributes(frame));
        find(frame, JTree.class).setSelectionRow(2);
        assertEquals("", shownAttributes(frame));
    }

    @Test
    void aMissingKeyComesBackMarked()
    {
        // A key with no message comes back wrapped in exclamation marks instead of failing, so a
        // missing text is visible in the window.
        assertEquals("!mfmanager.no.such.key!", MessagesFactory.getInstance().getString("mfmanager.no.such.key"));
    }

    /**
     * The attribute table of the detail beside the tree, as name=value lines.
     */
    static String shownAttributes(final MetafileFrame frame)
    {
        // The detail is the right component of the frame's split pane, and its first JTable holds
        // the attributes.
        final JTable table = find((Container) find(frame, JSplitPane.class).getRightComponent(), JTable.class);
        final StringBuilder shown = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            // The newline goes only between rows, so a table with no rows gives the empty string
            // that the readme check expects.
            shown.append(row > 0 ? "\n" : "").append(table.getValueAt(row, 0)).append('=').append(table.getValueAt(row, 1));
        }
        return shown.toString();
    }
}
