/*
 * Builds Function objects either by creating an instance of a named class through reflection or by
 * parsing a value or string. parse(Object) passes Functions through unchanged, wraps Doubles in a
 * ConstantFunction, and otherwise parses the object's string form. parse(String) turns input
 * starting with a digit into a constant, and otherwise collects a dotted class name and hands it
 * to load. Each load failure of the caught kinds is reported on standard error and yields the
 * caller's alternative instead of an exception.
 */
package edu.mit.csail.sdg.moolloy.records;

import checkers.igj.quals.Immutable;
import checkers.nullness.quals.NonNull;

import edu.mit.csail.sdg.contractor.StandardObjectImpl;
import edu.mit.csail.sdg.contractor.annotations.ReferenceEquality;

import java.text.ParsePosition;

@ReferenceEquality
@Immutable
@NonNull
public class FunctionLoader extends StandardObjectImpl {

  /**
   * Throwing here means the class serves only through its static methods.
   */
  private  FunctionLoader() {
    throw new UnsupportedOperationException();
  }
  
  public  static Function load(String name, Function alternative) {
    try {
      // asSubclass throws ClassCastException when the named class does not implement Function,
      // which is caught below.
      Class<? extends Function> cls = Class.forName(name).asSubclass(Function.class);
      // Needs an accessible no-argument constructor; otherwise InstantiationException or
      // IllegalAccessException applies.
      return cls.newInstance();
    } catch (ClassNotFoundException e) {
      System.err.println(e);
      return alternative;
    } catch (InstantiationException e) {
      e.printStackTrace();
      return alternative;
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      return alternative;
    } catch (ClassCastException e) {
      System.err.println(e);
      return alternative;
    } 
  }
  
  /**
   * Defaults the fallback to the constant one.
   */
  public  static Function load(String name) {
    return load(name, ConstantFunction.ONE);
  }

  public static Function parse(Object obj, Function alternate) {
    if (obj instanceof Function) return (Function) obj;
    else if (obj instanceof Double) return new ConstantFunction((Double)obj);
    else if (obj != null) return parse(obj.toString(), new ParsePosition(0), alternate);
    else return null;
  }
  
  public static Function parse(String source, ParsePosition pos, Function alternate) {
    System.out.println("parsing " + source + " at position " + pos);
    // An exhausted position yields the alternate.
    if (pos.getIndex() >= source.length())
      return alternate;
    char first = source.charAt(pos.getIndex());
    if (Character.isDigit(first)) {
      // Converts everything from pos to the end, so "2.5" gives the constant 2.5.
      Function constant = new ConstantFunction(Double.parseDouble(source.substring(pos.getIndex())));
      pos.setIndex(source.length());
      return constant;
    }
    String className = "";
    for (int index = pos.getIndex(); index < source.length(); index++) {
      char current = source.charAt(index);
      // The index follows the current character, so an error index marks the offending one; on
      // success it ends on the last character.
      pos.setIndex(index);
      // "a.b.F" collects fully; a space stops with the alternate.
      if (!Character.isJavaIdentifierPart(current) && !Character.isDigit(current) && current != '.')
      {
        pos.setErrorIndex(pos.getIndex());
        return alternate;
      }
      className += current;
    }
    return load(className, alternate);
  }
}
