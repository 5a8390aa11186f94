/*
 * Numbers each parse-tree node kind and names it, with the id doubling as an index into
 * jjtNodeName.
 */
package edu.mit.csail.sdg.moolloy.cparser;

public interface ConstraintBuilderTreeConstants
{
  public int JJTROOT = 0;
  public int JJTCLASSLOAD = 1;
  public int JJTVOID = 2;
  public int JJTOR = 3;
  public int JJTIFF = 4;
  public int JJTIMPLIES = 5;
  public int JJTAND = 6;
  public int JJTNEGATED = 7;
  public int JJTBOOLCONST = 8;
  public int JJTFORMULA = 9;
  public int JJTADD = 10;
  public int JJTMULT = 11;
  public int JJTSFSUM = 12;
  public int JJTBRACKET = 13;
  public int JJTIDENT = 14;
  public int JJTINTCONST = 15;


  /**
   * Order must match the ids above, e.g. jjtNodeName[JJTADD] is jjtNodeName[10], "Add"; the array
   * holds 16 entries, so an id of 16 or more is out of range.
   */
  public String[] jjtNodeName = {
    "Root",
    "ClassLoad",
    "void",
    "Or",
    "Iff",
    "Implies",
    "And",
    "Negated",
    "BoolConst",
    "Formula",
    "Add",
    "Mult",
    "SFSum",
    "Bracket",
    "Ident",
    "IntConst",
  };
}
