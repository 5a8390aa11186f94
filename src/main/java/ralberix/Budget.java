/*
 * Builds a Kodkod constraint on each pair of consecutive years: for a year y1 and its successor
 * y2, the summed costs of the seventeen decisions over those two years must be at most 30. Every
 * relation is fetched from the KodkodVisitor2 by a RelKind prefix plus a name, so these names must
 * match the relations the visitor created for the problem. Each decision relation is joined with
 * the solution's year relation, narrowed to y1 and y2, and mapped through its cost lookup. The
 * seventeen sums are then added, and the result is wrapped in a universally quantified implication
 * over the Year options.
 */
package ralberix;

import edu.mit.csail.sdg.moolloy.records.Constraint;
import edu.mit.csail.sdg.moolloy.solver.kodkod.KodkodVisitor2;
import edu.mit.csail.sdg.moolloy.solver.kodkod.RelKind;

import kodkod.ast.Expression;
import kodkod.ast.Formula;
import kodkod.ast.IntConstant;
import kodkod.ast.Relation;
import kodkod.ast.Variable;

public class Budget extends Constraint {
	@Override
	public Formula getKodkodFormula(KodkodVisitor2 kkv) {

		Relation Years = kkv.getRelation(RelKind.RangeOptions.prefix() + "Year");
		// y1 and y2 are free variables here and only become bound by the forAll in the return
		// statement, so every expression built from them must end up inside that quantifier.
		Variable y1 = Variable.unary("y1");
		Variable y2 = Variable.unary("y2");

		Relation RangeSoln_Year = kkv.getRelation(RelKind.RangeSoln.prefix() + "Year");
		// Cost lookups use the DecisionMetricLookup prefix and the decision relations below use
		// the Decision prefix. Each cost lookup pairs with the decision of the same name in e1 to
		// e17, so adding a decision needs one relation of each kind, an expression and a term in
		// f1.
		Relation CLARREO_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "CLARREO_Cost");
		Relation GPSRO_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "GPSRO_Cost");
		Relation SMAP_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "SMAP_Cost");
		Relation ICESat_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "ICESat_Cost");
		Relation DESDynl_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "DESDynl_Cost");
		Relation XOVWM_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "XOVWM_Cost");
		Relation HyspIRI_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "HyspIRI_Cost");
		Relation ASCENDS_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "ASCENDS_Cost");
		Relation SWOT_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "SWOT_Cost");
		Relation GEOCAPE_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "GEOCAPE_Cost");
		Relation ACE_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "ACE_Cost");
		Relation LIST_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "LIST_Cost");
		Relation PATH_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "PATH_Cost");
		Relation GRACE_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "GRACE_Cost");
		Relation SCLP_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "SCLP_Cost");
		Relation GACM_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "GACM_Cost");
		Relation Winds_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + "Winds_Cost");

		Relation clarreo = kkv.getRelation(RelKind.Decision.prefix() + "CLARREO");
		Relation gpsro = kkv.getRelation(RelKind.Decision.prefix() + "GPSRO");
		Relation smap = kkv.getRelation(RelKind.Decision.prefix() + "SMAP");
		Relation icesat = kkv.getRelation(RelKind.Decision.prefix() + "ICESat");
		Relation desdynl = kkv.getRelation(RelKind.Decision.prefix() + "DESDynl");
		Relation xovwm = kkv.getRelation(RelKind.Decision.prefix() + "XOVWM");
		Relation hyspiri = kkv.getRelation(RelKind.Decision.prefix() + "HyspIRI");
		Relation ascends = kkv.getRelation(RelKind.Decision.prefix() + "ASCENDS");
		Relation swot = kkv.getRelation(RelKind.Decision.prefix() + "SWOT");
		Relation geocape = kkv.getRelation(RelKind.Decision.prefix() + "GEOCAPE");
		Relation ace = kkv.getRelation(RelKind.Decision.prefix() + "ACE");
		Relation list = kkv.getRelation(RelKind.Decision.prefix() + "LIST");
		Relation path = kkv.getRelation(RelKind.Decision.prefix() + "PATH");
		Relation grace = kkv.getRelation(RelKind.Decision.prefix() + "GRACE");
		Relation sclp = kkv.getRelation(RelKind.Decision.prefix() + "SCLP");
		Relation gacm = kkv.getRelation(RelKind.Decision.prefix() + "GACM");
		Relation winds = kkv.getRelation(RelKind.Decision.prefix() + "Winds");

		// Expressions to represent the decision for this decision (e.g., CLARREO=1)
		//  in relevant years and total cost.
		// Only the values for the years y1 and y2 are kept.
		Expression e1 = clarreo.join(RangeSoln_Year).intersection(y1.union(y2)).join(CLARREO_Cost);
		Expression e2 = gpsro.join(RangeSoln_Year).intersection(y1.union(y2)).join(GPSRO_Cost);
		Expression e3 = smap.join(RangeSoln_Year).intersection(y1.union(y2)).join(SMAP_Cost);
		Expression e4 = icesat.join(RangeSoln_Year).intersection(y1.union(y2)).join(ICESat_Cost);
		Expression e5 = desdynl.join(RangeSoln_Year).intersection(y1.union(y2)).join(DESDynl_Cost);
		Expression e6 = xovwm.join(RangeSoln_Year).intersection(y1.union(y2)).join(XOVWM_Cost);
		Expression e7 = hyspiri.join(RangeSoln_Year).intersection(y1.union(y2)).join(HyspIRI_Cost);
		Expression e8 = ascends.join(RangeSoln_Year).intersection(y1.union(y2)).join(ASCENDS_Cost);
		Expression e9 = swot.join(RangeSoln_Year).intersection(y1.union(y2)).join(SWOT_Cost);
		Expression e10 = geocape.join(RangeSoln_Year).intersection(y1.union(y2)).join(GEOCAPE_Cost);
		Expression e11 = ace.join(RangeSoln_Year).intersection(y1.union(y2)).join(ACE_Cost);
		Expression e12 = list.join(RangeSoln_Year).intersection(y1.union(y2)).join(LIST_Cost);
		Expression e13 = path.join(RangeSoln_Year).intersection(y1.union(y2)).join(PATH_Cost);
		Expression e14 = grace.join(RangeSoln_Year).intersection(y1.union(y2)).join(GRACE_Cost);
		Expression e15 = sclp.join(RangeSoln_Year).intersection(y1.union(y2)).join(SCLP_Cost);
		Expression e16 = gacm.join(RangeSoln_Year).intersection(y1.union(y2)).join(GACM_Cost);
		// f1 below turns each expression into an integer with sum() and adds all seventeen in a
		// right-nested chain, so the order of the terms does not change the total compared with
		// 30. With years A, B and C, where B follows A and C follows B, the returned formula
		// constrains the pairs (A,B) and (B,C). The pair (A,C), and any other pair, satisfies it
		// vacuously because f2 is false for it.
		Expression e17 = winds.join(RangeSoln_Year).intersection(y1.union(y2)).join(Winds_Cost);

		// Now construct a formula to be satisfied.
		Formula f1 = e1.sum().plus(
				e2.sum().plus(
				e3.sum().plus(
				e4.sum().plus(
				e5.sum().plus(
				e6.sum().plus(
				e7.sum().plus(
				e8.sum().plus(
				e9.sum().plus(
				e10.sum().plus(
				e11.sum().plus(
				e12.sum().plus(
				e13.sum().plus(
				e14.sum().plus(
				e15.sum().plus(
				e16.sum().plus(
				e17.sum()))))))))))))))))
				.lte(IntConstant.constant(30));

		// Now quantify over every successive year pair, constraining the
		// combined cost of the pair to at most 30.
		
		//quantify over the next pair in the relation (y1,next)
		//and constrain f1 appropriately (next part).
		Relation nextRel = kkv.getNextRelation();

		//create a formula (y1 is succeeded by y2)
		Formula f2 = y1.join(nextRel).eq(y2);

		//now add the implication and quantify over all year pairs
		return f2.implies(f1).forAll(y1.oneOf(Years).and(y2.oneOf(Years)));
		}
}
