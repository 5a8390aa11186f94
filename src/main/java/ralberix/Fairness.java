/*
 * Builds a solver formula that caps the combined cost of seventeen decisions at 30 within any two
 * consecutive years. Each decision relation is joined to the year relation to find its year, and
 * that year is kept only if it is one of a pair y1, y2. The kept year is then mapped through that
 * decision's cost lookup, and the seventeen costs are summed. The cap applies only when the
 * visitor's next relation links y1 to y2, and it is quantified over every such pair.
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

/**
 * Holds no fields, so each call to the method below builds a new formula from the relations in the
 * visitor it is given.
 */
public class Fairness extends Constraint {


  /**
   * The visitor must already hold relations under every prefixed name used here, because all of
   * them are fetched before any formula is built.
   */
  @Override
  public Formula getKodkodFormula(KodkodVisitor2 kkv) {
    //add constraint: fairness - total cost over any two consecutive years is at most 30
    Relation Years = kkv.getRelation(RelKind.RangeOptions.prefix()+"Year");
    // These two variables are bound below to single atoms drawn from Years. Together they form the
    // two-year window.
    Variable y1 = Variable.unary("y1");
    Variable y2 = Variable.unary("y2");
    // This relation gives each decision its year. The cost relations fetched next map a year to
    // that decision's cost.
    Relation RangeSoln_Year = kkv.getRelation(RelKind.RangeSoln.prefix()+"Year");
    Relation CLARREO_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"CLARREO_Cost");
    Relation GPSRO_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"GPSRO_Cost");
    Relation SMAP_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"SMAP_Cost");
    Relation ICESat_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"ICESat_Cost");
    Relation DESDynl_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"DESDynl_Cost");
    Relation XOVWM_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"XOVWM_Cost");
    Relation HyspIRI_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"HyspIRI_Cost");
    Relation ASCENDS_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"ASCENDS_Cost");
    Relation SWOT_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"SWOT_Cost");
    Relation GEOCAPE_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"GEOCAPE_Cost");
    Relation ACE_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"ACE_Cost");
    Relation LIST_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"LIST_Cost");
    Relation PATH_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"PATH_Cost");
    Relation GRACE_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"GRACE_Cost");
    Relation SCLP_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"SCLP_Cost");
    Relation GACM_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"GACM_Cost");
    Relation Winds_Cost = kkv.getRelation(RelKind.DecisionMetricLookup.prefix()+"Winds_Cost");
    Relation clarreo = kkv.getRelation(RelKind.Decision.prefix()+"CLARREO");
    Relation gpsro = kkv.getRelation(RelKind.Decision.prefix()+"GPSRO");
    Relation smap = kkv.getRelation(RelKind.Decision.prefix()+"SMAP");
    Relation icesat = kkv.getRelation(RelKind.Decision.prefix()+"ICESat");
    Relation desdynl = kkv.getRelation(RelKind.Decision.prefix()+"DESDynl");
    Relation xovwm = kkv.getRelation(RelKind.Decision.prefix()+"XOVWM");
    Relation hyspiri = kkv.getRelation(RelKind.Decision.prefix()+"HyspIRI");
    Relation ascends = kkv.getRelation(RelKind.Decision.prefix()+"ASCENDS");
    Relation swot = kkv.getRelation(RelKind.Decision.prefix()+"SWOT");
    Relation geocape = kkv.getRelation(RelKind.Decision.prefix()+"GEOCAPE");
    Relation ace = kkv.getRelation(RelKind.Decision.prefix()+"ACE");
    Relation list = kkv.getRelation(RelKind.Decision.prefix()+"LIST");
    Relation path = kkv.getRelation(RelKind.Decision.prefix()+"PATH");
    Relation grace = kkv.getRelation(RelKind.Decision.prefix()+"GRACE");
    Relation sclp = kkv.getRelation(RelKind.Decision.prefix()+"SCLP");
    Relation gacm = kkv.getRelation(RelKind.Decision.prefix()+"GACM");
    Relation winds = kkv.getRelation(RelKind.Decision.prefix()+"Winds");

    // The intersection drops the decision's year unless it equals y1 or y2. An empty result joins
    // to an empty cost, which adds 0 to the sum. For example, if CLARREO falls in y2 with cost 12,
    // e1 yields 12; if it falls in another year, e1 is empty and contributes nothing.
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
    Expression e17 = winds.join(RangeSoln_Year).intersection(y1.union(y2)).join(Winds_Cost);

    // Each sum() turns a set of integer atoms into an integer, and the nested plus calls add all
    // seventeen. For example, costs of 12, 10 and 9 in the window give 31, which breaks the limit
    // of 30.
    Formula f1 = e1.sum().plus(e2.sum().plus(e3.sum().plus(e4.sum().plus(
      e5.sum().plus(e6.sum().plus(e7.sum().plus(e8.sum().plus(e9.sum().plus(
      e10.sum().plus(e11.sum().plus(e12.sum().plus(e13.sum().plus(
      e14.sum().plus(e15.sum().plus(e16.sum().plus(e17.sum())))))))))))))))).lte(IntConstant.constant(30));

    // The visitor supplies this relation, which orders the years. Joining y1 with it yields the
    // year that comes right after y1.
    Relation nextRel = kkv.getNextRelation();
    Formula f2 = y1.join(nextRel).eq(y2);
    // Because of the implication, pairs that are not consecutive satisfy the formula trivially.
    // With years Y0, Y1 and Y2, only (Y0,Y1) and (Y1,Y2) are limited, while (Y0,Y2) and (Y1,Y0)
    // hold for free.
    return f2.implies(f1).forAll(y1.oneOf(Years).and(y2.oneOf(Years)));
  }
}
