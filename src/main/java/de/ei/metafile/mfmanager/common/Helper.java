/*
 * Loads images from the root of the class path.
 */
package de.ei.metafile.mfmanager.common;

import javax.swing.ImageIcon;

public class Helper
{
    public static ImageIcon loadIcon(final String name)
    {
        return new ImageIcon(Helper.class.getClassLoader().getResource(name));
    }
}
