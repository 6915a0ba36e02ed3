/*
 * Shows an XML file from the metafile as read-only text under the attribute table. show detects
 * the file's character encoding, decodes its bytes with it into the text area and then re-applies
 * the scroll position through LaterUpdater. The detected charset stays in the encoding field and
 * is reported by getEncoding.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import de.ei.commons.exception.BaseException;
import de.ei.metafile.MFFile;
import de.ei.metafile.mfmanager.metafile.MetafileService;
import de.ei.metafile.mfmanager.metafile.detail.file.FilesDetail;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * @category metafile Class for Display of an Xml file
 */
public class XmlDetail extends FilesDetail {

	protected JScrollPane scrollPane;
	private JTextArea xmlDisplay;
	/**
	 * Set by xmlEncoding on each show; null until the first file is shown.
	 */
	private Charset encoding;
	
	public XmlDetail(final MetafileService service) {
		super(service);
	}
	
	@Override
	public void show(final TreePath mfFilePath) {
		try {
			xmlDisplay.setText(getContentFromXMLMfFile(mfFilePath));
			// The viewport position read here is re-applied by LaterUpdater after pending events
			// on the event thread have run.
			final Point orig = scrollPane.getViewport().getViewPosition();
			SwingUtilities.invokeLater(new LaterUpdater(orig));
		} catch (final Exception e) {
			// Errors are printed and empty the text, so no earlier file's text stays; the
			// attributes are still refreshed in finally.
			xmlDisplay.setText(null);
			e.printStackTrace();
		} finally {
			super.show(mfFilePath);
		}
	}

	@Override
	public void setupComponent() {
		super.setupComponent();
		
		specificInfo.add(buildXmlDetail());
	}
	
	@Override
	public String getEncoding() {
		// Empty string before any file has been shown.
		if (encoding == null) {
			return "";
		}
		return encoding.name();
	}
	  
	private JScrollPane buildXmlDetail(){
		// Returning false for both keeps the text area at its own size, so the scroll pane scrolls
		// it instead of fitting it to the viewport.
		xmlDisplay = new JTextArea() {
			@Override
		   public boolean getScrollableTracksViewportHeight() {
		      return false;
		   }
			@Override
		   public boolean getScrollableTracksViewportWidth() {
		      return false;
		   }
		};

		xmlDisplay.setLineWrap(true);
		// With line wrap on, lines break at the width of 1000 columns.
		xmlDisplay.setColumns(1000);
		xmlDisplay.setFont(new Font("Monospaced", Font.PLAIN, 16));
		xmlDisplay.setEditable(false);
		scrollPane = new JScrollPane(xmlDisplay);
		scrollPane.getViewport().setBackground(Color.WHITE);

		return scrollPane;
	}
	
	private String getContentFromXMLMfFile(final TreePath mfFilePath) throws IOException, BaseException{
		final byte[] buf = getByteFromXMLMfFile(mfFilePath);
		// Decodes with the charset chosen by xmlEncoding during the read just before.
		return encoding.decode(ByteBuffer.wrap(buf)).toString();
	}
	
	private byte[] getByteFromXMLMfFile(final TreePath mfFilePath) throws IOException, BaseException{
		findMFFile(mfFilePath);
		
		// Must run before decoding, because getContentFromXMLMfFile uses the encoding field it
		// sets.
		xmlEncoding(mfFile);
		
		return getBytesFromMFFile();
	}

	/**
	 * The file is parsed once only to read the encoding from its XML declaration; any parse
	 * failure leaves that encoding null.
	 */
	private void xmlEncoding(final MFFile mfFile) {
		    
       String inputEncoding = null;
       try {
    	// lookup Encoding of InputStream
           final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
           // no external entities or DTDs are resolved while reading the encoding
           dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
           dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
           dbf.setXIncludeAware(false);
           dbf.setExpandEntityReferences(false);
           final DocumentBuilder db = dbf.newDocumentBuilder();
           try (InputStream in = mfFile.getInputStream()) {
        	   inputEncoding = db.parse(in).getXmlEncoding();
           }
       } catch (final Exception e) {
       }

       // Without a declared encoding the RES_CONTENT_TYPE attribute decides: a value ending in
       // iso-8859-1 in any case, such as text/xml; charset=ISO-8859-1, selects ISO-8859-1, and
       // anything else or a missing attribute selects UTF-8.
       if (inputEncoding == null) {
    	   //get Encoding from Metafile
    	   final String contentType = mfFile.getAttributValueAsString("RES_CONTENT_TYPE");
       
    	   if (( contentType != null ) && (contentType.toLowerCase().endsWith("iso-8859-1"))) {
    		   encoding = StandardCharsets.ISO_8859_1;
    	   } else {
    		   encoding = StandardCharsets.UTF_8;
    	   }
       } else {
    	   // An encoding name unknown to Charset throws here, outside the try, and the exception
    	   // reaches the catch in show.
    	   encoding = Charset.forName(inputEncoding);
       }
	}
	
	/**
	 * Restores a saved viewport position when run on the event thread.
	 */
	class LaterUpdater implements Runnable {
	    private final Point location;
	 
	    public LaterUpdater(Point location) {
	        this.location = location;
	    }
	 
	    @Override
	    public void run() {
			scrollPane.getViewport().setViewPosition(location);
	    }
	}
}
