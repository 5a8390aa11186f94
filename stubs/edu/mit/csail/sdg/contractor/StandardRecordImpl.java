/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.contractor;

import java.io.Serializable;
import java.lang.reflect.Field;

/** An immutable record whose variants are made by {@link #vary}. */
public abstract class StandardRecordImpl extends StandardObjectImpl implements Cloneable, Serializable {
  private static final long serialVersionUID = 1L;

  /** A copy of this record with one field, final ones too, set to value; this one is unchanged. */
  @SuppressWarnings("unchecked")
  public <T extends StandardRecordImpl> T vary(String field, Object value) {
    for (Field f : ownFields())
      if (f.getName().equals(field)) {
        try {
          final Object copy = clone();
          f.set(copy, value);
          return (T) copy;
        } catch (CloneNotSupportedException | IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    throw new IllegalArgumentException("no field " + field + " in " + getClass().getName());
  }
}
