/*
 * Table model over a live list of attributes: one row an attribute, the columns name and value.
 * Only the value can be edited; the new text is set on the attribute itself.
 */
package de.ei.metafile.mfmanager.common;

import de.ei.metafile.MFAttribut;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MfAttributTableModel extends AbstractTableModel
{
    private static final Messages msg = MessagesFactory.getInstance();

    private final List<MFAttribut> attributList;

    public MfAttributTableModel(final List<MFAttribut> attributList)
    {
        this.attributList = attributList;
    }

    @Override
    public int getRowCount()
    {
        return attributList.size();
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public String getColumnName(final int column)
    {
        return msg.getString(column == 0 ? "mfmanager.attribut.name" : "mfmanager.attribut.value");
    }

    @Override
    public Object getValueAt(final int row, final int column)
    {
        final MFAttribut attribut = attributList.get(row);
        return column == 0 ? attribut.getName() : attribut.getValueAsString();
    }

    @Override
    public boolean isCellEditable(final int row, final int column)
    {
        return column == 1;
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column)
    {
        attributList.get(row).setValue((String) value);
        fireTableCellUpdated(row, column);
    }
}
