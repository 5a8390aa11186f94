/*
 * Translates a parsed constraint tree into one Kodkod formula by evaluating it in post-order. Each
 * visit method calls super.visit first, then pops its operands from one of three stacks and pushes
 * its result. Identifiers collect on a string stack, integer terms on an IntExpression stack and
 * formulas on a formula stack. Binary operators pop the right operand before the left, because the
 * right one was pushed last. Identifier comparisons are checked against the decision-space
 * information and become joins over Decision, Option and RangeSoln relations, which are fetched
 * from the KodkodVisitor2 by prefixed name. After the root is visited, getFormula pops the
 * finished formula.
 */
package edu.mit.csail.sdg.moolloy.cparser;

import edu.mit.csail.sdg.moolloy.gui.ProjectTreeNode;
import edu.mit.csail.sdg.moolloy.records.Constraint;
import edu.mit.csail.sdg.moolloy.records.ConstraintLoader;
import edu.mit.csail.sdg.moolloy.records.DSpaceInformation;
import edu.mit.csail.sdg.moolloy.solver.kodkod.KodkodVisitor2;
import edu.mit.csail.sdg.moolloy.solver.kodkod.RelKind;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import kodkod.ast.Expression;
import kodkod.ast.Formula;
import kodkod.ast.IntConstant;
import kodkod.ast.IntExpression;
import kodkod.ast.Relation;

/** Visitor that translates a parsed constraint tree into a Kodkod formula. */
public class KKVisitor extends DFSVisitor {
	// stacks to keep track of identifiers, formulas and integer expressions
	private Stack<String> strStack = new Stack<String>();
	private Stack<Formula> fStack = new Stack<Formula>();
	private Stack<IntExpression> intStack = new Stack<IntExpression>();
	
	private KodkodVisitor2 kkv;
	private DSpaceInformation dsi;
	final boolean debug = false;
	
	/**
	 * Builds the decision-space information from the root of the node's project tree.
	 */
	public KKVisitor (KodkodVisitor2 kkv, ProjectTreeNode ptn){
		this.kkv = kkv;
		dsi = new DSpaceInformation(ptn.getProjectTree().root.getDSpace());
	}
	
	public KKVisitor(KodkodVisitor2 kkv, DSpaceInformation dsi){
		this.kkv = kkv;
		this.dsi = dsi;
	}
	
   /**
    * Leaves kkv and dsi null, so this constructor can only translate nodes that never use them,
    * such as boolean constants, connectives and integer arithmetic.
    */
   public KKVisitor() {
		
	}

public void visit(ASTAnd node, Object data) {
	   super.visit(node,this);
	   Formula rightFormula = fStack.pop();
	   Formula leftFormula = fStack.pop();
	   Formula formula = leftFormula.and(rightFormula);
	   fStack.push(formula);
   }

   public void visit(ASTBracket node, Object data) {
	   super.visit(node,this);
   }
   
   /**
    * Treats the identifier collected below this node as a class path, loads that constraint and
    * lets it build its own formula against the same KodkodVisitor2.
    */
   public void visit(ASTClassLoad node, Object data) {
	   super.visit(node, this);
	   String classpath = strStack.pop();
	    	Constraint c = ConstraintLoader.load(classpath);
	    	Formula formula = c.getKodkodFormula(kkv);
	    	fStack.push(formula);
   }

