/*
 * Rates an assignment's crew split as a product of 0.9 factors starting from 1.0, so the result is
 * 1.0, 0.9 or 0.81.
 */
package belsatec;

import edu.mit.csail.sdg.moolloy.records.Assignment;
import edu.mit.csail.sdg.moolloy.records.Function;

public class CrewRisk implements Function {
	   @Override public Double value(Assignment x) {
	      int lmCrew = Integer.parseInt(x.get("lmCrew").name);//No of astronauts in LM 
	      int cmCrew = Integer.parseInt(x.get("cmCrew").name);//No of astronauts in CM 
	      double risk=1.0;
	      // Both factors can apply, e.g. lmCrew 1 and cmCrew 1 gives 0.81.
	      if(cmCrew-lmCrew==0){
	    	  risk*=0.9;
	      }
	      
	      if(lmCrew == 1){
	    	  risk*=0.9;
	      }
	      
	      return risk;
	   }

	   @Override public boolean repOk() {return true;}
	   @Override public String toString() {
	      return this.getClass().getCanonicalName();
	   }
	}
