/*
 * Small working replacement for the maker's unpublished metafile library: an attribute, a name
 * with a text value.
 */
package de.ei.metafile;

public class MFAttribut
{
    private final String name;
    private String value;

    public MFAttribut(final String name, final String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValueAsString()
    {
        return value;
    }

    public void setValue(final String value)
    {
        this.value = value;
    }
}
