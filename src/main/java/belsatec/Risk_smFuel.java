/*
 * Maps the LOR option of an assignment to 0.95 raised to the power 2 when its name is "yes", and
 * to the power 4 otherwise.
 */
package belsatec;

import edu.mit.csail.sdg.moolloy.records.Assignment;
import edu.mit.csail.sdg.moolloy.records.Function;
import edu.mit.csail.sdg.moolloy.records.Option;

public class Risk_smFuel implements Function {
	   @Override public Double value(Assignment x) {
	       Option lor = x.get("LOR");
	       double mult;
	       
	       // Any other name, including a different case of "yes", takes the else branch: 0.95^4 ≈
	       // 0.8145 against 0.9025.
	       if (lor.name.equals("yes")){
	    	   mult = 2;
	       }	       
	       else{
	    	   mult = 4;
	       }
	       
	       return Math.pow(0.95,mult);
	   }

	   @Override public boolean repOk() {return true;}
	   @Override public String toString() {
	      return this.getClass().getCanonicalName();
	   }
	}
