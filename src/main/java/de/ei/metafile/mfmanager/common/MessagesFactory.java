/*
 * Hands out the one Messages instance of the program, built for the default locale's language.
 */
package de.ei.metafile.mfmanager.common;

import java.util.Locale;

public class MessagesFactory
{
    private static Messages instance;

    public static synchronized Messages getInstance()
    {
        if (instance == null)
        {
            instance = new Messages(Locale.getDefault().getLanguage());
        }
        return instance;
    }
}
