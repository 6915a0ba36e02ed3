/*
 * What the component and the detail views of a metafile reach of the frame that holds it.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.mfmanager.common.MfAttributTableModel;

import java.io.IOException;

public interface MetafileService {

	MetafileComponent getMetafileComponent();

	MetafileTreeModel getMetafileTreeModel();

	MfAttributTableModel getMfAttributTableModel();

	void saveTmpMetafile() throws BaseException, IOException;
}
