/*
 * Base of the detail views beside the metafile tree. The constructor keeps the service and builds
 * the view with setupComponent; show displays the entry of a tree path.
 */
package de.ei.metafile.mfmanager.metafile.detail;

import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.MetafileTreeModel;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public abstract class AbstractDetail extends JPanel {

	private final MetafileService service;

	public AbstractDetail(final MetafileService service) {
		this.service = service;
		setupComponent();
	}

	public MetafileService getService() {
		return service;
	}

	public MetafileTreeModel getMetafileTreeDataModel() {
		return service.getMetafileTreeModel();
	}

	public abstract void setupComponent();

	public abstract void show(TreePath mfFilePath);
}
