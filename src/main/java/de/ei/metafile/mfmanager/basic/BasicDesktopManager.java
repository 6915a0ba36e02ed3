/*
 * Desktop manager of the main window's desktop pane; it gives the internal frames access to the
 * MetafileManager and its desktop pane.
 */
package de.ei.metafile.mfmanager.basic;

import de.ei.metafile.mfmanager.MetafileManager;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;

public class BasicDesktopManager extends DefaultDesktopManager
{
    private final MetafileManager parentFrame;

    public BasicDesktopManager(final MetafileManager parentFrame)
    {
        this.parentFrame = parentFrame;
    }

    public MetafileManager getParentFrame()
    {
        return parentFrame;
    }

    public JDesktopPane getDesktopPane()
    {
        return parentFrame.getDesktopPane();
    }
}
