/*
 * A Swing editor window for a design-space project, with the project tree on the left and table
 * editors opened as internal frames on a desktop pane on the right. File actions read and write
 * the project as XML through visitor writers, and export it to two fixed-name files. Solve runs
 * three threads joined by two queues: APISolver turns the model into solutions, Measurer scores
 * them into MoolloySolutions, and PassThroughFilter reports interim sets to an observer that
 * updates the solution view on the event thread. The static frameCounter is shared by all windows,
 * and closing the last one ends the process. load must run before any action that reads tree.
 */
package edu.mit.csail.sdg.moolloy.gui;

import edu.mit.csail.sdg.moolloy.records.DSpace;
import edu.mit.csail.sdg.moolloy.records.DSpaceInformation;
import edu.mit.csail.sdg.moolloy.records.Metric;
import edu.mit.csail.sdg.moolloy.records.MoolloySolution;
import edu.mit.csail.sdg.moolloy.records.OPNWriter;
import edu.mit.csail.sdg.moolloy.records.OpSatWriter;
import edu.mit.csail.sdg.moolloy.records.XMLReader;
import edu.mit.csail.sdg.moolloy.records.XMLWriter;
import edu.mit.csail.sdg.moolloy.solver.Measurer;
import edu.mit.csail.sdg.moolloy.solver.MoolloyOptions;
import edu.mit.csail.sdg.moolloy.solver.PassThroughFilter;
import edu.mit.csail.sdg.moolloy.solver.kodkod.APISolver;
import edu.mit.csail.sdg.moolloy.solver.kodkod.KodkodVisitor2;
import edu.mit.csail.sdg.moolloy.solver.normalizer.ApplyNormalization;
import edu.mit.csail.sdg.moolloy.solver.normalizer.DeriveNormalization;
import edu.mit.csail.sdg.moolloy.solver.normalizer.Normalization;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import kodkod.engine.Solution;

