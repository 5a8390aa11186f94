/*
 * Shows the project model as a single-selection tree whose right-click popup menus, chosen by the
 * exact class of the clicked node, edit that model through modal dialogs. A right click first
 * selects the nearest row, and each menu action then walks the selection path upward with
 * getSelectedNode to find the node it edits, such as the domain above a selected decision
 * variable. Actions that commit a change set the model's dataChanged flag, and a left double-click
 * hands the selection to the enclosing frame. The inner dialogs collect names, validate them
 * through checkName against the model, and report null when nothing should be applied.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.Indexed;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.Option;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProjectTree extends JTree implements MouseListener {
	private static final long serialVersionUID = 1L;	

	/**
	 * Walks the current selection path from the leaf back toward the root and returns the nearest
	 * node whose class equals t exactly, so subclasses do not match. For example, with a DVarModel
	 * selected under a DomainModel, asking for DomainModel.class skips the leaf and returns its
	 * parent domain. This is how the decision-variable menu's actions find their domain. Returns
	 * null when no node on the path has that class.
	 */
	private <T> T getSelectedNode(Class<T> t) {
		Object[] path = getSelectionPath().getPath();
		for (int i = path.length-1; i > -1; i--)
			if (path[i].getClass().equals(t))
				return (T)path[i];
		return null;
	}
	
	/**
	 * Field initializers run after super(model) returns and before this body, so the actions and
	 * menus used here already exist even though they are declared further down. One Action
	 * instance can sit in several menus, and each add builds its own menu item bound to the shared
	 * action. Menus are keyed by exact node class, matching the lookup in mouseClicked.
	 */
	public ProjectTree(ProjectTreeModel model) {
		super(model);

		metric.add(newMetric);
		metric.add(rmMetric);
		menus.put(MetricModel.class, metric);
		
		mappings.add(newDomain);
		mappings.add(rmDomain);
		menus.put(MappingsNode.class, mappings);

		domain.add(newDomain);
		domain.add(rmDomain);
		domain.add(newDValue);
		domain.add(rmDValue);
		domain.add(newDecisionVar);
		domain.add(rmDecisionVar);
		domain.add(renameDomainModel);
		menus.put(DomainModel.class, domain);
		
		dvar.add(newDecisionVar);
		dvar.add(rmDecisionVar);
		dvar.add(renameTableNode);
		menus.put(DVarModel.class, dvar);
		
		constraintNode.add(newConstraint);
		constraintNode.add(rmConstraint);
		menus.put(ConstraintsNode.class, constraintNode);
		
		constraintLeaf.add(newConstraint);
		constraintLeaf.add(rmConstraint);
		constraintLeaf.add(renameTableNode);
		menus.put(ConstraintModel.class, constraintLeaf);
		
		function.add(newFunction);
		menus.put(FunctionsNode.class, function);
		
		setRootVisible(true);
		getSelectionModel().setSelectionMode
        (TreeSelectionModel.SINGLE_TREE_SELECTION);
		addMouseListener(this);
		// These finals are assigned last, but the actions read them only when fired, which is
		// always after construction has finished.
		ptModel = model;
		root = model.root;
		tree = this;
	}
	
	/**
	 * Climbs the parent chain until it reaches a MoolloyFrame. That frame owns every dialog and
	 * message box opened from this tree, and it also serves the double-click handler.
	 */
	public MoolloyFrame getContainingFrame() {
		Container frame = this;
		do
			frame = frame.getParent();
		while (!(frame instanceof MoolloyFrame));
		return (MoolloyFrame)frame;
	}

	
	public void mouseClicked(MouseEvent e) {
		// A left double-click passes whatever is selected to the frame to open. No menu is
		// involved.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1){
			getContainingFrame().openAllSelectedPaths();
		}
		if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3){
			// The right-clicked row is selected before the menu appears, so the action that later
			// runs sees that row in getSelectionPath. Without this, the action would use whatever
			// row was selected earlier.
			setSelectionPath(getClosestPathForLocation(e.getX(), e.getY()));
			// The lookup uses the clicked node's exact runtime class. A node whose class has no
			// entry in menus gets no popup.
			JPopupMenu menu = menus.get(getSelectionPath().getLastPathComponent().getClass());
			if (menu != null)
				menu.show(this, e.getX(), e.getY());
		}

	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}
	
	/**
	 * Each menu is built in the constructor from the shared actions below. constraintNode and
	 * constraintLeaf share a title, but only the leaf menu also offers Rename.
	 */
	JPopupMenu metric = new JPopupMenu("Metrics");
	JPopupMenu mappings = new JPopupMenu("Mapping");
	JPopupMenu domain = new JPopupMenu("Domain");
	JPopupMenu dvar = new JPopupMenu("Decision Variable");
	JPopupMenu constraintNode = new JPopupMenu("Constraint");
	JPopupMenu constraintLeaf = new JPopupMenu("Constraint");
	JPopupMenu function = new JPopupMenu("Function");	
	private final ProjectTreeModel ptModel;
	Action newDomain = new AbstractAction("New domain..."){
		private static final long serialVersionUID = 1L;
		
		public void actionPerformed(ActionEvent e) {
			MappingsNode mappings = getSelectedNode(MappingsNode.class);
			assert mappings != null;

			// The dialog is modal, so setVisible blocks until it closes. getDomain is null when
			// the user cancelled, and in that case nothing is added.
			NewDomainDialog dialog = new NewDomainDialog(getContainingFrame());
			dialog.setVisible(true);

			if (dialog.getDomain() != null) {
				mappings.add(dialog.getDomain());
				ptModel.dataChanged = true;
			}
		}
	};
	
	Action rmDomain = new AbstractAction("Remove domain..."){
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			MappingsNode mappings = getSelectedNode(MappingsNode.class);
			assert mappings != null; 
			
			if (mappings.getChildAt(0) == null) {
				JOptionPane.showMessageDialog
					(getContainingFrame(), 
							"Error: No domains to remove!", 
							"Remove Domain", 
							JOptionPane.ERROR_MESSAGE);
				return;
			}

			DomainModel selected = getSelectedNode(DomainModel.class);
			// Preselects the domain on the selection path when there is one, and otherwise the
			// first child of the mappings node.
			selected = (selected == null) ? mappings.getChildAt(0) : selected;
           
			// showInputDialog returns one of the offered options, all children of mappings, or
			// null on cancel. So the cast matches a real child, and a cancel leaves the model
			// untouched.
			selected = (DomainModel)JOptionPane.showInputDialog(
                    getContainingFrame(), 
                    "Really remove the domain and all its values and variables?",
                    "Remove Domain",
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    mappings.childList().toArray(),
                    selected);
			
            if(selected != null) {
            	mappings.remove(selected);
            	ptModel.dataChanged = true;
            }
		}	
	};
	
	Action newDValue = new AbstractAction("New domain value..."){
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			DomainModel dom = getSelectedNode(DomainModel.class); 
			assert dom != null; 
			
			// The dialog yields both the new value's text and the position the user moved it to.
			// Both are passed to addBin, and a null text means cancelled.
			NewBinDialog dialog = new NewBinDialog(dom, getContainingFrame());
			dialog.setVisible(true);
			
			if (dialog.getText() != null) {
				dom.addBin(dialog.getIndex(), dialog.getText());
				ptModel.dataChanged = true;
			}
		}
	};

	Action rmDValue = new AbstractAction("Remove domain value..."){
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			DomainModel sel = getSelectedNode(DomainModel.class); 
			assert sel != null; 

			// The domain's current values form the choices, and the first one is preselected. An
			// empty domain is reported instead of opening an empty chooser.
			Object[] options = sel.getBins().toArray();

			if (options.length == 0) {
				JOptionPane.showMessageDialog(getContainingFrame(), "Error: No domain values to remove!", "Remove Bin", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			Option rem = (Option)JOptionPane.showInputDialog(
					getContainingFrame(), 
					"Really remove the bin and all its associated metric values?", 
					"Remove Bin", 
					JOptionPane.WARNING_MESSAGE, 
					null, 
					options,
					options[0]);
			
			if(rem != null) {
				sel.removeBin(rem);
				ptModel.dataChanged = true;
			}
		}	
	};

	Action newMetric = new AbstractAction("New metric..."){
		private static final long serialVersionUID = 1L;
		
		public void actionPerformed(ActionEvent e) {
			String name = showNameDialog("Enter the name of the metric:", "Add Metric");
			
			if (name != null) {
				// The selection is unchanged while the modal dialog was open, so this finds the
				// same MetricModel that was right-clicked.
				getSelectedNode(MetricModel.class).addMetric(name);
				ptModel.dataChanged = true;
			}
		}
	};
	Action rmMetric = new AbstractAction("Remove metric..."){
		private static final long serialVersionUID = 1L;
		
		public void actionPerformed(ActionEvent e) {
			MetricModel metrics = getSelectedNode(MetricModel.class);
			assert metrics != null; 
			
			// Builds the choices by row index, from 0 to getRowCount() - 1, via getMetric. The
			// chosen Metric is then passed back to removeMetric.
			Object[] options = new Object[metrics.getRowCount()];
			for (int i = 0; i < options.length; i++)
				options[i] = metrics.getMetric(i);

			Metric rem = (Metric)JOptionPane.showInputDialog(
					getContainingFrame(), 
					"Really remove the metric and associated values in all domains and decision variables?", 
					"Remove Metric", 
					JOptionPane.WARNING_MESSAGE, 
					null,
					options,
					metrics.getChildAt(0));
			
			if(rem != null) {
				metrics.removeMetric(rem);
				ptModel.dataChanged = true;
			}
		}	
	};
	
	Action newDecisionVar = new AbstractAction("New decision variable ..."){
		private static final long serialVersionUID = 1L;
		
		public void actionPerformed(ActionEvent e) {
			DomainModel dom = getSelectedNode(DomainModel.class);
			assert dom != null; 
			
			String name = showNameDialog("Enter the name of the new decision variable:", "Add Decision Variable");
			if (name != null) {
				dom.addPebble(name);
				ptModel.dataChanged = true;
			}
		}
	};
	Action rmDecisionVar = new AbstractAction("Remove decision variable ..."){
		private static final long serialVersionUID = 1L;
		
		public void actionPerformed(ActionEvent e) {
			DomainModel sel = getSelectedNode(DomainModel.class); 
			assert sel != null; 

			Object[] options = sel.childList().toArray();

			if (options.length == 0) {
				JOptionPane.showMessageDialog(getContainingFrame(), "Error: No decision variables to remove!", "Remove Decision Variable", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Preselects the decision variable on the selection path when the menu was opened on
			// one, and otherwise the first child of the domain.
			DVarModel rem = (DVarModel)JOptionPane.showInputDialog(
					getContainingFrame(), 
					"Really remove the decision variable and all its associated values?", 
					"Remove Decision Variable",
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					(getSelectedNode(DVarModel.class) == null) ? options[0] : getSelectedNode(DVarModel.class));
			
			if(rem != null) {
				// The chosen variable is removed by its position among the domain's children.
				sel.remove(sel.getIndex(rem));
				ptModel.dataChanged = true;
			}
		}	
	};

	Action newConstraint = new AbstractAction("New constraint..."){
		private static final long serialVersionUID = 1L;
		
		public void actionPerformed(ActionEvent e) {
			ConstraintsNode con = getSelectedNode(ConstraintsNode.class);
			assert con != null; 
			boolean loop = false;
			// Repeats the prompt for as long as addConstraintModel rejects the entered class name.
			// A cancelled or empty entry ends the loop without adding anything.
			do {
				loop = false;
				String name = showNameDialog("Enter the class name of the constraint:", "Add Constraint - Moolloy");
				if (name != null && !name.equals("")){
					boolean result = con.addConstraintModel(name);
					if(result == false) {
						JOptionPane.showMessageDialog(getContainingFrame(), name+" is not a valid constraint class.", "Name error", JOptionPane.ERROR_MESSAGE);
						loop = true;
					}
				}
			} while(loop);
			// The flag is set after the loop whether or not a constraint was added.
			ptModel.dataChanged = true;
		}
	};
	
	Action rmConstraint = new AbstractAction("Remove constraint..."){
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			ConstraintsNode con = getSelectedNode(ConstraintsNode.class);
			assert con != null;
			
			Object[] options = con.childList().toArray();

			if (options.length == 0) {
				JOptionPane.showMessageDialog(getContainingFrame(), "Error: No constraints to remove!", "Remove constraint", JOptionPane.ERROR_MESSAGE);
				return;
			}

			ConstraintModel conModel = (ConstraintModel)JOptionPane.showInputDialog(
					getContainingFrame(),
					"Select the constraint you would like to remove:", 
					"Remove constraint", 
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					(getSelectedNode(ConstraintModel.class) == null) ? options[0] : getSelectedNode(ConstraintModel.class));
			
			if(conModel != null) {
				con.remove(conModel);
				ptModel.dataChanged = true;
			}
		}
	};
	
	Action newFunction = new AbstractAction("New function..."){
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) {
			FunctionsNode fun = getSelectedNode(FunctionsNode.class);
			assert fun != null;
			boolean loop = false;
			// Same prompt-and-retry loop as for constraints, but the name is handed to
			// addFunctionModel on the functions node.
			do {
				loop = false;
				String name = showNameDialog("Enter the class name of the constraint:", "Add Constraint");
				if (name != null && !name.equals("")){
					boolean result = fun.addFunctionModel(name);
					if(result == false) {
						JOptionPane.showMessageDialog(getContainingFrame(), name+" is not a valid constraint class.", "Name error", JOptionPane.ERROR_MESSAGE);
						loop = true;
					}
				}
			} while(loop);
			ptModel.dataChanged = true;
		};
	};
	
	Action renameTableNode = new AbstractAction("Rename..."){
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) {
            // Acts on the last component of the selection path, which is the right-clicked node
            // itself. It does not search for an ancestor, and the node is cast to
            // AbstractTableNode.
            TreePath selectionPath = selectionModel.getSelectionPath();
            Object selectedNode = selectionPath.getLastPathComponent();
			String name = showRenameDialog("Enter the new name:", "Rename node", ((AbstractTableNode)selectedNode).getName());
			if (name != null) {
            	((AbstractTableNode)selectedNode).setName(name);
        		// reload rebuilds the view from root and drops expansion state, so each row's
        		// state is recorded first and restored top-down. Going top-down keeps indices
        		// aligned: expanding row i re-inserts the same child rows that sat below it
        		// before. Example: rows root(0, open), A(1, open), A1(2), B(3) come back as root,
        		// A, B after reload; expanding row 0 and then row 1 restores A1 at row 2.
        		boolean[] isExpanded = new boolean[tree.getRowCount()];
        		for (int i = 0; i < tree.getRowCount(); i++)
        			isExpanded[i] = tree.isExpanded(i);
        		((DefaultTreeModel)tree.getModel()).reload(root);
        		for (int i = 0; i < tree.getRowCount(); i++)
        			if (isExpanded[i])
        				tree.expandRow(i);
			}
			ptModel.dataChanged = true;	
		};
	};

	/**
	 * Same rename flow as renameTableNode, applied to a DomainModel node.
	 */
	Action renameDomainModel = new AbstractAction("Rename..."){
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) {
            TreePath selectionPath = selectionModel.getSelectionPath();
            Object selectedNode = selectionPath.getLastPathComponent();
			String name = showRenameDialog("Enter the new name:", "Rename node", ((DomainModel)selectedNode).getName());
			if (name != null) {
            	((DomainModel)selectedNode).setName(name);
        		boolean[] isExpanded = new boolean[tree.getRowCount()];
        		for (int i = 0; i < tree.getRowCount(); i++)
        			isExpanded[i] = tree.isExpanded(i);
        		((DefaultTreeModel)tree.getModel()).reload(root);
        		for (int i = 0; i < tree.getRowCount(); i++)
        			if (isExpanded[i])
        				tree.expandRow(i);
			}
			ptModel.dataChanged = true;	
		};
	};

	/**
	 * Maps an exact node class to the popup menu offered for it; filled once, in the constructor.
	 */
	Map<Class<? extends Object>, JPopupMenu> menus = new HashMap<Class<? extends Object>, JPopupMenu>();
	
	private final RootNode root;
	private final JTree tree;
	
	/**
	 * Asks the model whether the name may be used. When it may not, an error is shown and false is
	 * returned. Every dialog OK or Add path passes through here.
	 */
	public boolean checkName(String name) {
		if(!((ProjectTreeModel)getModel()).isNameLegal(name)) {
			JOptionPane.showMessageDialog(getContainingFrame(), "Illegal name - make sure your name contains no spaces, is not empty,\nand is not already in use somewhere else in the project", "Name error", JOptionPane.ERROR_MESSAGE);
			return false;
		} else	
			return true;
	}
	
	/**
	 * Blocks on the modal dialog and returns the entered text, or null when the dialog was
	 * cancelled or left empty.
	 */
	public String showNameDialog(String text, String title){
		NameDialog dia = new NameDialog(getContainingFrame(),text, title);
		dia.setVisible(true);
		return dia.getString();
	}

	public String showRenameDialog(String text, String title, String currentName){
		RenameDialog dia = new RenameDialog(getContainingFrame(),text, title, currentName);
		dia.setVisible(true);
		return dia.getString();
	}
	
	/**
	 * Modal prompt for one new name. OK, and Enter in the text field, close it only when checkName
	 * accepts the text, so a returned non-null string has already passed validation.
	 */
	public class NameDialog extends JDialog {
		private static final long serialVersionUID = 1L;
		private JTextField textField;
		private Action close = new AbstractAction("OK"){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				if (checkName(textField.getText()))
					dispose();
			}
		};
		
		public NameDialog(MoolloyFrame parent, String text, String title){
			super(parent, title, true);
			
			// Text
			JLabel label = new JLabel(text);
			
			// Text field
			textField = new JTextField();
			textField.addActionListener(close);
			textField.setMaximumSize(new Dimension(400,textField.getPreferredSize().height));

			// Buttons
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Cancel clears the field so that getString reports null.
					textField.setText("");
					dispose();
				}
			});
			int pad = 6;
			JButton ok = new JButton(close);
			Box buttonBox = Box.createHorizontalBox();
			buttonBox.add(Box.createGlue());
			buttonBox.add(cancel);
			buttonBox.add(ok);
			
			// Label and text field
			Box labelBox = Box.createHorizontalBox();
			labelBox.add(label);
			labelBox.add(Box.createHorizontalStrut(30));
			Box dialogBox = Box.createVerticalBox();
			dialogBox.add(labelBox);
			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(textField);
			dialogBox.add(Box.createVerticalStrut(pad));

			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(buttonBox);
			int side = 10;
			dialogBox.setBorder(new EmptyBorder(side,side,side,side));
			setResizable(false);
			setContentPane(dialogBox);
			pack();
			setLocationRelativeTo(parent);
		}
		
		public String getString(){
			String tmp = textField.getText();
			// An empty field is mapped to null, which callers treat as no input.
			return (tmp.equals("")) ? null : tmp;
		}
	}

	public class RenameDialog extends JDialog {
		private static final long serialVersionUID = 1L;
		private JTextField textField;
		private final String currentName;
		private Action close = new AbstractAction("OK"){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				// Keeping the current name closes the dialog without calling checkName. Any other
				// text must pass checkName before the dialog closes.
				if (currentName.equals(textField.getText()))
					dispose();
				else if (checkName(textField.getText()))
					dispose();
			}
		};
		
		public RenameDialog(MoolloyFrame parent, String text, String title, String currentName){
			super(parent, title, true);
			this.currentName = currentName; 
			
			// Text
			JLabel label = new JLabel(text);
			
			// Text field
			textField = new JTextField();
			textField.addActionListener(close);
			textField.setMaximumSize(new Dimension(400,textField.getPreferredSize().height));
			textField.setText(currentName);
			// The current name starts fully selected, so typing replaces it outright.
			textField.selectAll();

			// Buttons
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					textField.setText("");
					dispose();
				}
			});
			int pad = 6;
			JButton ok = new JButton(close);
			Box buttonBox = Box.createHorizontalBox();
			buttonBox.add(Box.createGlue());
			buttonBox.add(cancel);
			buttonBox.add(ok);
			
			// Label and text field
			Box labelBox = Box.createHorizontalBox();
			labelBox.add(label);
			labelBox.add(Box.createHorizontalStrut(30));
			Box dialogBox = Box.createVerticalBox();
			dialogBox.add(labelBox);
			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(textField);
			dialogBox.add(Box.createVerticalStrut(pad));

			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(buttonBox);
			int side = 10;
			dialogBox.setBorder(new EmptyBorder(side,side,side,side));
			setResizable(false);
			setContentPane(dialogBox);
			pack();
			setLocationRelativeTo(parent);
		}
		
		public String getString(){
			String tmp = textField.getText();
			return (tmp.equals("")) ? null : tmp;
		}
	}
	
	public class NewDomainDialog extends JDialog {
		private static final long serialVersionUID = 1L;

		private JTextField nameField;
		private JTextField binField;
		JList list;
		private DefaultListModel listModel;
		private DomainModel toReturn;  
		
		/**
		 * Adds one value name to the pending list only after checkName accepts it, then clears the
		 * field for the next one. Enter in the field fires this same action.
		 */
		Action add = new AbstractAction("Add") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				if (!checkName(binField.getText()))
					return;
				listModel.addElement(binField.getText());
				binField.setText("");				
			}
		};
		
		Action remove = new AbstractAction("Remove") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				// Removes every selected entry. With nothing selected, getSelectedValue is null
				// and the list is left as it is.
				if (list.getSelectedValue() != null)
					for (Object val : list.getSelectedValues()){
							listModel.removeElement(val);
					}
			}
		};
		
		public NewDomainDialog(MoolloyFrame parent) {
			super(parent, "Add Domain", true);
			
			// Top label
			JLabel label = new JLabel("Enter the name of the domain:");
			
			// Top text field
			nameField = new JTextField();
			nameField.setMaximumSize(new Dimension(400,nameField.getPreferredSize().height));

			// bin text field
			binField = new JTextField();
			binField.setMaximumSize(new Dimension(400,binField.getPreferredSize().height));
			binField.addActionListener(add);


			// Buttons
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// A null result tells the caller the domain was cancelled.
					toReturn = null;
					dispose();
				}
			});
			JButton ok = new JButton("OK");
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(!checkName(nameField.getText()))
						return;
					// Builds the domain only after its name is accepted, attaching it to the
					// root's mappings. The pending values are added in list order.
					toReturn = new DomainModel(nameField.getText(), ((ProjectTreeModel)getModel()).root.mappings);
					for (Object o : listModel.toArray())
						toReturn.addBin((String)o);
					dispose();
				}
			});

			// List
			listModel = new DefaultListModel();
			list = new JList(listModel);
			JScrollPane scrollPane = new JScrollPane(list);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			// Buttons 2
			JButton addB = new JButton(add);
			JButton removeB = new JButton(remove);

			// Add and remove
			int pad = 6;
			Box arBox = Box.createVerticalBox();
			arBox.add(binField);
			arBox.add(addB);
			arBox.add(removeB);
			arBox.add(Box.createGlue());
			
			// List and add / remove
			Box listBox = Box.createHorizontalBox();
			listBox.add(scrollPane);
			listBox.add(Box.createHorizontalStrut(pad));
			listBox.add(arBox);

			// Final ok and cancel
			Box buttonBox = Box.createHorizontalBox();
			buttonBox.add(Box.createGlue());
			buttonBox.add(cancel);
			buttonBox.add(ok);
			
			// Label and text field
			Box labelBox = Box.createHorizontalBox();
			labelBox.add(label);
			labelBox.add(Box.createHorizontalStrut(30));
			Box dialogBox = Box.createVerticalBox();
			dialogBox.add(labelBox);
			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(nameField);
			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(listBox);
			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(buttonBox);
			int side = 10;
			dialogBox.setBorder(new EmptyBorder(side,side,side,side));
			setResizable(false);
			setContentPane(dialogBox);
			pack();
			setLocationRelativeTo(parent);
		}
		
		public DomainModel getDomain(){
			return toReturn;
		}
	}
	
	/**
	 * Lets the user type a new domain value and place it among the existing values. The new entry
	 * is a placeholder in the list whose content is kept equal to name.
	 */
	public class NewBinDialog extends JDialog {
		private static final long serialVersionUID = 1L;
		private DefaultListModel listModel;
		private String name;
		
		public NewBinDialog(DomainModel dom, MoolloyFrame parent) {
			super(parent, "Add domain value", true);
			
			// Top label
			JLabel label = new JLabel("Enter the name of the new value:");
			
			// Top text field
			JTextField textField = new JTextField();
			// Each key release copies the field's text into the placeholder via setText, so the
			// list always shows the text as typed.
			textField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					setText(((JTextField)e.getSource()).getText());
				}
			});
			textField.setMaximumSize(new Dimension(400,textField.getPreferredSize().height));

			// Buttons
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					name = null;
					dispose();
				}
			});
			JButton ok = new JButton("OK");
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});

			// List
			listModel = new DefaultListModel();
			for (Indexed<Option> b : dom.domain().values)
				listModel.addElement(b.object);
			// Appends the placeholder, which is still null at this point, after the existing
			// values. Its default position is therefore last.
			listModel.addElement(name);				
			JList list = new JList(listModel);
			JScrollPane scrollPane = new JScrollPane(list);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			// Buttons 2
			JButton up = new JButton("Up");
			JButton down = new JButton("Down");
			up.setPreferredSize(down.getPreferredSize());
			up.setMaximumSize(down.getPreferredSize());
			down.setMaximumSize(down.getPreferredSize());
			up.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Finds the placeholder by its current name and swaps it one row up, stopping
					// at row 0.
					int index = listModel.indexOf(name);
					if (index == 0)
						return;
					listModel.remove(index);
					listModel.add(index-1, name);
				}
			});
			down.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					int index = listModel.indexOf(name);
					// Moves the placeholder one row down, stopping at the last row.
					if (index >= listModel.size()-1)
						return;
					listModel.remove(index);
					listModel.add(index+1, name);
				}
			});

			
			// List and up / down
			int pad = 6;
			Box upDownBox = Box.createVerticalBox();
			upDownBox.add(Box.createGlue());
			upDownBox.add(up);
			upDownBox.add(down);
			upDownBox.add(Box.createGlue());
			Box listBox = Box.createHorizontalBox();
			listBox.add(scrollPane);
			listBox.add(Box.createHorizontalStrut(pad));
			listBox.add(upDownBox);

			// Final ok and cancel
			Box buttonBox = Box.createHorizontalBox();
			buttonBox.add(Box.createGlue());
			buttonBox.add(cancel);
			buttonBox.add(ok);
			
			// Label and text field
			Box labelBox = Box.createHorizontalBox();
			labelBox.add(label);
			labelBox.add(Box.createHorizontalStrut(30));
			Box dialogBox = Box.createVerticalBox();
			dialogBox.add(labelBox);
			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(textField);
			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(listBox);
			dialogBox.add(Box.createVerticalStrut(pad));
			dialogBox.add(buttonBox);
			int side = 10;
			dialogBox.setBorder(new EmptyBorder(side,side,side,side));
			setResizable(false);
			setContentPane(dialogBox);
			pack();
			setLocationRelativeTo(parent);
		}
		
		public String getText() {
			return name;
		}
		
		/**
		 * Swaps the placeholder for the typed text at the same index, so each keystroke keeps the
		 * position the user chose. The lookup uses the previous name, null before the first key
		 * and again once the text is erased.
		 */
		private void setText(String text) {
			int index = listModel.indexOf(name);
			listModel.remove(index);
			name = text.equals("") ? null : text;
			listModel.add(index, name);
		}
		
		/**
		 * Reports where the placeholder sits now. For example, with values low and high, the
		 * placeholder starts at 2; one Up press followed by typing mid gives low, mid, high, and
		 * this returns 1.
		 */
		public int getIndex() {
			return listModel.indexOf(name);
		}
	}
}
