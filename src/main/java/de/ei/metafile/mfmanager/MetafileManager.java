/*
 * Main window of the program: a desktop pane in which each open metafile is a MetafileFrame, with
 * the menus File, Edit and Help. The edit and save commands act on the selected frame; their
 * BaseException or IOException is shown in an error dialog. main opens each argument as a
 * metafile.
 */
package de.ei.metafile.mfmanager;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.basic.BasicDesktopManager;
import de.ei.metafile.mfmanager.common.ConstantsHelper;
import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.metafile.MetafileFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class MetafileManager extends JFrame
{
    private static final Messages msg = MessagesFactory.getInstance();

    private final JDesktopPane desktopPane = new JDesktopPane();
    private final BasicDesktopManager desktopManager = new BasicDesktopManager(this);

    /**
     * Null until the first file is opened or set; openMetafileFromFile stores the opened file's
     * own path here, not its folder, so the next New or Open chooser starts from that file.
     */
    private String metafileChooserPath;    // start of the Open and New chooser
    /**
     * Only changed through setFileSavePath; each new frame receives the value current at its
     * creation, so a later change does not reach frames already open.
     */
    private String fileSavePath;           // start directory handed to new frames

    /**
     * A menu command; what it throws is shown in an error dialog.
     */
    private interface Command
    {
        void run() throws BaseException, IOException;
    }

    /**
     * A command on the selected frame; it is skipped when no frame is selected.
     */
    private interface FrameCommand
    {
        void run(MetafileFrame frame) throws BaseException, IOException;
    }

    /**
     * The order of the items fixes their menu indexes, which the tests click by number: File item
     * 2 is Save and item 4 is Close, and Edit item 1 is Delete file. Each item's action goes
     * through runCommand.
     */
    public MetafileManager()
    {
        super(msg.getString("mfmanager.title"));
        desktopPane.setDesktopManager(desktopManager);
        setContentPane(desktopPane);

        final JMenu fileMenu = new JMenu(msg.getString("mfmanager.menu.file"));
        addItem(fileMenu, "mfmanager.menu.file.new", () -> chooseMetafile(false));
        addItem(fileMenu, "mfmanager.menu.file.open", () -> chooseMetafile(true));
        addFrameItem(fileMenu, "mfmanager.menu.file.save", MetafileFrame::saveMetafile);
        addFrameItem(fileMenu, "mfmanager.menu.file.saveas", this::saveMetafileAs);
        // Close runs the same default close action as the frame's close button, so whatever the
        // frame does there on unsaved edits also happens here.
        addFrameItem(fileMenu, "mfmanager.menu.file.close", MetafileFrame::doDefaultCloseAction);
        addItem(fileMenu, "mfmanager.menu.file.quit", this::doQuit);

        final JMenu editMenu = new JMenu(msg.getString("mfmanager.menu.edit"));
        addFrameItem(editMenu, "mfmanager.menu.edit.addfile", this::addFile);
        addFrameItem(editMenu, "mfmanager.menu.edit.deletefile", this::deleteFile);
        addFrameItem(editMenu, "mfmanager.menu.edit.addattribut", this::addAttribut);
        addFrameItem(editMenu, "mfmanager.menu.edit.deleteattribut", this::deleteAttribut);

        final JMenu helpMenu = new JMenu(msg.getString("mfmanager.menu.help"));
        addItem(helpMenu, "mfmanager.menu.help.about", this::doAbout);

        final JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // The window's close button must not dispose the window by itself; it is routed to doQuit,
        // which can stop when a frame stays open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(final WindowEvent e)
            {
                doQuit();
            }
        });
        setSize(1200, 800);
    }

    public static void main(final String[] args)
    {
        // The window is built and the files are opened on the Swing event thread.
        SwingUtilities.invokeLater(() -> {
            final MetafileManager mfm = new MetafileManager();
            // The MacOSX object is created only when the os.name property starts with Mac.
            if (System.getProperty("os.name").startsWith("Mac"))
            {
                new MacOSX(mfm);
            }
            mfm.setVisible(true);
            for (final String arg : args)
            {
                // Each argument is run on its own through runCommand, so a failing file shows an
                // error dialog and the loop goes on with the next one. A relative argument is made
                // absolute so that it matches a frame title: with working folder /w, "a.mf"
                // becomes /w/a.mf.
                mfm.runCommand(() -> mfm.openMetafileFromFile(new File(arg).getAbsoluteFile()));
            }
        });
    }

    public JDesktopPane getDesktopPane()
    {
        return desktopPane;
    }

    public void setMetafileChooserPath(final String metafileChooserPath)
    {
        this.metafileChooserPath = metafileChooserPath;
    }

    public void setFileSavePath(final String fileSavePath)
    {
        this.fileSavePath = fileSavePath;
    }

    /**
     * The frame already showing the file's path is brought to the front; otherwise a new frame
     * opens the file, and a file that does not exist yet is created as an empty metafile.
     */
    public void openMetafileFromFile(final File file) throws BaseException, IOException
    {
        // Stored even when the file is already open, so the next chooser starts at this file.
        setMetafileChooserPath(file.getPath());
        for (final JInternalFrame frame : desktopPane.getAllFrames())
        {
            // Frames are matched by comparing their title with the path as plain strings, so the
            // same file reached through two spellings of its path opens twice. Opening one path
            // twice only activates the first frame.
            if (frame instanceof MetafileFrame && file.getPath().equals(frame.getTitle()))
            {
                ((MetafileFrame) frame).activate();
                return;
            }
        }
        // The new frame is not kept here; callers reach it afterwards through the desktop pane,
        // where it is the selected frame.
        new MetafileFrame(desktopManager, this, file.getParent(), fileSavePath, file.getName(), file.getPath());
    }

    public void doAbout()
    {
        final ConstantsHelper.AppInfo appInfo = ConstantsHelper.getAppInfo(MetafileManager.class);
        JOptionPane.showMessageDialog(this, msg.getString("mfmanager.about.text", appInfo.getModuleName(), appInfo.getVersion(), appInfo.getCompileTime()), msg.getString("mfmanager.menu.help.about"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Closes every frame as its close button would; a frame that stays open stops the quit.
     */
    public void doQuit()
    {
        // Frames are closed in the order getAllFrames returns them. When one stays open, for
        // example because its confirm dialog was cancelled, the quit stops, and the frames closed
        // before it stay closed.
        for (final JInternalFrame frame : desktopPane.getAllFrames())
        {
            frame.doDefaultCloseAction();
            if (!frame.isClosed())
            {
                return;
            }
        }
        // Only reached when every frame has closed; the window is disposed and the program ends
        // with status 0.
        dispose();
        System.exit(0);
    }

    private void addItem(final JMenu menu, final String key, final Command command)
    {
        final JMenuItem item = new JMenuItem(msg.getString(key));
        item.addActionListener(e -> runCommand(command));
        menu.add(item);
    }

    private void addFrameItem(final JMenu menu, final String key, final FrameCommand command)
    {
        addItem(menu, key, () -> {
            final MetafileFrame frame = (MetafileFrame) desktopPane.getSelectedFrame();
            if (frame != null)
            {
                command.run(frame);
            }
        });
    }

    private void runCommand(final Command command)
    {
        try
        {
            // Only BaseException and IOException become an error dialog; any other exception
            // leaves this method.
            command.run();
        }
        catch (final BaseException | IOException e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), msg.getString("mfmanager.error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the file chosen in a dialog starting at the given path, or null.
     */
    private File chooseFile(final String path, final boolean open)
    {
        final JFileChooser chooser = new JFileChooser(path);
        // New uses the save dialog so that a name that does not exist yet can be typed in.
        // openMetafileFromFile then creates that file as an empty metafile.
        final int result = open ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this);
        // Cancelling or closing the dialog gives null, and each caller then does nothing.
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void chooseMetafile(final boolean open) throws BaseException, IOException
    {
        final File file = chooseFile(metafileChooserPath, open);
        if (file != null)
        {
            openMetafileFromFile(file);
        }
    }

    private void saveMetafileAs(final MetafileFrame frame) throws BaseException, IOException
    {
        final File file = chooseFile(frame.getMetafileSavePath(), false);
        if (file != null)
        {
            // The folder is remembered before saving, so the next Save As starts there even when
            // this save throws.
            frame.setMetafileSavePath(file.getParent());
            frame.saveMetafile(file);
        }
    }

    private void addFile(final MetafileFrame frame) throws BaseException, IOException
    {
        final File file = chooseFile(frame.getDirectoryPath(), true);
        if (file != null)
        {
            // The folder is remembered before the file is added, so the next Add file starts there
            // even when adding throws.
            frame.setDirectoryPath(file.getParent());
            // A name that is already in the metafile makes addFile throw a BaseException. The
            // exception skips refresh and ends in runCommand's error dialog.
            frame.addFile(new MFFile(file));
            refresh(frame);
        }
    }

    private void deleteFile(final MetafileFrame frame) throws BaseException, IOException
    {
        // When the selection does not resolve to a file entry, a hint dialog is shown instead of
        // deleting anything.
        final MFFile mfFile = frame.getMFFile(frame.getMetafileComponent().getSelectionPath());
        if (mfFile == null)
        {
            JOptionPane.showMessageDialog(this, msg.getString("mfmanager.edit.nofile"), msg.getString("mfmanager.menu.edit.deletefile"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The file is deleted by its name, not by its tree node.
        frame.deleteFile(mfFile.getName());
        refresh(frame);
    }

    private void addAttribut(final MetafileFrame frame) throws BaseException, IOException
    {
        final String name = JOptionPane.showInputDialog(this, msg.getString("mfmanager.attribut.name"));
        // A null name means the dialog was cancelled; an empty name is refused in the same way.
        if (name == null || name.isEmpty())
        {
            return;
        }
        final String value = JOptionPane.showInputDialog(this, msg.getString("mfmanager.attribut.value"));
        // Unlike the name, an empty value is accepted; only a cancelled dialog stops here.
        if (value != null)
        {
            frame.addGlobalAttribute(new MFAttribut(name, value));
            refresh(frame);
        }
    }

    private void deleteAttribut(final MetafileFrame frame) throws BaseException, IOException
    {
        // The names come from the frame's working copy. With no global attributes at all, no
        // dialog is shown.
        final Object[] names = frame.getTmpMetafile().getAttributList().stream().map(MFAttribut::getName).toArray();
        if (names.length == 0)
        {
            return;
        }
        // This shows a selection list with the first name preselected; it returns the chosen array
        // element or null, so the cast to String holds.
        final Object name = JOptionPane.showInputDialog(this, msg.getString("mfmanager.attribut.name"), msg.getString("mfmanager.menu.edit.deleteattribut"), JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        if (name != null)
        {
            frame.deleteGlobalAttribute((String) name);
            refresh(frame);
        }
    }

    /**
     * Shows the frame's tree and attribute table anew after an edit.
     */
    private void refresh(final MetafileFrame frame)
    {
        // The tree is rebuilt first, so checkSelection then picks the detail view from the new
        // nodes and falls back to the root when nothing is selected. The table event updates the
        // global attribute table.
        frame.getMetafileTreeModel().reload();
        frame.getMfAttributTableModel().fireTableDataChanged();
        frame.getMetafileComponent().checkSelection();
    }
}
