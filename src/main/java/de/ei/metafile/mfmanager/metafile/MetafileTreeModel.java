/*
 * Tree of a metafile: the root stands for the metafile and its global attributes, and each child
 * for one contained file, named after it. reload rebuilds the children from the metafile's file
 * list.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.metafile.MFFile;
import de.ei.metafile.Metafile;
import de.ei.metafile.mfmanager.common.MessagesFactory;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MetafileTreeModel extends DefaultTreeModel {

	private final Metafile metafile;

	public MetafileTreeModel(final Metafile metafile) {
		super(new DefaultMutableTreeNode(MessagesFactory.getInstance().getString("mfmanager.metafile.root")));
		this.metafile = metafile;
		reload();
	}

	/**
	 * Null for no path and for the root.
	 */
	public MFFile getMfFile(final TreePath treePath) {
		if (treePath == null) {
			return null;
		}
		final Object userObject = ((DefaultMutableTreeNode) treePath.getLastPathComponent()).getUserObject();
		return userObject instanceof MFFile ? (MFFile) userObject : null;
	}

	@Override
	public void reload() {
		final DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getRoot();
		rootNode.removeAllChildren();
		for (final MFFile mfFile : metafile.getFileList()) {
			rootNode.add(new DefaultMutableTreeNode(mfFile) {
				@Override
				public String toString() {
					return mfFile.getName();
				}
			});
		}
		super.reload();
	}
}
