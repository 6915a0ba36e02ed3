/*
 * Content of a metafile frame: the tree of the metafile on the left and, on the right, the detail
 * view of the selected entry. The detail is chosen by the file name; each kind of detail is
 * created once and reused for every entry of that kind.
 */
package de.ei.metafile.mfmanager.metafile;

import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.metafile.detail.AbstractDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.AttributTableDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.info.PdfDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.info.TifDetail;
import de.ei.metafile.mfmanager.metafile.detail.file.info.XmlDetail;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class MetafileComponent extends JPanel {

	private final MetafileService service;
	private final JTree tree;
	private final JSplitPane splitPane;
	private final Map<Class<?>, AbstractDetail> details = new HashMap<>();

	public MetafileComponent(final MetafileService service) {
		this.service = service;
		tree = new JTree(service.getMetafileTreeModel());
		tree.addTreeSelectionListener(e -> checkSelection());
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JPanel());
		splitPane.setDividerLocation(200);
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}

	public TreePath getSelectionPath() {
		return tree.getSelectionPath();
	}

	/**
	 * Shows the selected entry again, or the root when nothing is selected.
	 */
	public void checkSelection() {
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			path = new TreePath(service.getMetafileTreeModel().getRoot());
		}
		final AbstractDetail detail = getDetail(service.getMetafileTreeModel().getMfFile(path));
		detail.show(path);
		if (splitPane.getRightComponent() != detail) {
			final int dividerLocation = splitPane.getDividerLocation();
			splitPane.setRightComponent(detail);
			splitPane.setDividerLocation(dividerLocation);
		}
	}

	private AbstractDetail getDetail(final MFFile mfFile) {
		final String name = mfFile == null ? "" : mfFile.getName().toLowerCase();
		if (name.endsWith(".pdf")) {
			return details.computeIfAbsent(PdfDetail.class, c -> new PdfDetail(service));
		}
		if (name.endsWith(".tif") || name.endsWith(".tiff")) {
			return details.computeIfAbsent(TifDetail.class, c -> new TifDetail(service));
		}
		if (name.endsWith(".xml")) {
			return details.computeIfAbsent(XmlDetail.class, c -> new XmlDetail(service));
		}
		return details.computeIfAbsent(AttributTableDetail.class, c -> new AttributTableDetail(service));
	}
}
