package barcode.config;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import decode.BarcodeType;
import decode.DecodeHint;

/**
 * One shared EnumMap, filled once when the class loads. Every caller reads the same mutable map,
 * so a change made through it reaches all users.
 */
public class BarcodeHints  {

    public static final Map<DecodeHint, Object> HINTS = new EnumMap<>(DecodeHint.class);

    static {
        // Seventeen formats are listed here. Dropping one removes it from POSSIBLE_FORMATS for
        // every user of HINTS.
        List<BarcodeType> formatList = new ArrayList<>();
        formatList.add(BarcodeType.AZTEC);
        formatList.add(BarcodeType.CODABAR);
        formatList.add(BarcodeType.CODE_39);
        formatList.add(BarcodeType.CODE_93);
        formatList.add(BarcodeType.CODE_128);
        formatList.add(BarcodeType.DATA_MATRIX);
        formatList.add(BarcodeType.EAN_8);
        formatList.add(BarcodeType.EAN_13);
        formatList.add(BarcodeType.ITF);
        formatList.add(BarcodeType.MAXICODE);
        formatList.add(BarcodeType.PDF_417);
        formatList.add(BarcodeType.QR_CODE);
        formatList.add(BarcodeType.RSS_14);
        formatList.add(BarcodeType.RSS_EXPANDED);
        formatList.add(BarcodeType.UPC_A);
        formatList.add(BarcodeType.UPC_E);
        formatList.add(BarcodeType.UPC_EAN_EXTENSION);
        HINTS.put(DecodeHint.TRY_HARDER, BarcodeType.QR_CODE);
        HINTS.put(DecodeHint.POSSIBLE_FORMATS, formatList);
        HINTS.put(DecodeHint.CHARACTER_SET,"utf-8");
    }
}
