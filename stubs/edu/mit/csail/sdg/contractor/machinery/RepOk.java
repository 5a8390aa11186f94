/* Small stand-in written for this project from its callers; not the original library. */
package edu.mit.csail.sdg.contractor.machinery;

import edu.mit.csail.sdg.contractor.StandardObject;

import java.util.Collection;

public final class RepOk {
  private RepOk() { }

  /** True when every StandardObject in c answers repOk. */
  public static boolean callRepOk(Collection<?> c) {
    for (Object o : c)
      if (o instanceof StandardObject && !((StandardObject) o).repOk()) return false;
    return true;
  }
}
