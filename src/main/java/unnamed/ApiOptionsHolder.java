/*
 * Holds a fixed set of options flags, strings and longs for an API client, with a shared DEFAULT
 * instance. The constructor sets every field to false or null whatever it is passed. Because of
 * that, equals and hashCode behave the same for every instance.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ApiOptionsHolder implements com.google.android.gms.common.api.a_2.d.f {
    /**
     * Shared instance created in the static block; its fields match those of any other instance.
     */
    @NonNull
    public static final ApiOptionsHolder DEFAULT;
    public final boolean flagOne;
    public final boolean flagTwo;
    @Nullable
    public final String nameOne;
    public final boolean flagThree;
    public final boolean flagFour;
    @Nullable
    public final String textOne;
    @Nullable
    public final String textTwo;
    @Nullable
    public final Long longOne;
    @Nullable
    public final Long longTwo;

    /**
     * The last parameter is of type OptionsMarker and, like the others, is never stored.
     */
    public ApiOptionsHolder(boolean firstFlag, boolean secondFlag, @Nullable String nameOne, boolean thirdFlag, String textOne, String textTwo, boolean fourthFlag, @Nullable Long longOne, @Nullable Long longTwo, OptionsMarker unused9) {
        // The arguments are ignored; every field keeps its default value.
        this.flagOne = false;
        this.flagTwo = false;
        this.nameOne = null;
        this.flagThree = false;
        this.flagFour = false;
        this.textOne = null;
        this.textTwo = null;
        this.longOne = null;
        this.longTwo = null;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiOptionsHolder)) {
            return false;
        }
        boolean otherFlagOne = ((ApiOptionsHolder) obj).flagOne;
        // Any other ApiOptionsHolder reaches this line, and each check compares two nulls, so it
        // returns true. This agrees with the constant hashCode.
        return ObjectsUtil.equal(null, null)
            && ObjectsUtil.equal(null, null)
            && ObjectsUtil.equal(null, null)
            && ObjectsUtil.equal(null, null)
            && ObjectsUtil.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes a fixed array of nine values, so every instance gets the same hash code.
        return ObjectsUtil.hash(new Object[]{false, false, null, false, false, null, null, null, null});
    }

    static {
        DEFAULT = new ApiOptionsHolder(false, false, null, false, null, null, false, null, null, null);
    }
}
