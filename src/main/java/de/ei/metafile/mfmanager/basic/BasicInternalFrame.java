/*
 * Base of the internal frames on the main window's desktop. setupInternalFrame makes the frame
 * closable, resizable, maximizable and iconifiable, adds it to the desktop pane, shows it and
 * activates it.
 */
package de.ei.metafile.mfmanager.basic;

import javax.swing.JInternalFrame;

public abstract class BasicInternalFrame extends JInternalFrame
{
    protected final BasicDesktopManager desktopManager;

    public BasicInternalFrame(final BasicDesktopManager desktopManager, final String title)
    {
        super(title);
        this.desktopManager = desktopManager;
    }

    public BasicDesktopManager getDesktopManager()
    {
        return desktopManager;
    }

    public abstract void activate();

    protected void setupInternalFrame()
    {
        setClosable(true);
        setResizable(true);
        setMaximizable(true);
        setIconifiable(true);
        setSize(900, 600);
        desktopManager.getDesktopPane().add(this);
        setVisible(true);
        activate();
    }
}
