/*
 * Small working replacement for the maker's unpublished commons library: the checked exception
 * that the metafile classes throw.
 */
package de.ei.commons.exception;

public class BaseException extends Exception
{
    public BaseException(final String message)
    {
        super(message);
    }
}
