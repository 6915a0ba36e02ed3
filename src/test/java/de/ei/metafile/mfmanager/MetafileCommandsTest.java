/*
 * Drives the main window and a metafile frame through menu clicks and direct calls, then reads the
 * metafile back from disk to check what was actually saved. Each test starts from open, which
 * shows a window and opens a.mf holding Author=Tester and notes.txt. The click helper picks items
 * by index, so it depends on the menu order in MetafileManager. Confirm dialogs are answered
 * through the base class's answer helper.
 */
package de.ei.metafile.mfmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.metafile.MetafileFrame;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

class MetafileCommandsTest extends GuiTest
{
    private MetafileManager manager;
    private File metafile;

    private MetafileFrame open() throws Exception
    {
        manager = showManager();
        metafile = metafile("a.mf", file("notes.txt", new byte[] { 1 }));
        manager.openMetafileFromFile(metafile);
        // The new frame is selected only because the window is showing.
        return (MetafileFrame) manager.getDesktopPane().getSelectedFrame();
    }

    /**
     * Clicks an item of the main window's menus, given as menu and item index.
     */
    private void click(final int menu, final int item)
    {
        // Indexes used here: (0, 2) is Save, (0, 4) is Close and (1, 1) is Delete file.
        manager.getJMenuBar().getMenu(menu).getItem(item).doClick();
    }

    /**
     * What the file on disk holds: its global attributes, then its file names.
     */
    private static String readBack(final File file) throws Exception
    {
        // The file is opened read-only. For the metafile from open, the result is "Author=Tester |
        // notes.txt".
        try (Metafile saved = new Metafile(file, "r"))
        {
            return saved.getAttributList().stream().map(a -> a.getName() + "=" + a.getValueAsString()).collect(Collectors.joining(" "))
                    + " | " + saved.getFileList().stream().map(MFFile::getName).collect(Collectors.joining(" "));
        }
    }

    @Test
    void addedAndDeletedFilesAreSavedAndUnknownNamesRefused() throws Exception
    {
        final MetafileFrame frame = open();
        frame.addFile(new MFFile(file("more.txt", new byte[] { 2 })));
        assertThrows(BaseException.class, () -> frame.addFile(new MFFile(new File(dir, "more.txt"))));
        // Row 0 is the root, so row 1 selects notes.txt, which Delete file then removes.
        find(frame, JTree.class).setSelectionRow(1);
        click(1, 1);
        assertThrows(BaseException.class, () -> frame.deleteFile("notes.txt"));

        // Edits reach the disk only through Save.
        assertEquals("Author=Tester | notes.txt", readBack(metafile));
        click(0, 2);
        assertEquals("Author=Tester | more.txt", readBack(metafile));
        assertFalse(frame.getChanged());
    }

    @Test
    void globalAttributesAndEditedValuesAreSaved() throws Exception
    {
        final MetafileFrame frame = open();
        frame.addGlobalAttribute(new MFAttribut("Status", "draft"));
        frame.deleteGlobalAttribute("Author");
        assertThrows(BaseException.class, () -> frame.deleteGlobalAttribute("Author"));
        // With Author deleted, row 0 holds Status. The edit goes into the working copy at once but
        // leaves the frame marked as changed.
        find(frame, JTable.class).setValueAt("final", 0, 1);
        assertTrue(frame.getChanged());

        click(0, 2);
        assertEquals("Status=final | notes.txt", readBack(metafile));
    }

    @Test
    void saveAsMakesTheNewFileTheFramesFile() throws Exception
    {
        final MetafileFrame frame = open();
        frame.addGlobalAttribute(new MFAttribut("Status", "draft"));
        final File copy = new File(dir, "copy.mf");
        frame.saveMetafile(copy);

        // After Save As, the frame's title is the new path, so opening the copy below activates
        // this frame instead of adding a second one.
        assertEquals(copy.getPath(), frame.getTitle());
        assertEquals("Author=Tester Status=draft | notes.txt", readBack(copy));
        assertEquals("Author=Tester | notes.txt", readBack(metafile));
        manager.openMetafileFromFile(copy);
        assertEquals(1, manager.getDesktopPane().getAllFrames().length);
    }

    @Test
    void closeAsksForUnsavedEditsAndAFrameSavedAfterCancelCloses() throws Exception
    {
        // This takes a snapshot of the files in the system temp folder that start with a fixed
        // prefix. The later comparison checks that saving and closing leave none behind.
        final Set<File> tmpFiles = tmpFiles();
        final MetafileFrame frame = open();
        frame.addGlobalAttribute(new MFAttribut("Status", "draft"));
        // Cancel keeps the frame open, and the confirm message names the metafile.
        assertTrue(answer(JOptionPane.CANCEL_OPTION, () -> click(0, 4)).contains("a.mf"));
        assertFalse(frame.isClosed());

        click(0, 2);
        // After a save, Close asks nothing and closes the frame.
        click(0, 4);
        assertTrue(frame.isClosed());
        assertEquals(tmpFiles, tmpFiles());

        manager.openMetafileFromFile(metafile);
        final MetafileFrame second = (MetafileFrame) manager.getDesktopPane().getSelectedFrame();
        second.deleteGlobalAttribute("Author");
        // Yes saves before closing, so the disk then lacks Author.
        answer(JOptionPane.YES_OPTION, () -> click(0, 4));
        assertTrue(second.isClosed());
        assertEquals("Status=draft | notes.txt", readBack(metafile));

        // A save that fails, here as a folder took the metafile's place, keeps the frame and its edits.
        manager.openMetafileFromFile(metafile);
        final MetafileFrame third = (MetafileFrame) manager.getDesktopPane().getSelectedFrame();
        third.deleteGlobalAttribute("Status");
        // With a folder in place of the file, the save throws and the frame must stay open with
        // its edits.
        assertTrue(metafile.delete() && metafile.mkdir());
        answer(JOptionPane.YES_OPTION, () -> click(0, 4));
        assertFalse(third.isClosed());
        assertTrue(third.getChanged());
    }

    private static Set<File> tmpFiles()
    {
        return new HashSet<>(Arrays.asList(new File(System.getProperty("java.io.tmpdir")).listFiles((d, name) -> name.startsWith("JAMES"))));
    }

    @Test
    void quitStopsAtAFrameThatStaysOpen() throws Exception
    {
        final MetafileFrame frame = open();
        frame.addGlobalAttribute(new MFAttribut("Status", "draft"));
        // Cancelling the confirm stops the quit: the frame stays open and the window is not
        // disposed.
        answer(JOptionPane.CANCEL_OPTION, manager::doQuit);
        assertFalse(frame.isClosed());
        assertTrue(manager.isDisplayable());
    }

    @Test
    void aboutShowsModuleVersionAndBuildTime() throws Exception
    {
        manager = showManager();
        final String about = answer(JOptionPane.OK_OPTION, manager::doAbout);
        // The about text must hold the module name, the version and a build time in the form
        // yyyy-MM-dd HH:mm:ss.
        assertTrue(about.matches("Metafile Manager\nVersion 1\\.0\\.0\nBuilt \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), about);
    }
}
