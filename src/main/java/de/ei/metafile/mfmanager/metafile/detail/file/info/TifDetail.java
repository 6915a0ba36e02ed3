/*
 * Shows a TIFF file from the metafile by converting it in memory to a PDF and displaying that in
 * an embedded ICEpdf viewer under the attribute table. show reads every page of the TIFF through
 * OpenPDF, places each page as an image in a new document, then opens the resulting bytes in the
 * SwingController created by setupComponent. Failures empty the viewer, and an OpenPDF
 * ExceptionConverter also brings up a localized error dialog.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import com.lowagie.text.Document;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.lowagie.text.pdf.codec.TiffImage;

import de.ei.metafile.mfmanager.common.Messages;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.common.PDFSwingBuilder;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import org.icepdf.ri.common.ComponentKeyBinding;
import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;

/**
 * @category metafile Class for Display of an Tif file
 */
public class TifDetail extends FilesDetail {

	/**
	 * Prefix of the message keys used for the error dialog in show.
	 */
	private final static String className = TifDetail.class.getName().substring(15);
	private final Messages msg = MessagesFactory.getInstance();
	
	private SwingController controller;

	public TifDetail(final MetafileService service) {
		super(service);
	}

	@Override
	public void show(final TreePath mfFilePath) {
		try {
			controller.closeDocument();	
			findMFFile(mfFilePath);
			 
			// The stream is read whole into this source and closed; the page count and the pages
			// are read from the source.
			final RandomAccessFileOrArray myTiffFile;
			try (InputStream in = mfFile.getInputStream()) {
				myTiffFile = new RandomAccessFileOrArray(in);
			}
			final int numberOfPages = TiffImage.getNumberOfPages(myTiffFile);
			 
			// Each page is added to an A1-size document written into a byte array; nothing is
			// written to disk.
			final Document tifftoPDF = new Document(PageSize.A1);
			final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			PdfWriter.getInstance(tifftoPDF, outputStream);
			tifftoPDF.open(); 

			// TIFF pages are numbered from 1, so a three-page file adds pages 1, 2 and 3 in order.
			for (int i = 1; i <= numberOfPages; i++) {
				final Image img = TiffImage.getTiffImage(myTiffFile, i);
				tifftoPDF.add(img);
			}
			
			// The document must be closed before its bytes are taken, so the PDF is complete.
			tifftoPDF.close();

			final ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
			controller.openDocument(inputStream, mfFile.getName()  , mfFile.getName() );
			controller.getDocumentViewController().setDocumentViewType(DocumentViewControllerImpl.ONE_COLUMN_VIEW, DocumentViewController.PAGE_FIT_ACTUAL_SIZE);
			controller.updateDocumentView();
			// Zoom is set to 0.4 after the view update, shrinking the large A1 pages.
			controller.setZoom(0.4f);
			inputStream.close();
			outputStream.close();
			
		} catch (final Exception e) {
			controller.closeDocument();
			// Only OpenPDF's ExceptionConverter is reported to the user; other failures just leave
			// the viewer empty.
			if (e instanceof ExceptionConverter) {
				JOptionPane.showMessageDialog(getService().getMetafileComponent(), msg.getString(className + ".NotEncoding"), msg.getString(className + ".TifError"), JOptionPane.ERROR_MESSAGE);
			}	
		} finally {
			// Attributes are refreshed whether or not the conversion succeeded.
			super.show(mfFilePath);
		}
	}

	@Override
	public void setupComponent() {
		super.setupComponent();

		specificInfo.add(buildTifDetail());
	}

	private JPanel buildTifDetail() {
		controller = new SwingController();
		final PDFSwingBuilder factory = new PDFSwingBuilder(controller, DocumentViewControllerImpl.ONE_COLUMN_VIEW, DocumentViewController.PAGE_FIT_ACTUAL_SIZE);
		factory.buildSaveFileButton();
		final JPanel viewerComponentPanel = factory.buildViewerPanel();
		ComponentKeyBinding.install(controller, viewerComponentPanel);
		controller.getDocumentViewController().setAnnotationCallback(new MyAnnotationCallback(controller.getDocumentViewController()));
		return viewerComponentPanel;
	}

}
