/*
 * Attribute table of the selected entry: the global attributes for the root, a file's own
 * attributes for a file. An edited value is saved in the working copy at once.
 */
package de.ei.metafile.mfmanager.metafile.detail.file;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.common.MfAttributTableModel;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.AbstractDetail;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

public class AttributTableDetail extends AbstractDetail {

	/**
	 * This field has no initializer on purpose: setupComponent runs inside the super constructor,
	 * and an initializer would then overwrite the new table with null.
	 */
	private JTable table;

	public AttributTableDetail(final MetafileService service) {
		super(service);
	}

	@Override
	public void setupComponent() {
		table = new JTable() {
			@Override
			public void setValueAt(final Object value, final int row, final int column) {
				// The attribute is changed first and then saved. When the save fails, only an
				// error dialog is shown and the edited value stays in the model.
				super.setValueAt(value, row, column);
				try {
					getService().saveTmpMetafile();
				} catch (final BaseException | IOException e) {
					JOptionPane.showMessageDialog(this, e.getMessage(), MessagesFactory.getInstance().getString("mfmanager.error.title"), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	public void show(final TreePath mfFilePath) {
		final MFFile mfFile = getMetafileTreeDataModel().getMfFile(mfFilePath);
		// The root uses the frame's shared model, which refresh updates. A file gets a new model
		// over its own attribute list each time it is shown.
		table.setModel(mfFile == null ? getService().getMfAttributTableModel() : new MfAttributTableModel(mfFile.getAttributList()));
	}
}
