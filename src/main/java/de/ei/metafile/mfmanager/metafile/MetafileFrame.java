/*
 * Lets a user edit a metafile inside a desktop internal frame without touching the stored file
 * until a save. The constructor copies the target file into a temporary file, opens that copy as
 * tmpMetafile and builds the tree and attribute-table models from it. Every edit method changes
 * and saves only the temporary copy and sets the changed flag. saveMetafile and doSaveMetafile
 * copy the temporary bytes back over the target and clear the flag. On closing, a changed frame
 * asks whether to save, and once the frame is closed the temporary metafile is closed and its file
 * deleted.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFAttribut;
import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.MetafileManager;
import de.ei.metafile.mfmanager.basic.BasicDesktopManager;
import de.ei.metafile.mfmanager.basic.BasicInternalFrame;
import de.ei.metafile.mfmanager.common.Helper;
import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.common.MfAttributTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.TreePath;

public class MetafileFrame extends BasicInternalFrame implements MetafileService {

	private static final ImageIcon ICON_APPLICATION = Helper.loadIcon("metafile-viewer-16x16.png");
	static final Messages msg = MessagesFactory.getInstance();
	
	private final MetafileManager metafileManager;

	private final MfAttributTableModel mfAttributTableModel;
	private final MetafileTreeModel metafileTreeModel;
	
	/**
	 * Working copy shared by all edit methods and both models; tmpFile is its backing file on
	 * disk, deleted in closeMetafile.
	 */
	private final Metafile tmpMetafile;
	private final File tmpFile;
	
	private String filePath;			//filePath for Metafile File Chooser
	private String metafileSavePath;	//filePath for All File Chooser in Metafile
	private String metafileFullPath;	//path + filename a metafile
	private String metafileName;		//name only metafile filename
	
	private MetafileComponent metafileComponent;
	/**
	 * True after any edit to the working copy since the last successful save to the target; the
	 * closing handler reads it to decide whether to prompt.
	 */
	private boolean changed = false;
	
	/**
	 * The path fields are assigned before copyToTmpFile runs, because that method reads
	 * metafileFullPath to find the file to copy.
	 */
	public MetafileFrame(final BasicDesktopManager desktopManager, final MetafileManager metafileManager, String metafileSavePath, String filePath, String metafileName, String metafileFullPath) throws IOException, BaseException {
		super(desktopManager, metafileFullPath);
		
		setFrameIcon(ICON_APPLICATION);
		
		this.metafileManager = metafileManager;
		
		this.metafileSavePath = metafileSavePath;
		this.filePath = filePath;
		this.metafileFullPath = metafileFullPath;
		this.metafileName = metafileName;
		
		//Create Temp File for dettached Metafiles
		tmpFile = File.createTempFile("JAMES", ".mf");
		
		//create Metafile
		try {
			tmpMetafile = new Metafile(copyToTmpFile(), "rw");
			// Saves the working copy once before the attribute list and tree models are built from it.
			tmpMetafile.save(true);
			mfAttributTableModel = new MfAttributTableModel(tmpMetafile.getAttributList());
			metafileTreeModel = new MetafileTreeModel(tmpMetafile);
		} catch (IOException | BaseException e) {
			// A working copy that fails here is closed and deleted, as no frame will close it.
			closeMetafile();
			throw e;
		}

      // Builds the frame content only after the working copy and both models exist, since the
      // content component receives this frame.
      setupInternalFrame();
		
	}

	@Override
	public void activate() {
		// Selecting the frame brings it to the front and tells the desktop pane.
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the working file over metafileFullPath and saves the result as a metafile; unlike
	 * saveMetafile() it shows failures in an error dialog instead of throwing, and on an exception
	 * the changed flag stays true, so the frame still counts as unsaved.
	 */
	public void doSaveMetafile() {
		try {
			try (Metafile metafile = new Metafile(copyFromTmpFile(new File(metafileFullPath)), "rw")) {
				metafile.save();
			}
			changed = false;
		} catch (IOException | BaseException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), msg.getString("mfmanager.error.title"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public boolean getChanged() {
		return changed;
	}
	
	public String getDirectoryPath() {
		return filePath;
	}

	public MetafileComponent getMetafileComponent() {
		return metafileComponent;
	}

	public String getMetafileName() {
		return metafileName;
	}
	
	public String getMetafileSavePath() {
		return metafileSavePath;
	}
	
	public MetafileTreeModel getMetafileTreeModel() {
		return metafileTreeModel;
	}

	public MfAttributTableModel getMfAttributTableModel() {
		return mfAttributTableModel;
	}

	public Metafile getTmpMetafile() {
		return tmpMetafile;
	}

	/**
	 * Frames of this class are always editable.
	 */
	public boolean isReadOnly() {
		return false;
	}
	
	private void setChanged(boolean change) {
		changed = change;
	}

	/**
	 * Also hands the new directory to the manager, so its file save path follows this frame.
	 */
	public void setDirectoryPath(String filePath) {
		this.filePath = filePath;
		metafileManager.setFileSavePath(filePath);
	}
	
	/**
	 * Keeps the manager's metafile chooser path in step with the path this frame now saves to.
	 */
	private void setMetafileFullPath(String metafileFullPath){
		this.metafileFullPath = metafileFullPath;
		metafileManager.setMetafileChooserPath(metafileFullPath);
	}
	
	public void setMetafileSavePath(String metafilePath) {
		metafileSavePath = metafilePath;
	}
	
	private void setMetafileName(String name){
		metafileName = name;
	}
	
	/**
	 * Each edit changes the working copy, persists it to the temporary file right away and marks
	 * the frame changed; the target file is untouched until a save.
	 */
	public void addFile(MFFile mfFile) throws BaseException, IOException {
		tmpMetafile.addFile(mfFile);
		tmpMetafile.save();
		setChanged(true);
	}

	public void deleteFile(final String name) throws BaseException, IOException {
		tmpMetafile.delFile(name);
		tmpMetafile.save();
		setChanged(true);
	}

	public void deleteGlobalAttribute(String name) throws BaseException, IOException {
		tmpMetafile.delAttribut(name);
		tmpMetafile.save();
      setChanged(true);
	}
	
	public void addGlobalAttribute(MFAttribut mfAttribut) throws BaseException, IOException {
		tmpMetafile.addAttribut(mfAttribut);
		tmpMetafile.save();
      setChanged(true);
	}

	public MFFile getMFFile(final TreePath treePath){
		return metafileTreeModel.getMfFile(treePath);
	}

	/**
	 * Persists the working copy only, so the frame is still marked changed afterwards.
	 */
	public void saveTmpMetafile() throws BaseException, IOException {
		tmpMetafile.save();
      setChanged(true);
	}
	
	/**
	 * Overwrites the current target with the temporary file's bytes, opens the result as a
	 * metafile and saves it, then clears the changed flag; an exception skips the clearing.
	 */
	public void saveMetafile() throws BaseException, IOException {
		try (Metafile metafile = new Metafile(copyFromTmpFile(new File(metafileFullPath)), "rw")) {
			metafile.save();
		}
      setChanged(false);
	}
	
	/**
	 * Save-as: the same copy goes to the given file, after which that file becomes the target for
	 * later saves and the frame title shows its path.
	 */
	public void saveMetafile(File file) throws BaseException, IOException {
		try (Metafile metafile = new Metafile(copyFromTmpFile(file), "rw")) {
			metafile.save();
		}
      setChanged(false);
		setMetafileFullPath(file.getPath());
		setMetafileName(file.getName());
		//set Title
		setTitle(file.getPath());
	}

	@Override
	protected void setupInternalFrame() {
		final Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		metafileComponent = new MetafileComponent(this);
		contentPane.add(metafileComponent, BorderLayout.CENTER);
		
      // Activation refreshes the component's selection state, closing may hold or allow the close,
      // and closed releases the working copy.
      addInternalFrameListener(new InternalFrameAdapter() {
         @Override
         public void internalFrameActivated(final InternalFrameEvent e) {
					metafileComponent.checkSelection();
         }
			
			@Override
			public void internalFrameClosed(final InternalFrameEvent e) {
				try {
					// Closes and deletes the working copy before removing the frame from the
					// parent desktop pane; any failure is only printed.
					closeMetafile();
					getDesktopManager().getParentFrame().getDesktopPane().remove(e.getInternalFrame());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
						
			@Override
			public void internalFrameClosing(final InternalFrameEvent e) {
				// With unsaved edits the close is first held with DO_NOTHING_ON_CLOSE; only Yes or
				// No switch to DISPOSE_ON_CLOSE, so Cancel or dismissing the dialog keeps the
				// frame open. Unchanged frames are disposed.
				if (getChanged()){
					setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
					// The message pattern's single argument is the metafile name.
					Object[] messageArguments = {getMetafileName()};
				   // localization of swing JOptionPane
				   UIManager.put("OptionPane.yesButtonText", msg.getString("mfmanager.common.yes"));
				   UIManager.put("OptionPane.noButtonText", msg.getString("mfmanager.common.no"));
				   UIManager.put("OptionPane.cancelButtonText", msg.getString("mfmanager.common.cancel"));
		
					MessageFormat formatter = new MessageFormat(msg.getString("mfmanager.common.changed"));	
					int confirm = JOptionPane.showConfirmDialog(MetafileFrame.this, formatter.format(messageArguments), msg.getString("mfmanager.common.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (confirm == JOptionPane.NO_OPTION) {
						setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					}
					if (confirm == JOptionPane.YES_OPTION) {
						// Yes saves before the frame is disposed; after a failed save the frame
						// stays open with its edits.
						doSaveMetafile();
						if (!getChanged()) {
							setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
						}
					}
				} else {
					setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				}
			}
		});
		
		super.setupInternalFrame();
	}

	/**
	 * close Resource
	 * 
	 * @throws IOException
	 * @throws BaseException
	 */

	void closeMetafile() throws IOException, BaseException {
		// The temporary file is deleted only after the metafile opened on it, if any, has been
		// closed.
		if (tmpMetafile != null) {
			tmpMetafile.close();
		}
		if(tmpFile.exists())
			tmpFile.delete();
	}	

	/**
	 * Copies the metafile to the temporary file, creating the metafile first if it does not exist
	 * 
	 * @return the temporary file
	 */

	private File copyToTmpFile() throws IOException, BaseException {
			final File file = new File(metafileFullPath);
		    // A missing target is first created and saved as an empty metafile, so the copy has a
		    // file to read and a new name yields a new metafile.
		    if( ! file.exists()) {
		        try (Metafile metafile = new Metafile(file, "rw")) {
		        	metafile.save();
		        }
		    }
			try (FileInputStream fromStream = new FileInputStream(file); FileOutputStream toStream = new FileOutputStream(tmpFile)) {
		    	// Copies in 64 KiB chunks until read returns -1, writing only the bytes read each
		    	// time.
		    	final byte[] buffer = new byte[65536];
		    	int bytes_read;			    	
		    	while ((bytes_read = fromStream.read(buffer)) != -1) {
		    		toStream.write(buffer, 0, bytes_read);
		    	}
			}
		// Failures to create or copy reach the caller, so no empty working copy opens.
		return tmpFile;
	}

	private File copyFromTmpFile(File file) throws IOException {
		  // Truncates and overwrites the given file with the working copy's bytes; the caller then
		  // opens the result as a metafile. Failures reach the caller, which then keeps the frame
		  // changed.
		  try (FileInputStream fromStream = new FileInputStream(tmpFile); FileOutputStream toStream = new FileOutputStream(file)) {
		    	final byte[] buffer = new byte[65536];
		    	int bytes_read;			    	
		    	while ((bytes_read = fromStream.read(buffer)) != -1) {
		    		toStream.write(buffer, 0, bytes_read);
		    	}
		  }
		return file;
	}
}
