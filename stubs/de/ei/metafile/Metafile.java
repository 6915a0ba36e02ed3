/*
 * Small working replacement for the maker's unpublished metafile library: a container file of
 * global attributes and files with attributes, kept open until close. Format, big-endian as
 * DataOutput writes it: the text METAFILE1; the count of global attributes, each name and value;
 * the count of files, each name, its attribute count with name and value pairs, its length and
 * bytes. An empty file is an empty metafile.
 */
package de.ei.metafile;

import de.ei.commons.exception.BaseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class Metafile implements AutoCloseable
{
    private static final String FORMAT = "METAFILE1";

    private final RandomAccessFile raf;
    private final List<MFAttribut> attributList = new ArrayList<>();
    private final List<MFFile> fileList = new ArrayList<>();

    public Metafile(final File file, final String mode) throws IOException, BaseException
    {
        raf = new RandomAccessFile(file, mode);
        if (raf.length() == 0)
        {
            return;
        }
        try
        {
            final byte[] content = new byte[(int) raf.length()];
            raf.readFully(content);
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(content));
            if (!FORMAT.equals(in.readUTF()))
            {
                throw new IOException(FORMAT + " expected");
            }
            attributList.addAll(readAttributs(in));
            for (int i = in.readInt(); i > 0; i--)
            {
                fileList.add(MFFile.read(in));
            }
        }
        catch (final IOException | RuntimeException e)
        {
            raf.close();
            throw new BaseException(file + " is not a metafile");
        }
    }

    public List<MFAttribut> getAttributList()
    {
        return attributList;
    }

    public List<MFFile> getFileList()
    {
        return fileList;
    }

    public void addFile(final MFFile mfFile) throws BaseException
    {
        if (findFile(mfFile.getName()) != null)
        {
            throw new BaseException("The metafile already holds a file " + mfFile.getName());
        }
        fileList.add(mfFile);
    }

    public void delFile(final String name) throws BaseException
    {
        final MFFile mfFile = findFile(name);
        if (mfFile == null)
        {
            throw new BaseException("The metafile holds no file " + name);
        }
        fileList.remove(mfFile);
    }

    public void addAttribut(final MFAttribut mfAttribut)
    {
        final MFAttribut existing = findAttribut(attributList, mfAttribut.getName());
        if (existing == null)
        {
            attributList.add(mfAttribut);
        }
        else
        {
            existing.setValue(mfAttribut.getValueAsString());
        }
    }

    public void delAttribut(final String name) throws BaseException
    {
        final MFAttribut mfAttribut = findAttribut(attributList, name);
        if (mfAttribut == null)
        {
            throw new BaseException("The metafile holds no attribute " + name);
        }
        attributList.remove(mfAttribut);
    }

    public void save() throws IOException
    {
        save(false);
    }

    public void save(final boolean sync) throws IOException
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(FORMAT);
        writeAttributs(out, attributList);
        out.writeInt(fileList.size());
        for (final MFFile mfFile : fileList)
        {
            mfFile.write(out);
        }
        raf.seek(0);
        raf.write(bytes.toByteArray());
        raf.setLength(bytes.size());
        if (sync)
        {
            raf.getFD().sync();
        }
    }

    @Override
    public void close() throws IOException
    {
        raf.close();
    }

    private MFFile findFile(final String name)
    {
        return fileList.stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
    }

    static MFAttribut findAttribut(final List<MFAttribut> attributs, final String name)
    {
        return attributs.stream().filter(a -> a.getName().equals(name)).findFirst().orElse(null);
    }

    static List<MFAttribut> readAttributs(final DataInput in) throws IOException
    {
        final List<MFAttribut> attributs = new ArrayList<>();
        for (int i = in.readInt(); i > 0; i--)
        {
            attributs.add(new MFAttribut(in.readUTF(), in.readUTF()));
        }
        return attributs;
    }

    static void writeAttributs(final DataOutput out, final List<MFAttribut> attributs) throws IOException
    {
        out.writeInt(attributs.size());
        for (final MFAttribut attribut : attributs)
        {
            out.writeUTF(attribut.getName());
            out.writeUTF(attribut.getValueAsString());
        }
    }
}
