/*
 * Shows a PDF file from the metafile in an embedded ICEpdf viewer below the attribute table.
 * setupComponent must run before show, since it creates the SwingController that show uses. Each
 * show closes the previous document, opens the selected file's stream and always refreshes the
 * attributes.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import de.ei.metafile.mfmanager.common.PDFSwingBuilder;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import org.icepdf.ri.common.ComponentKeyBinding;
import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;

/**
 * @category metafile Class for Display of an PDF file
 */
public class PdfDetail extends FilesDetail {

	private SwingController controller;

	public PdfDetail(final MetafileService service) {
		super(service);
	}

	@Override
	public void show(final TreePath mfFilePath) {
		try {
			// Closing first keeps the previous file from staying on screen if the new one fails to
			// open.
			controller.closeDocument();
			findMFFile(mfFilePath);
			controller.openDocument(mfFile.getInputStream(), mfFile.getName(), mfFile.getName());
			controller.getDocumentViewController().setDocumentViewType(DocumentViewControllerImpl.ONE_COLUMN_VIEW, DocumentViewController.PAGE_FIT_ACTUAL_SIZE);
			controller.updateDocumentView();
		} catch (final Exception e) {
			// Any failure leaves the viewer empty.
			controller.closeDocument();
		} finally {
			// Runs even on failure, so the attribute table always follows the selection.
			super.show(mfFilePath);
		}
	}

	@Override
	public void setupComponent() {
		super.setupComponent();

		// Added only after super.setupComponent() has created specificInfo.
		specificInfo.add(buildPdfDetail());
	}

	private JPanel buildPdfDetail() {
		controller = new SwingController();
		final PDFSwingBuilder factory = new PDFSwingBuilder(controller, DocumentViewControllerImpl.ONE_COLUMN_VIEW, DocumentViewController.PAGE_FIT_ACTUAL_SIZE);
		factory.buildSaveFileButton();
		final JPanel viewerComponentPanel = factory.buildViewerPanel();
		ComponentKeyBinding.install(controller, viewerComponentPanel);
		controller.getDocumentViewController().setAnnotationCallback(new MyAnnotationCallback(controller.getDocumentViewController()));
		return viewerComponentPanel;
	}

}
