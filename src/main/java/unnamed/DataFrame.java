/*
 * Holds one decoded frame as a length, a type code and a payload, and renders it as text for
 * logging.
 */
package unnamed;

public class DataFrame {

    public int length;
    public int type;
    public byte[] data;


    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder();

        // Length and type print as two-digit hex, e.g. length 3 and type 1 give "@Len = 03, @Type
        // = 0x01".
        desc.append(String.format("@Len = %02X, @Type = 0x%02X", length, type));

        String hexFormat = "%02X ";
        //针对字符串指令特殊处理
        if(type == 8
              || type == 9) {
            hexFormat = "%c";
        }

        desc.append(" -> ");
        StringBuilder contentDesc = new StringBuilder();
        try {
            for (byte b : data) {
                // Masking with 0xFF turns signed bytes into 0..255, so (byte)0xFF prints "FF "
                // rather than a negative value. In character mode each byte becomes one char in
                // that range.
                contentDesc.append(String.format(hexFormat, b & 0xFF));
            }
            desc.append(contentDesc.toString());
        } catch (Exception e) {
            // If formatting throws, the partly filled contentDesc is thrown away and the whole
            // payload is rendered by ByteArrayUtils instead.
            desc.append(ByteArrayUtils.toHexString(data));
        }

        return desc.toString();
    }
}
