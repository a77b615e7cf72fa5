/*
 * Static helper that creates a Health Connect HeartRateRecord builder from metadata, a time range
 * and a raw list of samples.
 */
package unnamed;

import android.health.connect.datatypes.HeartRateRecord;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;
import java.util.List;

public final class HeartRateRecordFactory {

    public static HeartRateRecord.Builder newBuilder(Metadata metadata, Instant startTime, Instant endTime, List samples) {
        return new HeartRateRecord.Builder(metadata, startTime, endTime, samples);
    }
}
