// Stand-in for android.support.annotation.Nullable (not served by Maven Central): a marker only.
package android.support.annotation;

public @interface Nullable {
}
