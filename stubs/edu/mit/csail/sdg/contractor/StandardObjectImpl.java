/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.contractor;

import edu.mit.csail.sdg.contractor.annotations.ConcreteEquality;
import edu.mit.csail.sdg.contractor.annotations.ToString;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Equality and hashing go field by field when the class carries {@link ConcreteEquality}, else by
 * identity; toString gives the {@link ToString} fields, or all fields when none is marked.
 */
public abstract class StandardObjectImpl implements StandardObject {

  public boolean repOk() { return repOkImpl(); }

  protected boolean repOkImpl() { return true; }

  /** The non-static, non-synthetic fields of the class chain below this class. */
  protected final List<Field> ownFields() {
    final List<Field> result = new ArrayList<Field>();
    for (Class<?> c = getClass(); c != null && c != StandardObjectImpl.class; c = c.getSuperclass())
      for (Field f : c.getDeclaredFields())
        if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
          f.setAccessible(true);
          result.add(f);
        }
    return result;
  }

  protected static Object fieldValue(Field f, Object o) {
    try {
      return f.get(o);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private boolean concrete() { return getClass().isAnnotationPresent(ConcreteEquality.class); }

  @Override public boolean equals(Object other) {
    if (this == other) return true;
    if (!concrete() || other == null || other.getClass() != getClass()) return false;
    for (Field f : ownFields())
      if (!Objects.deepEquals(fieldValue(f, this), fieldValue(f, other))) return false;
    return true;
  }

  @Override public int hashCode() {
    if (!concrete()) return System.identityHashCode(this);
    final List<Field> fs = ownFields();
    final Object[] values = new Object[fs.size()];
    for (int i = 0; i < values.length; i++) values[i] = fieldValue(fs.get(i), this);
    return Arrays.deepHashCode(values);
  }

  @Override public String toString() {
    final List<Field> fs = ownFields();
    final List<Field> marked = new ArrayList<Field>();
    for (Field f : fs)
      if (f.isAnnotationPresent(ToString.class)) marked.add(f);
    final StringBuilder sb = new StringBuilder();
    for (Field f : marked.isEmpty() ? fs : marked) {
      if (sb.length() > 0) sb.append(", ");
      sb.append(fieldValue(f, this));
    }
    return sb.toString();
  }
}
