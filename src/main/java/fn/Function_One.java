/*
 * Function that returns the constant 3.5 for every assignment, ignoring its argument, and names
 * itself by its canonical class name in toString.
 */
package fn;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.moolloy.records.Assignment;
import edu.mit.csail.sdg.moolloy.records.Function;

public class Function_One extends StandardObjectImpl implements Function {

	@Override
	public Double value(Assignment o) {
		return 3.5;
	}

	@Override
	public String toString() {
	return getClass().getCanonicalName();
	}
}
