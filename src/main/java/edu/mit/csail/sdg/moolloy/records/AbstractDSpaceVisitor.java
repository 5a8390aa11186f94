package edu.mit.csail.sdg.moolloy.records;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ReferenceEquality;

/**
 * The Visitor Pattern used to enable different modules access to the DSpace object.
 * Note that except for the visit(DSpace ds) and visit(Range d) methods, all others are no-ops.
 */
@ReferenceEquality
public abstract class AbstractDSpaceVisitor
extends StandardObjectImpl
implements DSpaceVisitor {

	public void visit( final DSpaceElement d ) { }

	/**
	 * Walks metrics, domains, decisions and constraints, in that order. A subclass that overrides
	 * this must call super to keep the traversal.
	 */
	public void visit( final DSpace ds ) {
		for( Metric m : ds.metrics )
			m.accept(this);
		for( Range d : ds.domains )
			d.accept(this);
		for( Decision v : ds.dvars )
			v.accept(this);
    for( Constraint c : ds.constraints)
      c.accept(this);
	}
	/**
	 * Descends into every option of the range.
	 */
	public void visit( final Range d ) {
		for( Indexed<Option> ival : d.values)
			ival.object.accept(this);
	}
	public void visit( final Decision v ) { }
	public void visit( final Option d ) { }
	public void visit( final Metric d ) { }
  public void visit( final Constraint c ) { }
}
