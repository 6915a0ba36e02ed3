/*
 * Tests check which viewer appears beside the tree for a file held in a metafile, and what that
 * viewer shows. PDF and TIFF files open in an icepdf viewer, and XML files are shown as decoded
 * text. Each test first calls open, which stores the selected frame for select. controller then
 * reads the viewer's private icepdf controller by reflection, so the test can count the loaded
 * pages. pdf and tiff build the input files in memory, with the com.lowagie PDF library and
 * ImageIO.
 */
package de.ei.metafile.mfmanager.metafile.detail.file.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import de.ei.metafile.mfmanager.GuiTest;
import de.ei.metafile.mfmanager.MetafileManager;
import de.ei.metafile.mfmanager.common.MessagesFactory;
import de.ei.metafile.mfmanager.metafile.MetafileFrame;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.icepdf.ri.common.SwingController;
import org.junit.jupiter.api.Test;

class ViewerTest extends GuiTest
{
    private MetafileFrame frame;

    /**
     * All the given files go into one metafile, a.mf. Tree row 1 is the first file, so row n shows
     * the n-th file.
     */
    private void open(final File... files) throws Exception
    {
        final MetafileManager manager = showManager();
        manager.openMetafileFromFile(metafile("a.mf", files));
        frame = (MetafileFrame) manager.getDesktopPane().getSelectedFrame();
    }

    /**
     * Selects a row of the tree and returns the detail shown beside it.
     */
    private Component select(final int row)
    {
        find(frame, JTree.class).setSelectionRow(row);
        return find(frame, JSplitPane.class).getRightComponent();
    }

    private static SwingController controller(final Component detail) throws Exception
    {
        // getDeclaredField looks only at the detail's own class. The field named controller must
        // therefore be declared on PdfDetail or TifDetail itself, or this throws
        // NoSuchFieldException.
        final Field field = detail.getClass().getDeclaredField("controller");
        field.setAccessible(true);
        return (SwingController) field.get(detail);
    }

    private static byte[] pdf(final int pages) throws Exception
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        // Each pass starts a page and writes its number on it, so pdf(2) yields the two pages the
        // test counts.
        for (int page = 1; page <= pages; page++)
        {
            document.newPage();
            document.add(new Paragraph("Page " + page));
        }
        document.close();
        return out.toByteArray();
    }

    /**
     * Pages too tall to share one A1 page of the converted document.
     */
    private static byte[] tiff(final int pages) throws Exception
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // next throws NoSuchElementException if no TIFF writer is registered. The JDK has shipped
        // one since Java 9.
        final ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out))
        {
            writer.setOutput(stream);
            // ImageWriter needs prepareWriteSequence before any writeToSequence and
            // endWriteSequence after the last one. Each writeToSequence call adds one page, a
            // blank 100 by 1500 grey image.
            writer.prepareWriteSequence(null);
            for (int page = 0; page < pages; page++)
            {
                writer.writeToSequence(new IIOImage(new BufferedImage(100, 1500, BufferedImage.TYPE_BYTE_GRAY), null, null), null);
            }
            writer.endWriteSequence();
        }
        // The try block has already closed the image stream, which flushes its buffered bytes into
        // out before they are copied.
        return out.toByteArray();
    }

    @Test
    void aPdfShowsAllItsPagesAndTheNextOneReplacesIt() throws Exception
    {
        // The upper-case extension of one.PDF must still select the PDF viewer, which the second
        // half of the test relies on.
        open(file("two.pdf", pdf(2)), file("one.PDF", pdf(1)));
        final Component detail = select(1);
        assertEquals(PdfDetail.class, detail.getClass());
        assertEquals(2, controller(detail).getDocument().getNumberOfPages());

        // Selecting the second PDF keeps the same viewer component and loads the one-page document
        // into it, replacing the two-page one.
        assertSame(detail, select(2));
        assertEquals(1, controller(detail).getDocument().getNumberOfPages());
    }

    @Test
    void aTiffShowsEveryPageAndANonTiffTheLocalizedError() throws Exception
    {
        open(file("three.tiff", tiff(3)), file("bad.tif", "no tiff".getBytes(StandardCharsets.UTF_8)));
        final Component detail = select(1);
        assertEquals(TifDetail.class, detail.getClass());
        assertEquals(3, controller(detail).getDocument().getNumberOfPages());

        // answer is given OK_OPTION and an action that selects bad.tif. Its result must equal the
        // localized NotEncoding text, the error raised by bytes that are not a TIFF.
        final String error = answer(JOptionPane.OK_OPTION, () -> select(2));
        assertEquals(MessagesFactory.getInstance().getString("mfmanager.metafile.detail.file.info.TifDetail.NotEncoding"), error);
        // After that error, the same viewer that showed three.tiff holds no document, so the
        // earlier pages are not left on screen.
        assertNull(controller(detail).getDocument());
    }

    @Test
    void xmlIsDecodedByItsDeclarationElseItsContentTypeElseUtf8() throws Exception
    {
        // Each file is encoded differently. declared.xml names ISO-8859-1 in its declaration,
        // latin.xml is Latin-1 with no declaration, and plain.xml is UTF-8 with no declaration.
        open(file("declared.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>Grüße</a>".getBytes(StandardCharsets.ISO_8859_1)),
                file("latin.xml", "<a>Straße</a>".getBytes(StandardCharsets.ISO_8859_1)),
                file("plain.xml", "<a>Straße</a>".getBytes(StandardCharsets.UTF_8)));
        // Index 1 is latin.xml, whose first attribute is the RES_CONTENT_TYPE guessed from the
        // .xml name. It gets a charset here, before any selection, so the viewer reads the changed
        // value.
        frame.getTmpMetafile().getFileList().get(1).getAttributList().get(0).setValue("text/xml; charset=ISO-8859-1");

        // The same XmlDetail stays in place for rows 2 and 3, so its text and encoding are read
        // again after each selection.
        final XmlDetail detail = (XmlDetail) select(1);
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>Grüße</a>", find(detail, JTextArea.class).getText());
        assertEquals("ISO-8859-1", detail.getEncoding());
        select(2);
        assertEquals("<a>Straße</a>", find(detail, JTextArea.class).getText());
        // With no declaration, the charset in the content type decides, giving ß as Straße and not
        // as garbled bytes.
        assertEquals("ISO-8859-1", detail.getEncoding());
        select(3);
        assertEquals("<a>Straße</a>", find(detail, JTextArea.class).getText());
        // With neither a declaration nor a charset in the guessed content type, the text is
        // decoded as UTF-8.
        assertEquals("UTF-8", detail.getEncoding());
    }
}
