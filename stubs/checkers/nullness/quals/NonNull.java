/* Small stand-in written for this project from its callers; not the original library. */
package checkers.nullness.quals;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NonNull { }
