/*
 * Connects a MetafileManager to the macOS desktop: system file-open requests, the About item and
 * the Quit command are passed to the manager. Each call is queued on the Swing event thread
 * through invokeLater.
 */
package de.ei.metafile.mfmanager;

import de.ei.commons.exception.BaseException;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

public class MacOSX
{
    public MacOSX(final MetafileManager mfm)
    {
        // Puts the application's menus in the macOS screen menu bar instead of inside the window.
        System.setProperty("apple.laf.useScreenMenuBar", "true");

        final Desktop desktop = Desktop.getDesktop();

        desktop.setOpenFileHandler((event) -> {
            SwingUtilities.invokeLater( () -> {
                // A single event can carry several files; each is opened in turn, and a failure is
                // printed without stopping the remaining files.
                for (final File file : event.getFiles())
                {
                    try
                    {
                        mfm.openMetafileFromFile(file);
                    }
                    catch (final BaseException | IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        });


        desktop.setAboutHandler((event) -> {
           SwingUtilities.invokeLater(mfm::doAbout);
        });

        // quitting is handled by the application itself
        desktop.setQuitHandler((event, response ) -> {
            // Cancelling the system quit leaves the decision to doQuit, which runs later on the
            // event thread.
            response.cancelQuit();
            SwingUtilities.invokeLater(mfm::doQuit);
        });
    }
}
