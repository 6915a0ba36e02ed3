/*
 * Small working replacement for the maker's unpublished metafile library: a file held in a
 * metafile, its bytes and its attributes. A file read from disk gets the attribute
 * RES_CONTENT_TYPE when its name tells the content type.
 */
package de.ei.metafile;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MFFile
{
    private final String name;
    private final byte[] data;
    private final List<MFAttribut> attributList = new ArrayList<>();

    public MFFile(final File file) throws IOException
    {
        this(file.getName(), Files.readAllBytes(file.toPath()));
        final String contentType = URLConnection.guessContentTypeFromName(name);
        if (contentType != null)
        {
            attributList.add(new MFAttribut("RES_CONTENT_TYPE", contentType));
        }
    }

    private MFFile(final String name, final byte[] data)
    {
        this.name = name;
        this.data = data;
    }

    public String getName()
    {
        return name;
    }

    public long getLength()
    {
        return data.length;
    }

    public InputStream getInputStream()
    {
        return new ByteArrayInputStream(data);
    }

    public List<MFAttribut> getAttributList()
    {
        return attributList;
    }

    public String getAttributValueAsString(final String attributName)
    {
        final MFAttribut attribut = Metafile.findAttribut(attributList, attributName);
        return attribut == null ? null : attribut.getValueAsString();
    }

    static MFFile read(final DataInput in) throws IOException
    {
        final String fileName = in.readUTF();
        final List<MFAttribut> attributs = Metafile.readAttributs(in);
        final byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        final MFFile mfFile = new MFFile(fileName, bytes);
        mfFile.attributList.addAll(attributs);
        return mfFile;
    }

    void write(final DataOutput out) throws IOException
    {
        out.writeUTF(name);
        Metafile.writeAttributs(out, attributList);
        out.writeInt(data.length);
        out.write(data);
    }
}
