/*
 * Holds one named constraint as a single-column editable table of text rows, stored in a map keyed
 * by row index so that empty rows leave gaps. Edits go through setValueAt, which stores or removes
 * the row and marks the owning project tree as changed. getConstraintString joins the filled rows
 * in the map's iteration order, using "|" or "&" depending on the operator option. It yields
 * "true" when the model is inactive or empty. As a tree node it is a leaf with no children.
 */
package edu.mit.csail.sdg.moolloy.gui;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreeNode;

public class ConstraintModel extends AbstractTableNode {
    private static final long serialVersionUID = 1L;
    private Map<Integer, String> data = new LinkedHashMap<Integer, String>();

    /**
     * A value of 1 selects AND, and any other value keeps OR.
     */
    private int option = 0;
    private boolean active = true;
    private ProjectTreeNode parent;

    public ConstraintModel(String name, ProjectTreeNode parentNode) {
        super(name, parentNode);
        parent = parentNode;
    }

    @Override
    public Enumeration<? extends ProjectTreeNode> children() {
        return null;
    }

    @Override
    public ProjectTreeNode getParent() {
        return parent;
    }

    @Override
    public ProjectTreeModel getProjectTree() {
        return null;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public TreeNode getChildAt(int index) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(TreeNode node) {
        return 0;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    /**
     * Finds the highest filled row index plus one. For example, rows 0 and 4 filled give 5 + 3 = 8
     * rows, and an empty map gives 3.
     */
    @Override
    public int getRowCount() {
        Set<Integer> keys = data.keySet();
        Iterator<Integer> i = keys.iterator();

        int maxvalue = 0;
        while (i.hasNext()){
            int keyvalue = i.next() + 1;
            if (keyvalue > maxvalue){
                maxvalue = keyvalue;
            }
        }

        // three extra empty rows after the last filled constraint row
        return maxvalue + 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (data.containsKey(rowIndex)){
            return data.get(rowIndex);
        } else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object val, int rowIndex, int columnIndex) {
        // A null or empty value deletes the row instead of storing an empty string.
        if (val == null || ((String) val).equals("")){
            data.remove(rowIndex);
        }else{
            data.put(rowIndex, (String) val);
        }
        fireTableCellUpdated(rowIndex, columnIndex);
        // Requires a non-null parent that can reach a project tree.
        parent.getProjectTree().dataChanged = true;
    }

    @Override
    public String getColumnName(int column) {
        return "Constraint";
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    public Map<Integer, String> getConstraintData(){
        return this.data;
    }

    public String getConstraintString(){
        if ((!active) | data.size() == 0){
            return "true";
        }

        String constraint = "";

        String op = " | ";
        // if the option is set to "AND"
        if (option == 1){
            op = " & ";
        }

        for (String s : data.values()){
            constraint += "(" + s + ")"+op;
        }

        // Drops the trailing separator, which is three characters long for both operators, so rows
        // "a" and "b" with AND give "(a) & (b)".
        constraint = constraint.substring(0,constraint.length()-3);

        return constraint;
    }

    public void setConstraintData(Map<Integer, String> data){
        this.data = data;
    }

    public void setOperatorOption(int value){
        this.option = value;
    }

    public int getOperatorOption(){
        return option;
    }
    public void setActive(boolean b){
        this.active = b;
    }

    public boolean getActive(){
        return active;
    }
}
