/*
 * Supplies texts from the resource bundle de.ei.metafile.messages for one language, optionally
 * filled in with MessageFormat arguments. Building an instance also makes that language the
 * JVM-wide default locale and, when gui is true, the default locale of new Swing components.
 */
package de.ei.metafile.mfmanager.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JComponent;

public class Messages
{
    private static final String BUNDLE_NAME = "de.ei.metafile.messages";

    private final ResourceBundle resourceBundle;

    public Messages(final String language)
    {
        this(language, true);
    }

    public Messages(final String language, final boolean gui)
    {
        final Locale locale = new Locale(language);

        Locale.setDefault(locale);

        if (gui)
        {
            JComponent.setDefaultLocale(locale);
        }

        resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

    public String getString(final String key, final Object... params)
    {
        // The looked-up text is the MessageFormat pattern, so a text "Open {0}" with parameter
        // "a.wmf" gives "Open a.wmf".
        return MessageFormat.format(getString(key), params);
    }

    public String getString(final String key)
    {
        try
        {
            return resourceBundle.getString(key);
        } catch (final MissingResourceException e)
        {
            // A missing key does not throw; it comes back wrapped in exclamation marks, e.g.
            // "!menu.open!".
            return '!' + key + '!';
        }
    }
}
