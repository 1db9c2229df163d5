/*
 * Edits an ordered list of strings, shown as a one-column table with up, down, add, remove and
 * clear buttons beside it. setRows replaces the whole list, and actionPerformed handles every
 * button by changing the table model directly. updateButtons enables or disables buttons from the
 * row count and the selected row. It runs after setRows, add, remove and clear, and through
 * valueChanged whenever the selection moves, which is how up and down refresh the buttons. The
 * static block at the end sets the column title before any instance runs init.
 */
package com.a.a.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class RowListPanel extends JPanel
  implements ActionListener, ListSelectionListener
{
  JTable table = new JTable();
  JScrollPane scrollPane = new JScrollPane();
  DefaultTableModel model = new DefaultTableModel();
  JButton addButton = new JButton();
  JButton removeButton = new JButton();
  JButton clearButton = new JButton();
  JButton upButton = new JButton();
  JButton downButton = new JButton();
  JLabel spacer = new JLabel();
  GridBagLayout gridBag = new GridBagLayout();

  public RowListPanel()
  {
    init();
    updateButtons();
  }

  private void init()
  {
    setLayout(this.gridBag);
    DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
    TableColumn column = new TableColumn();
    column.setPreferredWidth(120);
    column.setModelIndex(0);
    column.setHeaderValue("");
    this.model.addColumn(columnTitle);
    columnModel.addColumn(column);

    // With automatic column creation off, the explicit columnModel is kept rather than rebuilt
    // from the model's columns.
    this.table.setAutoCreateColumnsFromModel(false);
    this.table.setModel(this.model);
    this.table.setColumnModel(columnModel);
    this.table.getSelectionModel().addListSelectionListener(this);
    this.upButton.setText(ResDef.ROW_UP);
    this.upButton.addActionListener(this);
    this.downButton.setText(ResDef.ROW_DOWN);
    this.downButton.addActionListener(this);
    this.addButton.setText(ResDef.ROW_ADD);
    this.addButton.addActionListener(this);
    this.removeButton.setText(ResDef.ROW_REMOVE);
    this.removeButton.addActionListener(this);
    this.clearButton.setText(ResDef.ROW_CLEAR);
    this.clearButton.addActionListener(this);
    // In these constraints 10 is GridBagConstraints.CENTER and fill 2 is HORIZONTAL, so the
    // buttons in column 1 share one width; rows 0 to 5 hold up, down, spacer, add, remove and
    // clear.
    add(this.upButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    add(this.downButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(10, 0, 0, 0), 0, 0));
    add(this.clearButton, new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(10, 0, 0, 0), 0, 0));
    add(this.removeButton, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(10, 0, 0, 0), 0, 0));
    add(this.addButton, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(10, 0, 0, 0), 0, 0));
    // The spacer is the only item in column 1 with vertical weight, so it takes the extra height
    // and pushes add, remove and clear to the bottom.
    add(this.spacer, new GridBagConstraints(1, 2, 1, 1, 0.0D, 1.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
    // The scroll pane spans all six rows, fills both ways and takes all spare width; its negative
    // internal padding lowers the size it asks the layout for.
    add(this.scrollPane, new GridBagConstraints(0, 0, 1, 6, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 10), -300, -200));
    this.scrollPane.getViewport().add(this.table, null);
  }

  void setRows(String[] rows)
  {
    // The listener is detached so that removing and adding rows does not call updateButtons on
    // each selection change; one call at the end covers it.
    this.table.getSelectionModel().removeListSelectionListener(this);
    int k;
    if (rows != null)
    {
      int rowCount = this.model.getRowCount();
      // rowCount is read before the loop and row 0 is removed each time, because the remaining
      // rows shift up after every removal.
      for (k = 0; k < rowCount; k++)
      {
        this.model.removeRow(0);
      }

      for (k = 0; k < rows.length; k++)
      {
        this.model.addRow(new String[] { rows[k] });
      }
    }
    this.table.getSelectionModel().addListSelectionListener(this);
    updateButtons();
  }

  public void actionPerformed(ActionEvent event)
  {
    int k;
    if (this.table.isEditing())
    {
      // Ending an edit first writes the editor's value into the model, so the swap or removal
      // below works on current values.
      this.table.getCellEditor().stopCellEditing();
    }

    Object source = event.getSource();
    int selected = this.table.getSelectedRow();
    int rowCount = this.model.getRowCount();

    if (source == this.upButton)
    {
      if ((rowCount <= 1) || (selected <= 0))
      {
        return;
      }

      Object previous = this.model.getValueAt(selected - 1, 0);
      Object current = this.model.getValueAt(selected, 0);
      this.model.setValueAt(previous, selected, 0);
      this.model.setValueAt(current, selected - 1, 0);
      // Moving the selection fires valueChanged, which refreshes the buttons, so up and down need
      // no direct updateButtons call.
      this.table.setRowSelectionInterval(selected - 1, selected - 1);
    }
    else
    {
      if (source == this.downButton)
      {
        if ((rowCount <= 1) || (selected < 0) || (selected >= rowCount - 1))
        {
          return;
        }
        Object next = this.model.getValueAt(selected + 1, 0);

        Object current = this.model.getValueAt(selected, 0);
        this.model.setValueAt(next, selected, 0);
        this.model.setValueAt(current, selected + 1, 0);
        this.table.setRowSelectionInterval(selected + 1, selected + 1);
      }
      else
      {
        if (source == this.addButton)
        {
          // The new row is numbered one past the old count; for example, with 3 existing rows "4"
          // is passed as the format argument.
          this.model.addRow(new String[] { MessageFormat.format(ResDef.NEW_ROW_FORMAT, new String[] { String.valueOf(rowCount + 1) }) });

          this.table.setRowSelectionInterval(this.model.getRowCount() - 1, this.model.getRowCount() - 1);
          updateButtons();
        }
        else
        {
          if (source == this.removeButton)
          {
            // With no selection, getSelectedRow gives -1, so nothing is removed, but the buttons
            // are still refreshed.
            if (selected >= 0)
            {
              this.model.removeRow(selected);
            }
            updateButtons();
          }
          else
          {
            if (source == this.clearButton)
            {
              rowCount = this.model.getRowCount();
              for (k = 0; k < rowCount; k++)
              {
                this.model.removeRow(0);
              }

              updateButtons();
            }
          }
        }
      }
    }
  }

  public Insets getInsets()
  {
    return new Insets(10, 10, 5, 10);
  }

  void updateButtons()
  {
    int rowCount = this.model.getRowCount();
    int selected = this.table.getSelectedRow();
    if (rowCount > 1)
    {
      if (selected == 0)
      {
        this.upButton.setEnabled(false);
        this.downButton.setEnabled(true);
      }
      else
      {
        if (selected == rowCount - 1)
        {
          this.upButton.setEnabled(true);
          this.downButton.setEnabled(false);
        }
        else
        {
          // This branch also covers no selection (-1), which leaves both buttons enabled;
          // actionPerformed then ignores their clicks.
          this.upButton.setEnabled(true);
          this.downButton.setEnabled(true);
        }
      }
    }
    else
    {
      this.upButton.setEnabled(false);
      this.downButton.setEnabled(false);
    }
    if (rowCount > 0)
    {
      this.removeButton.setEnabled(true);
      this.clearButton.setEnabled(true);
    }
    else
    {
      this.removeButton.setEnabled(false);
      this.clearButton.setEnabled(false);
    }
  }

  public void valueChanged(ListSelectionEvent event)
  {
    updateButtons();
  }
/**
 * Set by the static block below, which runs when the class is initialised, so the value is ready
 * before init passes it to addColumn.
 */
private static String columnTitle;
// decodes the column title
static
{
	char[] c = "".toCharArray();
	for(int i = 0;i < c.length;i++)
	    c[i] ^= i%5== 0?71:
	    i%5== 1?71:
	    i%5== 2?87:
	    i%5== 3?124:
	    68;
	columnTitle=new String(c).intern();
}
}