public class MoolloyFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	JScrollPane scrollPane;
	ProjectTree tree;
	JDesktopPane desktopPane;
	JSplitPane splitPane;
	/**
	 * The internal frame last activated, or null; new frames are placed relative to it, and it is
	 * cleared when that frame is deactivated.
	 */
	JInternalFrame focused;
	JMenuBar appMenuBar;
	JFileChooser fileChooser;
	Action newProject;
	Action load;
	Action save;
	Action saveAs;
	Action saveAsOPN;
	Action saveAsOpSat;
	/**
	 * Built once in the constructor and shared by the Solve menu item and the Solve button.
	 */
	final Action solve;
	final Action normalize;
	/**
	 * An empty name means the project has never been saved here, so Save falls back to Save as.
	 */
	public String filename;
	public String absolutePath;
	/**
	 * Always this window; lets the anonymous actions name the window without MoolloyFrame.this.
	 */
	MoolloyFrame currentMoolloyFrame;
	/**
	 * Set once a file has been loaded into this window; after that, Open puts each further file in
	 * a new window.
	 */
	boolean alreadyOpenedProject;
	/**
	 * these options will be used for solving
	 */
	private MoolloyOptions options;

	/**
	 * Builds every action, the menus and the layout. tree stays null until load is called, so load
	 * must follow construction before Save, Solve or the close handler can run.
	 */
	@SuppressWarnings("serial")
	public MoolloyFrame() {
		super("Moolloy");
		scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(200, 640));
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		focused = null; // no focused frame at first

		appMenuBar = new JMenuBar();
		
		fileChooser = new JFileChooser();

		// Opens a separate window with an empty project and leaves this one as it is; that
		// window's constructor raises frameCounter.
		newProject = new AbstractAction("New") {
			public void actionPerformed(ActionEvent e) {
				MoolloyFrame frame = new MoolloyFrame();
				ProjectTreeModel proj = new ProjectTreeModel("Project");
				frame.load(proj);
				frame.setVisible(true);
			}
		};
		
		filename = "";
		absolutePath = "";
		currentMoolloyFrame = this;
		alreadyOpenedProject = false;
		options = new MoolloyOptions();

		load = new AbstractAction("Open...") {
			public void actionPerformed(ActionEvent e) {
				int returnVal = fileChooser.showOpenDialog(MoolloyFrame.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					final String filename = fileChooser.getSelectedFile().getName();
					final String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
					System.out.println("attempting to read from " + filename);
					final DSpace dspace = XMLReader.read(absolutePath, filename);
					System.out.println("Metrics:      " + dspace.metrics.size());
					System.out.println("Decisions:    " + dspace.dvars.size());
					System.out.println("State space:  " + dspace.stateSpaceSize());
					assert (dspace.repOk());
					
					// Chooses where the file opens. A window fresh from main with no edits loads
					// the file into itself and sets alreadyOpenedProject, so a second Open, or an
					// Open after any edit, creates a new window instead.
					if(alreadyOpenedProject || ((ProjectTreeModel) tree.getModel()).dataChanged)
					{
						// Puts the window building on the event queue, so it runs after this
						// handler returns.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								ProjectTreeModel proj = new ProjectTreeModel(dspace.name);
								MoolloyFrame frame = new MoolloyFrame();
								proj.load(dspace);
								frame.load(proj);
								// Reset after loading, so a freshly read project starts with no
								// unsaved changes and closes without a prompt.
								proj.dataChanged = false;
								frame.setTitle("Moolloy - " + absolutePath);
								frame.filename = filename;
								frame.absolutePath = absolutePath;
								frame.setVisible(true);
							}
						});

					}
					else
					{
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								ProjectTreeModel proj = new ProjectTreeModel(dspace.name);
								proj.load(dspace);
								currentMoolloyFrame.load(proj);
								proj.dataChanged = false;
								currentMoolloyFrame.setTitle("Moolloy - " + absolutePath);
								currentMoolloyFrame.filename = filename;
								currentMoolloyFrame.absolutePath = absolutePath;
								alreadyOpenedProject = true;
							}
						});
					}
					}
			}
		};

		// Writes back to the file last opened or saved. Without a name it hands off to Save as,
		// which asks for one.
		save = new AbstractAction("Save") {
			public void actionPerformed(ActionEvent e) {
				if (filename.equals(""))
					saveAs.actionPerformed(null);
				else {
					try {
						System.out.println("attempting to save to " + filename);
						// FileWriter throws right away when the file cannot be opened. Errors
						// during writing surface only through checkError after close.
						PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(absolutePath)));
						XMLWriter xmlv = new XMLWriter(out);
						ProjectTreeModel ptm = (ProjectTreeModel) tree.getModel();
						// The XMLWriter visitor walks the whole DSpace from the tree root. Its
						// flush has to come before close, or buffered output is lost.
						ptm.root.getDSpace().accept(xmlv);
						xmlv.flush();
						out.close();
						// PrintWriter keeps its write errors to itself until asked.
						if (out.checkError())
							throw new IOException("Could not write " + absolutePath);
						((ProjectTreeModel)tree.getModel()).dataChanged = false;
					} catch (IOException e1) {
						e1.printStackTrace();
						showSaveError(e1);
					}
				}
			}
		};
		
		saveAs = new AbstractAction("Save as...") {
			public void actionPerformed(ActionEvent e) {
				int returnVal = fileChooser.showSaveDialog(MoolloyFrame.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// Name and path are updated before writing, so after a failed write a later
					// Save still targets the newly chosen file.
					filename = fileChooser.getSelectedFile().getName();
					absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
					try {
						System.out.println("attempting to save to " + filename);
						PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(absolutePath)));
						XMLWriter xmlv = new XMLWriter(out);
						ProjectTreeModel ptm = (ProjectTreeModel) tree.getModel();
						ptm.root.getDSpace().accept(xmlv);
						xmlv.flush();
						out.close();
						if (out.checkError())
							throw new IOException("Could not write " + absolutePath);
						// The title shows only the file name here, while Open shows the full path.
						currentMoolloyFrame.setTitle("Moolloy - " + filename);
						((ProjectTreeModel)tree.getModel()).dataChanged = false;
					} catch (IOException e1) {
						e1.printStackTrace();
						showSaveError(e1);
					}
				}
			}
		};
		
		saveAsOPN = new AbstractAction("Save as OPN") {
			public void actionPerformed(ActionEvent e) {
				try {
					// Written to a fixed relative name in the working directory without a dialog.
					// filename and the unsaved flag stay as they are.
					String opnfilename = "save.opn";
					System.out.println("attempting to save to " + opnfilename);
					PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(opnfilename)));
					OPNWriter xmlv = new OPNWriter(out);
					ProjectTreeModel ptm = (ProjectTreeModel) tree.getModel();
					ptm.root.getDSpace().accept(xmlv);
					xmlv.flush();
					out.close();
					if (out.checkError())
						throw new IOException("Could not write " + opnfilename);
				} catch (IOException e1) {
					e1.printStackTrace();
					showSaveError(e1);
				}
			}
		};
		
		saveAsOpSat = new AbstractAction("Save as OpSat") {
			public void actionPerformed(ActionEvent e) {
				try {
					// Same fixed-name pattern as the OPN export, using the OpSat writer instead.
					String opsatfname = "save.opsat";
					System.out.println("attempting to save to " + opsatfname);
					PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(opsatfname)));
					OpSatWriter xmlv = new OpSatWriter(out);
					ProjectTreeModel ptm = (ProjectTreeModel) tree.getModel();
					ptm.root.getDSpace().accept(xmlv);
					xmlv.flush();
					out.close();
					if (out.checkError())
						throw new IOException("Could not write " + opsatfname);
				} catch (IOException e1) {
					e1.printStackTrace();
					showSaveError(e1);
				}
			}
		};

		solve = new AbstractAction("Solve") {
			public void actionPerformed(ActionEvent e) {
				// possible carries raw solutions from the solver to the measurer, and measured
				// carries scored ones to the filter. Both queues are unbounded.
				BlockingQueue<Solution> possible = new LinkedBlockingQueue<Solution>();
				BlockingQueue<MoolloySolution> measured = new LinkedBlockingQueue<MoolloySolution>();
				DSpace dspace = ((ProjectTreeModel) tree.getModel()).root.getDSpace();
				assert (dspace.repOk());
				System.out.println("Metrics:      " + dspace.metrics.size());
				System.out.println("Decisions:    " + dspace.dvars.size());
				System.out.println("State space:  " + dspace.stateSpaceSize());
				DSpaceInformation dsi = new DSpaceInformation(dspace);
				// The visitor walks the DSpace to build the solver input and collect the metrics.
				// The copy is what both the measurer and the solution table receive.
				KodkodVisitor2 kkv2 = new KodkodVisitor2(dsi);
				dspace.accept(kkv2);
				final ArrayList<Metric> metrics = new ArrayList<Metric>(kkv2.getMetrics());
				// Both are Threads started here, so the handler returns at once. Each click starts
				// a new set of threads and a new SolutionFrame.
				Thread solver = new APISolver(kkv2, possible, options);
				Thread measurer = new Measurer(metrics, dspace.dvars, possible, measured);
				solver.start();
				measurer.start();
				final SolutionModel m = new SolutionModel(metrics);
				final SolutionFrame frame = new SolutionFrame(tree.getModel().getRoot().toString(), m);
				frame.setVisible(true);
				// pushes each intermediate set of solutions into the solution view
				PassThroughFilter.PFObserver observer = new PassThroughFilter.PFObserver() {
					// Called on the filter's thread. The set is copied there, so later changes to
					// it do not reach the view, and the table model is changed only on the event
					// thread.
					public void update(Set<MoolloySolution> intermediateResult) {
						final ArrayList<MoolloySolution> copy = new ArrayList<MoolloySolution>(intermediateResult);
						frame.solutions = copy;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								m.setSolutions(copy);
							}
						});
					}
				};
				PassThroughFilter filter = new PassThroughFilter(measured, observer);
				filter.start();
			}
		};

		// Derives a normalization from the current DSpace, applies it to get a new DSpace, and
		// prints the result. The project tree and file are left unchanged.
		normalize = new AbstractAction("Normalize") {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Normalize!");
				DSpace dspace = ((ProjectTreeModel) tree.getModel()).root.getDSpace();
				assert (dspace.repOk());
				DeriveNormalization deriver = new DeriveNormalization();
				Normalization n = deriver.derive(dspace);
				ApplyNormalization a = new ApplyNormalization(n);
				DSpace normalizedDSpace = a.apply(dspace);
				System.out.println(normalizedDSpace);
			}
		};
		
		// Copies the check box state into options. The source is cast to JCheckBoxMenuItem, so
		// this action works only when fired from such an item.
		pointsOnly = new AbstractAction("all solutions per point") {
			public void actionPerformed(ActionEvent e) {
				JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
				options.setAllSolutionsPerPoint(item.isSelected());
			}
		};
		
		// Same pattern as the option above, for symmetry breaking.
		useSymmetryBreaking = new AbstractAction("use Symmetry-Breaking") {
			public void actionPerformed(ActionEvent e) {
				JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
				options.setUseSymmetryBreaking(item.isSelected());
			}
		};

		fileMenu = new JMenu("File");
		fileMenu.add(new JMenuItem(newProject));
		fileMenu.add(new JMenuItem(load));
		fileMenu.add(new JMenuItem(save));
		fileMenu.add(new JMenuItem(saveAs));
		
		fileMenu.add(new JMenuItem(saveAsOPN));
		fileMenu.add(new JMenuItem(saveAsOpSat));
		
		fileMenu.add(new JMenuItem(normalize));
		fileMenu.add(new JMenuItem(solve));
		appMenuBar.add(fileMenu);
		optionsMenu = new JMenu("Options");
		optionsMenu.add(new JCheckBoxMenuItem(pointsOnly));
		optionsMenu.add(new JCheckBoxMenuItem(useSymmetryBreaking));
		appMenuBar.add(optionsMenu);

		desktopPane = new JDesktopPane();

		setJMenuBar(appMenuBar);

		// Left column: the tree's scroll pane above the Solve button. A wide maximum with a fixed
		// height of 40 lets the button stretch across the box without growing taller.
		Box b = Box.createVerticalBox();
		b.add(scrollPane);

		JButton solveButton = new JButton(solve);
		solveButton.setPreferredSize(new Dimension(200, 40));
		solveButton.setMaximumSize(new Dimension(2000, 40));
		b.add(solveButton);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, b, desktopPane);
		setContentPane(splitPane);
		desktopPane.setPreferredSize(new Dimension(640, 640));

		// The frame does nothing on close by itself; the window listener below decides whether to
		// close.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		pack();
		// One increment per window built, matched by one decrement when a window is disposed.
		frameCounter++;
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// With unsaved changes, Cancel or closing the dialog keeps the window open. Yes
				// saves through Save as and closes once that saved, and No closes without saving.
				if (((ProjectTreeModel) tree.getModel()).dataChanged) {
					int choice = JOptionPane.showConfirmDialog(MoolloyFrame.this, "Save changes before closing?",
							"Close window - Moolloy", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION)
						return;
					else if (choice == JOptionPane.YES_OPTION) {
						saveAs.actionPerformed(null);
						// Save as clears the flag only when it saved; a cancelled file dialog or a
						// failed write keeps the window open.
						if (((ProjectTreeModel) tree.getModel()).dataChanged)
							return;
					}
				}
				// Runs only when there were no unsaved changes, the user chose No, or Save as
				// cleared the flag.
				MoolloyFrame.this.setVisible(false);
				MoolloyFrame.this.dispose();
				frameCounter--;
				// Reaching zero means the last open window was closed, so the JVM exits.
				if (frameCounter == 0)
					System.exit(0);
			}
		});
	}

	/**
	 * Starts the editor with an empty project, as File > New does.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MoolloyFrame frame = new MoolloyFrame();
				frame.load(new ProjectTreeModel("Project"));
				frame.setVisible(true);
			}
		});
	}

	/** Tells the user that a save or an export did not reach the file. */
	void showSaveError(IOException e) {
		JOptionPane.showMessageDialog(this, "Could not save:\n" + e.getMessage(), "Save",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shared by all windows and changed only in the constructor and the close handler, both of
	 * which run on the event thread.
	 */
	static int frameCounter = 0;
	/**
	 * Pixel step for cascading internal frames. With a frame focused at (40, 40) the next opens at
	 * (60, 60); with none focused it opens at (20, 20).
	 */
	static int frameOffset = 20;
	JMenu fileMenu;
	final Action pointsOnly;
	final Action useSymmetryBreaking;
	JMenu optionsMenu;

	/**
	 * Replaces the tree with a new one over the given model and shows it in the scroll pane.
	 */
	public void load(ProjectTreeModel proj) {
		tree = new ProjectTree(proj);
		// getRowCount is read again on each pass, and expanding a row adds its children as new
		// rows, so nested nodes below the root are expanded too.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		scrollPane.setViewportView(tree);
	}

	// opens an internal frame for each node selected in the tree
	public void openAllSelectedPaths() {
		// getSelectionPaths gives null when nothing is selected. Callers must make sure at least
		// one node is selected.
		TreePath[] paths = tree.getSelectionPaths();
		assert (paths != null);
		TreeNode[] selected = new TreeNode[paths.length];
		for (int i = 0; i < selected.length; i++) {
			// The last component of each path is the selected node itself.
			selected[i] = (TreeNode) paths[i].getPathComponent(paths[i].getPathCount() - 1);
		}
		for (TreeNode node : selected) {
				// The checks are separate ifs, not else-ifs, so a node that matches more than one
				// type opens one frame per match.
				if (node instanceof DVarModel) {
					DVarModel pNode = (DVarModel) node;
					JTable table = DVarTable.makeTable(pNode);
					addNewInternalFrame(pNode.getName(), table, getPebbleMenuBar());
				}
				if (node instanceof DomainModel) {
					DomainModel bNode = (DomainModel) node;
					JTable table = new JTable(bNode);
					addNewInternalFrame(bNode.getName(), table, getBinSetMenuBar());
				}
				if (node instanceof MetricModel) {
					MetricModel mNode = (MetricModel) node;
					MetricTable table = new MetricTable(mNode);
					addNewInternalFrame(mNode.getName(), table, getMetricMenuBar());
				}
				if (node instanceof ConstraintModel) {
					ConstraintModel cNode = (ConstraintModel) node;
					JTable table = new JTable(cNode);
					addNewConstraintFrame(cNode.getName(), table, getConstraintMenuBar());
				}
				if (node instanceof FunctionModel) {
					FunctionModel fNode = (FunctionModel) node;
					JTable table = new JTable(fNode);
					addNewInternalFrame(fNode.getName(), table, getFunctionMenuBar());
				}
		}
	}

	@SuppressWarnings("serial")
	public void addNewInternalFrame(String title, final JTable toAdd, JMenuBar m) {
		// getLocation returns a new Point, so translate moves only the new frame's position and
		// not the focused frame.
		Point p = (focused == null) ? new Point(0, 0) : focused.getLocation();
		p.translate(frameOffset, frameOffset);
		JInternalFrame frame = new JInternalFrame(title, true, true, true, true);
		frame.setJMenuBar(m);
		frame.setResizable(true);
		frame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

		JScrollPane scrollPane = new JScrollPane(toAdd);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// The frame is sized from the table's preferred viewport, which pack then uses.
		scrollPane.setPreferredSize(toAdd.getPreferredScrollableViewportSize());
		frame.add(scrollPane);
		frame.setLocation(p);

		frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent e) {
				focused = (JInternalFrame) e.getSource();
			}

			public void internalFrameDeactivated(InternalFrameEvent e) {
				// Ends any edit in progress when the frame loses activation, so a typed value
				// reaches the model before Save or Solve reads it. stopCellEditing can refuse an
				// invalid value, in which case the edit stays open.
				if (toAdd.isEditing()) {
					TableCellEditor tce = toAdd.getCellEditor();
					if (tce != null)
						tce.stopCellEditing();
				}
				// Cleared only when it still points at this frame, so a frame activated in the
				// meantime is kept.
				if (focused == e.getSource())
					focused = null;
			}
		});

		frame.pack();
		desktopPane.add(frame);
		frame.setVisible(true);
	}

	@SuppressWarnings("serial")
	public void addNewConstraintFrame(String title, final JTable toAdd, JMenuBar m) {
		Point p = (focused == null) ? new Point(0, 0) : focused.getLocation();
		p.translate(frameOffset, frameOffset);
		JInternalFrame frame = new JInternalFrame(title, true, true, true, true);
		frame.setLayout(new BorderLayout());
		Container container = frame.getContentPane();
		frame.setJMenuBar(m);
		frame.setResizable(true);
		frame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

		JScrollPane scrollPane = new JScrollPane(toAdd);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(toAdd.getPreferredScrollableViewportSize());

		container.add(scrollPane, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel westPanel = new JPanel();
		final JLabel active = new JLabel("Active: ");
		westPanel.add(active);
		final JCheckBox activeCheckBox = new JCheckBox();
		// Set from the model before the listener is attached, so setting the initial state does
		// not write back to the model.
		activeCheckBox.setSelected(((ConstraintModel) toAdd.getModel()).getActive());
		activeCheckBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getSource() == activeCheckBox) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						((ConstraintModel) toAdd.getModel()).setActive(true);
					else
						((ConstraintModel) toAdd.getModel()).setActive(false);
				}
			}
		});
		westPanel.add(activeCheckBox);
		panel.add(westPanel, BorderLayout.WEST);

		JPanel eastPanel = new JPanel();
		final JLabel rowLabel = new JLabel("Rows are connected by: ");
		// The selected index is stored in the model as is: 0 for "or", 1 for "and". Reordering the
		// items changes what the stored values mean.
		final String[] items = { "or", "and" };
		final JComboBox<String> box = new JComboBox<String>(items);
		// Initialized before the listener is added, so the starting selection causes no write.
		box.setSelectedIndex(((ConstraintModel) toAdd.getModel()).getOperatorOption());
		box.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == box) {
					((ConstraintModel) toAdd.getModel()).setOperatorOption(box.getSelectedIndex());
				}
			}
		});
		eastPanel.add(rowLabel);
		eastPanel.add(box);
		panel.add(eastPanel, BorderLayout.EAST);

		container.add(panel, BorderLayout.SOUTH);

		frame.setLocation(p);

		frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent e) {
				focused = (JInternalFrame) e.getSource();
			}

			public void internalFrameDeactivated(InternalFrameEvent e) {
				if (toAdd.isEditing()) {
					TableCellEditor tce = toAdd.getCellEditor();
					if (tce != null)
						tce.stopCellEditing();
				}
				if (focused == e.getSource()) {
					focused = null;
					System.out.println("Type checking the constraint... (maybe in the future)");
				}
			}
		});

		frame.pack();
		desktopPane.add(frame);
		frame.setVisible(true);
	}

	// no menu bar yet
	public JMenuBar getPebbleMenuBar() {
		return null;
	}

	// no menu bar yet
	public JMenuBar getBinSetMenuBar() {
		return null;
	}

	// no menu bar yet
	public JMenuBar getMetricMenuBar() {
		return null;
	}

	// no menu bar yet
	public JMenuBar getConstraintMenuBar() {
		return null;
	}

	// no menu bar yet
	public JMenuBar getFunctionMenuBar() {
		return null;
	}

}
