// Stand-in for androidx.annotation.RecentlyNullable, which is not served here: it exists only in the
// Android SDK's stub jars, not in any androidx.annotation artifact. A marker with no behaviour.
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a value as nullable that was only recently annotated so. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNullable {
}
