// Stand-in for the ECG AI report service (an outside server): POST {base}/ecg-ai/report with {sampleRate, samples}
// (the app's trimmed and scaled recording) answers the report the app's report page reads: the R-peaks found in the
// samples, the RR intervals between them in ms ("RRI"), the mean heart rate and the recording's duration.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class EcgAiReport {
    static final String PATH = "/ecg-ai/report";

    private EcgAiReport() {
    }

    /** The report, or null when the samples hold fewer than two heartbeats. */
    static JsonObject report(byte[] body) {
        JsonObject in = JsonParser.parseString(new String(body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        int rate = in.get("sampleRate").getAsInt();
        JsonArray a = in.getAsJsonArray("samples");
        int[] x = new int[a.size()];
        for (int i = 0; i < x.length; i++) x[i] = a.get(i).getAsInt();
        List<Integer> peaks = rPeaks(x, rate);
        if (peaks.size() < 2) return null;
        JsonObject o = new JsonObject();
        JsonArray rri = new JsonArray(), rp = new JsonArray();
        long sum = 0;
        for (int i = 1; i < peaks.size(); i++) {
            int ms = Math.round((peaks.get(i) - peaks.get(i - 1)) * 1000f / rate);
            rri.add(ms);
            sum += ms;
        }
        peaks.forEach(rp::add);
        o.add("RRI", rri);
        o.add("RPeaks", rp);
        o.addProperty("heartRate", Math.round(60000.0 * rri.size() / sum));
        o.addProperty("duration", Math.round(x.length * 10.0 / rate) / 10.0);
        o.addProperty("sampleRate", rate);
        return o;
    }

    /**
     * R-peaks: the highest sample of each run above 60% of the way from the mean to the maximum; a peak closer
     * than 250 ms to the one before (no heart beats that fast) keeps only the higher of the two.
     */
    static List<Integer> rPeaks(int[] x, int rate) {
        List<Integer> peaks = new ArrayList<>();
        if (x.length == 0) return peaks;
        double mean = 0;
        int max = Integer.MIN_VALUE;
        for (int v : x) {
            mean += v;
            max = Math.max(max, v);
        }
        mean /= x.length;
        double threshold = mean + 0.6 * (max - mean);
        int refractory = rate / 4;
        for (int i = 0; i < x.length; i++) {
            if (x[i] <= threshold) continue;
            int best = i;
            for (; i < x.length && x[i] > threshold; i++) if (x[i] > x[best]) best = i;
            int last = peaks.isEmpty() ? -1 : peaks.get(peaks.size() - 1);
            if (last >= 0 && best - last < refractory) {
                if (x[best] > x[last]) peaks.set(peaks.size() - 1, best);
            } else {
                peaks.add(best);
            }
        }
        return peaks;
    }

    static JsonElement error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }
}
