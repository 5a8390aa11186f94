/*
 * Declares an empty public class with no fields or methods.
 */
package edu.mit.csail.sdg.moolloy.records;

public class FunctionTemp { }
