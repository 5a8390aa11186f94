/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.contractor;

/** An object that can check its own representation invariant. */
public interface StandardObject {
  boolean repOk();
}
