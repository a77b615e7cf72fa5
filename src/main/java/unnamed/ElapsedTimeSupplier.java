/*
 * Returns the current ElapsedTimeFlags value as a flag-value supplier.
 */
package unnamed;

public final class ElapsedTimeSupplier implements FlagValueSupplier {

    @Override
    public final Object get() {
        FlagStore store = FlagDefinitions.STORE;
        return ElapsedTimeFlags.value();
    }
}
