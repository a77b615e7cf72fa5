/*
 * Static helper that creates a Health Connect RespiratoryRateRecord builder from metadata, a time
 * and a rate.
 */
package unnamed;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.RespiratoryRateRecord;

import java.time.Instant;

public final class RespiratoryRateRecordFactory {

    public static RespiratoryRateRecord.Builder newBuilder(Metadata metadata, Instant time, double rate) {
        return new RespiratoryRateRecord.Builder(metadata, time, rate);
    }
}
