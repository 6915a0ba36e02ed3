/*
 * Base for the detail views of a single file inside a metafile. setupComponent stacks a shared
 * attribute table over an empty specificInfo panel in a vertical split, and subclasses add their
 * own viewer to that panel after calling it. findMFFile resolves a tree path to the MFFile kept in
 * mfFile, which the byte helpers and subclasses then read.
 */
package de.ei.metafile.mfmanager.metafile.detail.file;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.AbstractDetail;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

/**
 * @category metafile Abstract methode for handling the different file types
 */
public abstract class FilesDetail extends AbstractDetail {

	protected AttributTableDetail attributTableDetail;

	protected MFFile mfFile;

	protected JPanel specificInfo;

	public FilesDetail(final MetafileService service) {
		super(service);
	}

	@Override
    public void setupComponent() {
		buildCommonInfo();
		buildSpecificInfo();

		setLayout(new BorderLayout());
		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, attributTableDetail, specificInfo);
		add(splitPane, BorderLayout.CENTER);
		// The divider sits at half the table's preferred height, for example 400 px preferred
		// gives 200.
		splitPane.setDividerLocation(attributTableDetail.getPreferredSize().height / 2);
	}

	private void buildCommonInfo() {
		attributTableDetail = new AttributTableDetail(getService());
	}

	private void buildSpecificInfo() {
		specificInfo = new JPanel();
		specificInfo.setLayout(new BorderLayout());
	}

	@Override
	public void show(final TreePath mfFilePath) {
		// The base view shows only the file's attributes; subclasses display content as well and
		// then call this.
		attributTableDetail.show(mfFilePath);
	}
	
	public void refreshDisplay(final String fileEncoding) {
	}
	
	/**
	 * Returns an empty string, and isEncodingSupported false, unless a subclass overrides them.
	 */
	public String getEncoding() {
		return "";
	}
         
	public boolean isEncodingSupported() {
		return false;
	}
	
	protected void findMFFile(final TreePath mfFilePath){
		// Overwrites mfFile with the file for the given path; later reads use this field.
		mfFile = getMetafileTreeDataModel().getMfFile(mfFilePath);
	}
		
	protected byte[] getByteFromMfFile(final TreePath mfFilePath) throws IOException, BaseException{
		findMFFile(mfFilePath);
		return getBytesFromMFFile();
	}
	
	protected byte[] getBytesFromMFFile() throws BaseException, IOException{
		// No file for the path yields null rather than an empty array.
		if (mfFile == null) {
			return null;
		}
	
		// The buffer is sized from the stored length cast to int.
		final byte[] buf = new byte[(int) mfFile.getLength()];
		try (InputStream in = mfFile.getInputStream()) {
			in.readNBytes(buf, 0, buf.length);
		}

		return buf;
	}

}