   /**
    * Compares either two integer expressions or two identifiers, and the assert expects only one
    * of those stacks to hold operands. Integer operands are used whenever the integer stack is
    * non-empty.
    */
   public void visit(ASTFormula node, Object data) {
	   super.visit(node,this);
	   assert(strStack.empty() || intStack.empty());
	   String op = node.getText();
	   if (!intStack.empty()){
 	       IntExpression rightOperand = intStack.pop();
 	       IntExpression leftOperand = intStack.pop();
 	       Formula formula = null;
 	       if (op.equals("=")){
 	    	  formula = leftOperand.eq(rightOperand);
 	       } else if (op.equals("<")){
 	    	   formula = leftOperand.lt(rightOperand);
 	       } else if (op.equals(">")){
 	    	   formula = leftOperand.gt(rightOperand);
 	       } else if (op.equals("<=")){
 	    	   formula = leftOperand.lte(rightOperand);
 	       } else if (op.equals(">=")){
 	    	   formula = leftOperand.gte(rightOperand);
 	       }
 	       fStack.push(formula);
 	   } else if (!strStack.empty()){
		   String id2 = strStack.pop();
		   String id1 = strStack.pop();
	   
	   boolean twoVariables = dsi.isVariable(id1) & dsi.isVariable(id2);
	   
	   // two variables can only be compared if they share the same domain
	   if (twoVariables){
		   String rel1 = dsi.getRelation(id1);
		   String rel2 = dsi.getRelation(id2);
		   if (!rel1.equals(rel2)){
			   throw new IllegalArgumentException("Illegal constraint: " + id1 + " and " + id2 +" must have the same domain.");
		   }
	   }
	   
	   if (!twoVariables){
		 
		   // either of both variable or value has to be a legal variable
		   if (!(dsi.isVariable(id1) | dsi.isVariable(id2))){
			   throw new IllegalArgumentException("Illegal constraint: " + id1 + " or " + id2 + " needs to be a variable");
		   }
		   
		   //make id1 always a variable
		   if (!dsi.isVariable(id1)){
			   // The swap mirrors the operator so the meaning is kept, turning "3 > x" into "x <
			   // 3". The operator "=" is symmetric and stays as it is.
			   String tmp = id2;
			   id2 = id1;
			   id1 = tmp;
			   if (op.equals("<")) op = ">";
			   else if (op.equals(">")) op = "<";
			   else if (op.equals("<=")) op = ">=";
			   else if (op.equals(">=")) op = "<=";
		   }
		   
		   // finally check if id2 is really a valid value
		   if (!dsi.isValueOf(id2, id1)){
			   throw new IllegalArgumentException("Illegal constraint:" + id2 + " is not a domain value of " + id1);
		   }
	   }
	   
	   // s1 is the variable's decision relation. s2 is either the second variable's decision
	   // relation or the option relation named by Option prefix, the first variable's domain, "_"
	   // and the value.
	   Relation s1= kkv.getRelation(RelKind.Decision.prefix() + id1);		   
	   Relation s2; 
	   
	   if (!twoVariables){
		   s2 = kkv.getRelation(RelKind.Option.prefix() + dsi.getRelation(id1) + "_" + id2);
	   } else{
		   s2 = kkv.getRelation(RelKind.Decision.prefix() + id2);
	   }
	   
	   // Joining a decision with RangeSoln gives its chosen option, and both variables share this
	   // relation because their domains were checked to be equal.
	   Relation rel = kkv.getRelation(RelKind.RangeSoln.prefix() + dsi.getRelation(id1));
	   Formula formula = null;
	   if (op.equals("=")){
			   if (twoVariables){
			   formula = s1.join(rel).eq(s2.join(rel));
			   } else {
				   formula = s1.join(rel).eq(s2);
			   }
		}
	   
	   if (op.equals("<")){
		   // Order tests walk next: its closure reaches every later option, and its reflexive
		   // closure also includes the option itself.
		   Relation next = kkv.getNextRelation();
		   if (twoVariables){
		   // "a < b" is encoded as b's chosen option lying strictly after a's chosen option along
		   // next.
		   formula = s2.join(rel).in(s1.join(rel).join(next.closure()));
		   } else{
			   // "x < v" holds when x's chosen option is neither v nor any option after v.
			   formula = s1.join(rel).in(s2.join(next.reflexiveClosure())).not();
		   }
		}
	   
	   if (op.equals(">")){
		   Relation next = kkv.getNextRelation();
		   if (twoVariables){
			   formula = s1.join(rel).in(s2.join(rel).join(next.closure()));
		   	} else {
		   		formula = s1.join(rel).in(s2.join(next.closure()));
		   	}
		}
	   if (op.equals("<=")){
		   Relation next = kkv.getNextRelation();
		   if (twoVariables){
		   formula = s2.join(rel).in(s1.join(rel).join(next.reflexiveClosure()));
		   } else {
			   // "x <= v" holds when x's chosen option is not strictly after v.
			   formula = s1.join(rel).in(s2.join(next.closure())).not();
		   }
		}
		   
	   if (op.equals(">=")){
		   Relation next = kkv.getNextRelation();
		   if (twoVariables){
			   formula = s1.join(rel).in(s2.join(rel).join(next.reflexiveClosure()));
		   	} else{
		   		formula = s1.join(rel).in(s2.join(next.reflexiveClosure()));
		   }
		   }
	   
	   fStack.push(formula);
	   }
	   
   }

   /**
    * Identifiers are only collected here, and the enclosing node decides whether they act as
    * variables, values, class paths or sum arguments.
    */
   public void visit(ASTIdent node, Object data) {
	   super.visit(node,this);
	   strStack.push(node.getText());
   }

   public void visit(ASTIff node, Object data) {
	   super.visit(node,this);
	   Formula rightFormula = fStack.pop();
	   Formula leftFormula = fStack.pop();
	   Formula formula = leftFormula.iff(rightFormula);
	   fStack.push(formula);
   }

   public void visit(ASTImplies node, Object data) {
	   super.visit(node,this);
	   Formula rightFormula = fStack.pop();
	   Formula leftFormula = fStack.pop();
	   Formula formula = leftFormula.implies(rightFormula);
	   fStack.push(formula);
   }

   public void visit(ASTNegated node, Object data) {
	   super.visit(node,this);
	   Formula operand = fStack.pop();
	   Formula formula = operand.not();
	   fStack.push(formula);
   }

   public void visit(ASTOr node, Object data) {
	   super.visit(node,this);
	   Formula rightFormula = fStack.pop();
	   Formula leftFormula = fStack.pop();
	   Formula formula = leftFormula.or(rightFormula);
	   fStack.push(formula);
   }

   public void visit(ASTRoot node, Object data) {
	   super.visit(node,this);
   }

   public void visit(SimpleNode node, Object data) {
	   super.visit(node,this);
   }
   
