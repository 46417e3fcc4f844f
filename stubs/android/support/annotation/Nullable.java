// Stand-in for the support library's android.support.annotation.Nullable: a marker that a value
// may be null.
package android.support.annotation;

public @interface Nullable {
}
