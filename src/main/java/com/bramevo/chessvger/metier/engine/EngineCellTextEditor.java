/*
 * Table cell editor that edits a cell through the given text field, adding nothing to
 * DefaultCellEditor's behaviour.
 */
package com.bramevo.chessvger.metier.engine;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class EngineCellTextEditor extends DefaultCellEditor {

    public EngineCellTextEditor(JTextField textField){
        super(textField);
    }

}
