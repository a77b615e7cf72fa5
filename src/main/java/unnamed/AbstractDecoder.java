/*
 * Reads the leading bits of a BitArray to choose which concrete decoder handles it, and gives
 * every subclass the same BitArray plus a GeneralAppIdDecoder built on it. Callers use
 * createDecoder and then call parseInformation on the result. The bit checks run in a fixed order,
 * and the first one that matches picks the subclass.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

public abstract class AbstractDecoder {

  public final BitArray information;
  /**
   * Wraps the same BitArray passed to the constructor, so subclasses and this helper read the same
   * bits.
   */
  public final GeneralAppIdDecoder generalDecoder;

  public AbstractDecoder(BitArray information) {
    this.information = information;
    this.generalDecoder = new GeneralAppIdDecoder(information);
  }

  public final BitArray getInformation() {
    return information;
  }

  public final GeneralAppIdDecoder getGeneralDecoder() {
    return generalDecoder;
  }

  public abstract String parseInformation() throws NotFoundException, FormatException;

  /**
   * Checks run from the shortest prefix read to the longest, and the first hit wins, so reordering
   * the blocks changes which decoder some inputs get. Bit 0 is never examined here.
   */
  public static AbstractDecoder createDecoder(BitArray information) {
    // A set bit 1 is enough to choose this decoder, without reading any further bits.
    if (information.get(1)) {
      return new AndOtherAisDecoder(information);
    }
    // Reached only when bit 1 is clear; a clear bit 2 chooses the catch-all decoder.
    if (!information.get(2)) {
      return new AnyAiDecoder(information);
    }
    // From here on, bit 1 is clear and bit 2 is set. A value of 4 or 5 ends the search here, and
    // any other value falls through to the longer reads below.
    int fiveBitValue = GeneralAppIdDecoder.extractNumericValue(information, 1, 4);
    switch (fiveBitValue) {
      case 4:
        return new Ai013103Decoder(information);
      case 5:
        return new Ai01320xDecoder(information);
    }

    int sevenBitValue = GeneralAppIdDecoder.extractNumericValue(information, 1, 5);
    switch (sevenBitValue) {
      case 12:
        return new Ai01392xDecoder(information);
      case 13:
        return new Ai01393xDecoder(information);
    }

    // The eight cases map to two prefixes, "310" and "320", each paired with one of four codes,
    // "11", "13", "15" and "17". For example, 58 gives "310" with "13", and 61 gives "320" with
    // "15".
    int eightBitValue = GeneralAppIdDecoder.extractNumericValue(information, 1, 7);
    switch (eightBitValue) {
      case 56:
        return new Ai013x0x1xDecoder(information, "310", "11");
      case 57:
        return new Ai013x0x1xDecoder(information, "320", "11");
      case 58:
        return new Ai013x0x1xDecoder(information, "310", "13");
      case 59:
        return new Ai013x0x1xDecoder(information, "320", "13");
      case 60:
        return new Ai013x0x1xDecoder(information, "310", "15");
      case 61:
        return new Ai013x0x1xDecoder(information, "320", "15");
      case 62:
        return new Ai013x0x1xDecoder(information, "310", "17");
      case 63:
        return new Ai013x0x1xDecoder(information, "320", "17");
    }

    // Reached when no read matches; the message includes the BitArray's string form.
    throw new IllegalStateException("unknown decoder: " + information);
  }
}
