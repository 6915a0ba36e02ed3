/*
 * Adapts the ICEpdf SwingViewBuilder to build a reduced viewer: a tool bar along the top and the
 * utility/document split pane in the center. buildViewerPanel creates a panel and passes it to
 * buildContents. buildContents calls buildCompleteToolBar, which calls buildUtilityToolBar. Each
 * tool bar section appears only when its boolean property in the viewer properties manager is
 * enabled. A tool bar left empty is returned as null so the caller skips it.
 */
package de.ei.metafile.mfmanager.common;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.ViewerPropertiesManager;

public class PDFSwingBuilder extends SwingViewBuilder
{
    public PDFSwingBuilder(final SwingController controller,  final int documentViewType, final int documentPageFitMode)
    {
        super(controller, documentViewType, documentPageFitMode);
    }

    /**
     * Build the contents of the <code>container</code> with the provided ui elements from the
     * SwingViewBuilder.
     *
     * @param cp container to place viewer components in.  Its layout will be
     *           changed.
     * @param embeddableComponent whether to build an embeddable component
     */
    @Override
    public void buildContents(final Container cp, final boolean embeddableComponent)
    {
        // create a new layout for the panel
        final BorderLayout layout = new BorderLayout();
        // BorderLayout is needed because the tool bar and split pane are added with the NORTH and
        // CENTER constraints below.
        cp.setLayout(layout);

        // build and add the complete tool bar
        final JToolBar toolBar = buildCompleteToolBar(embeddableComponent);
        // Null means every tool bar section was switched off, so the north area stays empty.
        if (toolBar != null)
        {
            cp.add(toolBar, BorderLayout.NORTH);
        }

        // build and add the document tree panel and the document root panel
        final JSplitPane utilAndDocSplit = buildUtilityAndDocumentSplitPane(embeddableComponent);
        if (utilAndDocSplit != null)
        {
            // A null split pane leaves the center area empty.
            cp.add(utilAndDocSplit, BorderLayout.CENTER);
        }
    }

    /**
     * Build and return the set of viewer utilities; utility buttons, page navigation,
     * zoom, fit, rotation and tool buttons.
     *
     * @param embeddableComponent whether to build an embeddable component
     * @return tool bar that is populated with utilities, or <code>null</code> if it would be empty.
     */
    @Override
    public JToolBar buildCompleteToolBar(final boolean embeddableComponent)
    {
        JToolBar toolbar = new JToolBar();
        commonToolBarSetup(toolbar,false);

        // make sure the properties manager is ready to use.
        doubleCheckPropertiesManager();

        // build utility tool bar
        if (propertiesManager.checkAndStoreBooleanProperty(
                "application.toolbar.show.utility"))
        {
            // Sections are appended in a fixed order: utility, page navigation, zoom, fit, rotate,
            // tool. The utility section reads the builder's own propertiesManager for its open and
            // print settings.
            addToToolBar(toolbar,
                    buildUtilityToolBar(embeddableComponent, propertiesManager));
        }

        // add page navigation
        if (propertiesManager.checkAndStoreBooleanProperty(
                "application.toolbar.show.pagenav"))
        {
            addToToolBar(toolbar, buildPageNavigationToolBar());
        }

        // add zoom
        if (propertiesManager.checkAndStoreBooleanProperty(
                "application.toolbar.show.zoom"))
        {
            addToToolBar(toolbar, buildZoomToolBar());
        }
        // add fit
        if (propertiesManager.checkAndStoreBooleanProperty(
                "application.toolbar.show.fit"))
        {
            addToToolBar(toolbar, buildFitToolBar());
        }

        // add rotate tool bar
        if (propertiesManager.checkAndStoreBooleanProperty(
                "application.toolbar.show.rotate"))
        {
            addToToolBar(toolbar, buildRotateToolBar());
        }

        // add tool tool bar
        if (propertiesManager.checkAndStoreBooleanProperty(
                "application.toolbar.show.tool"))
        {
            addToToolBar(toolbar, buildToolToolBar());
        }

        // hook it all up if the toolbar has any components.
        if (toolbar.getComponentCount() == 0)
            toolbar = null;
        // Only a tool bar with content is handed to the controller, and only when a controller
        // exists. A bar whose sections were all disabled becomes null and is never registered.
        if (viewerController != null && toolbar != null)
        {
            viewerController.setCompleteToolBar(toolbar);
        }

        return toolbar;
    }

    /**
     * Build and return the set of utility buttons; open, print.
     *
     * @param embeddableComponent whether to build an embeddable component
     * @param pm properties manager with configuration settings for
     *           utility tool bar
     * @return tool bar that is populated with utilities, or <code>null</code> if it would be empty.
     */
    @Override
    public JToolBar buildUtilityToolBar(final boolean embeddableComponent, final ViewerPropertiesManager pm)
    {
        JToolBar toolbar = new JToolBar();
        commonToolBarSetup(toolbar,false);

        // open button only for non-embedded use.
        if (!embeddableComponent && pm.checkAndStoreBooleanProperty(
                "application.toolbar.show.utility.open"))
        {
            // Example: buildViewerPanel passes embeddableComponent as true, so its tool bar never
            // has an open button even when the open property is enabled. Print still depends only
            // on its own property.
            addToToolBar(toolbar, buildOpenFileButton());
        }

        // add print
        if (pm.checkAndStoreBooleanProperty(
                "application.toolbar.show.utility.print"))
        {
            addToToolBar(toolbar, buildPrintButton());
        }

        // If neither button was added, null is returned rather than an empty bar.
        if (toolbar.getComponentCount() == 0)
            toolbar = null;

        return toolbar;
    }
    /**
     * Build JPanel that contains the contents of the Viewer, this includes
     * a ToolBar and the document view.
     *
     * @return JPanel view viewers contents
     */
    public JPanel buildViewerPanel()
    {
        // The panel is always built as an embeddable component, so it has no open button.
        final JPanel panel = new JPanel();
        buildContents(panel, true);
        return panel;
    }
}
