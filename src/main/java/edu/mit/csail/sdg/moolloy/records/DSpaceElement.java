package edu.mit.csail.sdg.moolloy.records;

public interface DSpaceElement {

	/** In order to accept the dspace visitor, each of these must implement it */
	public void accept( DSpaceVisitor v );
	
	/**
	 * Within each collection of a DSpace, this name must be unique, as checked by hasUniqueNames.
	 */
	public String getName();
	
}