   /**
    * Any text other than "true" or "false" pushes nothing.
    */
   public void visit(ASTBoolConst node, Object data){
	   super.visit(node, this);
	   String constant = node.getText();
	   if (constant.equals("true")){
		   fStack.push(Formula.TRUE);
	   }
	   if (constant.equals("false")){
		   fStack.push(Formula.FALSE);
	   }
   }
   
   public void visit(ASTIntConst node, Object data){
	   super.visit(node,this);
	   // The first character of the token is dropped before decoding. Integer.decode also accepts
	   // hex and octal prefixes and throws NumberFormatException on other text.
	   String value = node.getText().substring(1);
	   int intconst = Integer.decode(value);
	   IntConstant intConstant = IntConstant.constant(intconst);
	   intStack.push(intConstant);
   }
   
   /**
    * Handles "+" and "-", with the right operand popped first.
    */
   public void visit(ASTAdd node, Object data){
	   super.visit(node,this);
	   String op = node.getText();
 	   IntExpression rightOperand = intStack.pop();
 	   IntExpression leftOperand = intStack.pop();
 	   if (op.equals("+")){
 		   IntExpression result = leftOperand.plus(rightOperand);
 		   intStack.push(result);
 	   } else if (op.equals("-")){
 		   IntExpression result = leftOperand.minus(rightOperand);
 		   intStack.push(result);
 	   }
   }
   
   public void visit(ASTMult node, Object data){
	   super.visit(node,this);
	   String op = node.getText();
 	   IntExpression rightOperand = intStack.pop();
 	   IntExpression leftOperand = intStack.pop();
	   if (op.equals("*")){
 		   IntExpression result = leftOperand.multiply(rightOperand);
 		   intStack.push(result);
 	   } else if (op.equals("/")){
 		   IntExpression result = leftOperand.divide(rightOperand);
 		   intStack.push(result);
 	   } else if (op.equals("%")){
 		   IntExpression result = leftOperand.modulo(rightOperand);
  		   intStack.push(result);
 	   }
   }
   
   /**
    * Sums or multiplies a metric over the variables of a range whose chosen options fall inside a
    * window of options. It expects exactly four identifiers, pushed in the order metric, range,
    * start option and step count.
    */
   public void visit(ASTSFSum node, Object data){
	   super.visit(node,this);
	   String op = node.getText();
	  
	   assert(strStack.size() == 4);
	   
	   int nextVal = Integer.decode(strStack.pop());
	   String startVal = strStack.pop();
	   String rangeVal = strStack.pop();
	   String metricVal = strStack.pop();
	   
	   // collect the option relations from Option<rangeVal>_<startVal> up to nextVal steps along the next relation
	   Relation nextRel = kkv.getNextRelation();
	   // For example, a count of 2 and a start of s give option[0] = Option<range>_s, option[1] =
	   // option[0].next and option[2] = option[1].next, and all three are united below. A negative
	   // count fails when the array is created or filled.
	   Expression[] option = new Expression[nextVal +1];
	   option[0] = kkv.getRelation(RelKind.Option.prefix()+rangeVal+"_"+startVal);
	   for (int i = 1; i <= nextVal; i++){
		   option[i] = option[i-1].join(nextRel);
	   }
	   
	   List<String> varNames = dsi.getVariablesInRange(rangeVal);
	   Map<String, Expression> variables = new LinkedHashMap<String, Expression>(); 
	   for (String varName : varNames){
		   Expression v = kkv.getRelation(RelKind.Decision.prefix()+varName);
		   variables.put(varName,v);
	   }
	   
	   Expression rangeOfSoln = kkv.getRelation(RelKind.RangeSoln.prefix()+rangeVal); 
	   Expression unitedOptions = option[0];
	  
	   for (int i = 1; i < option.length; i++){
		   unitedOptions = unitedOptions.union(option[i]);
	   }
	   
	   List<Expression> sumUp = new LinkedList<Expression>();
	   for (Map.Entry<String, Expression> e : variables.entrySet()){
		   Expression varSolnTuple = kkv.getRelation(RelKind.DecisionMetricLookup.prefix() + e.getKey() +"_"+metricVal);
		   Expression var = e.getValue();
		   // Restricts each variable's chosen option to the window and joins it with that
		   // variable's lookup relation for the metric. Outside the window the intersection is
		   // empty, so that term sums to 0.
		   sumUp.add(var.join(rangeOfSoln).intersection(unitedOptions).join(varSolnTuple));
	   }
	   // Any operator other than "sum" or "mult" yields 0. "mult" starts from 1, so an empty range
	   // yields 1.
	   IntExpression returnVal = IntConstant.constant(0);
	   if (op.equals("sum")){
		for(Expression e : sumUp){
		   returnVal = returnVal.plus(e.sum());
		}
		} else if (op.equals("mult")){
		returnVal = IntConstant.constant(1);
		for(Expression e : sumUp){
			   returnVal = returnVal.multiply(e.sum());
		}	   
	   }
	   
	   intStack.push(returnVal);
   }
   

   /**
    * Pops the result, so it works once per translation, and an empty stack throws
    * EmptyStackException.
    */
   public Formula getFormula(){
	   return fStack.pop();
   }
   

   
}
