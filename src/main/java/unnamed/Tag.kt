/*
 * Declares a repeatable marker annotation for classes and properties, kept only in source.
 */
package unnamed

@Repeatable
@Retention(
    AnnotationRetention.SOURCE
)
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
annotation class Tag
