/*
 * Base of the tests: metafiles written with the stand-in library in a temporary folder, a search
 * for components, an answer to the next option pane, and every window closed after each test.
 */
package de.ei.metafile.mfmanager;

import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

public abstract class GuiTest
{
    @TempDir
    protected File dir;

    /**
     * The main window, shown as main shows it: frames are selected only on a showing desktop.
     */
    protected static MetafileManager showManager()
    {
        final MetafileManager manager = new MetafileManager();
        manager.setVisible(true);
        return manager;
    }

    protected File file(final String name, final byte[] content) throws Exception
    {
        final File file = new File(dir, name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * A metafile with the global attribute Author=Tester and the given files.
     */
    protected File metafile(final String name, final File... files) throws Exception
    {
        final File file = new File(dir, name);
        try (Metafile metafile = new Metafile(file, "rw"))
        {
            metafile.addAttribut(new MFAttribut("Author", "Tester"));
            for (final File content : files)
            {
                metafile.addFile(new MFFile(content));
            }
            metafile.save();
        }
        return file;
    }

    protected static <T> T find(final Container container, final Class<T> type)
    {
        for (final Component child : container.getComponents())
        {
            if (type.isInstance(child))
            {
                return type.cast(child);
            }
            final T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the action on the event thread and answers each option pane it shows with the value; returns the first
     * pane's message, or null when none was shown.
     */
    protected static String answer(final Object value, final Runnable action) throws Exception
    {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<String> message = new AtomicReference<>();
        final Thread answerer = new Thread(() -> {
            while (!done.get())
            {
                for (final Window window : Window.getWindows())
                {
                    final JOptionPane pane = window instanceof JDialog && window.isShowing() ? find((JDialog) window, JOptionPane.class) : null;
                    if (pane != null)
                    {
                        message.compareAndSet(null, String.valueOf(pane.getMessage()));
                        SwingUtilities.invokeLater(() -> pane.setValue(value));
                    }
                }
                try
                {
                    Thread.sleep(50);
                }
                catch (final InterruptedException e)
                {
                    return;
                }
            }
        });
        answerer.start();
        // On the event thread the answer can only come once the dialog waits for it.
        SwingUtilities.invokeAndWait(action);
        done.set(true);
        answerer.join();
        return message.get();
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        for (final Frame frame : Frame.getFrames())
        {
            if (frame instanceof MetafileManager)
            {
                for (final JInternalFrame internalFrame : ((MetafileManager) frame).getDesktopPane().getAllFrames())
                {
                    answer(JOptionPane.NO_OPTION, internalFrame::doDefaultCloseAction);
                }
                frame.dispose();
            }
        }
    }
}
