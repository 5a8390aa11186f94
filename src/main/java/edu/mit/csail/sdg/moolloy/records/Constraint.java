/*
 * Holds one named constraint as text plus row data, and turns the text into a Kodkod formula on
 * demand. getKodkodFormula parses constraintString with a ConstraintBuilder on the first call and
 * caches the result. Later calls return that first formula, whatever visitor they pass.
 */
package edu.mit.csail.sdg.moolloy.records;

import edu.mit.csail.sdg.moolloy.cparser.ConstraintBuilder;
import edu.mit.csail.sdg.moolloy.gui.ConstraintModel;
import edu.mit.csail.sdg.moolloy.solver.kodkod.KodkodVisitor2;

import java.util.Map;

import kodkod.ast.Formula;

public class Constraint  implements DSpaceElement {

	public final String name;
	public final String constraintString;
	public final int rowOp;
	public final boolean active;
	public final Map<Integer, String> constraintData;
	private Formula kkFormula = null;
	private final boolean debugOutput = true;

  /**
   * ConstraintLoader reaches this no-argument form through reflection; it leaves constraintData
   * null.
   */
  public Constraint() {
    name="Manually_written_constraint";
    constraintData = null;
    constraintString = "";
    active = true;
    rowOp = 0;
  }

	public Constraint (final ConstraintModel cModel) {
	  name = cModel.getName();
		constraintData = cModel.getConstraintData();
		constraintString = cModel.getConstraintString();
		rowOp = cModel.getOperatorOption();
		active = cModel.getActive();
	}

	public Constraint(final String name, 	final Map<Integer, String> constraintData, final String constraintString, final int rowOp, final boolean active) {

		this.name = name;
		this.constraintData = constraintData;
		this.constraintString = constraintString;
		this.rowOp = rowOp;
		this.active = active;
	}	

	/**
	 * Parsing uses the visitor's DSpace information, so that information must be ready before the
	 * first call.
	 */
	public Formula getKodkodFormula(final KodkodVisitor2 kkv) {

		if (kkFormula == null) {
			if (debugOutput)
				System.out.println("Will try to parse constraint " + name + ": " + constraintString);
      final ConstraintBuilder cb = new ConstraintBuilder(constraintString, kkv, kkv.getDSpaceInformation());
		  kkFormula = cb.getKodkodFormula();		
  	    if (debugOutput)
  	        System.out.println(cb.getKodkodFormula().toString());
		}


		return kkFormula;
	}

	/**
	 * Double dispatch: the visitor's visit(Constraint) overload runs.
	 */
	public final void accept( final DSpaceVisitor v )
	{ v.visit(this); }

	public final String getName()
	{ return this.name; }

	public final Map<Integer, String> getConstraintData() { return this.constraintData; }

}
