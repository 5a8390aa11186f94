/*
 * Function that scores an assignment 1.0 when the option it holds for "Astronauts" equals, under
 * Option.equals, the option it holds for "Stages", and 0.0 otherwise. toString gives the canonical
 * class name.
 */
package fn.moon;

import edu.mit.csail.sdg.contractor.StandardObjectImplNF;
import edu.mit.csail.sdg.moolloy.records.Assignment;
import edu.mit.csail.sdg.moolloy.records.Function;
import edu.mit.csail.sdg.moolloy.records.Option;

public class F1 extends StandardObjectImplNF implements Function {

	@Override
	public Double value(Assignment o) {
		final Option op1 = o.get("Astronauts");
		final Option op2 = o.get("Stages");
		if (op1.equals(op2)) {
			return 1.0;
		} else {
			return 0.0;
		}
	}

	@Override
	public String toString() {
	return getClass().getCanonicalName();
	}
}
