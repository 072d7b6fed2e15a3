/*
 * Builds a ZXing decode-hint map once, when the class loads. The map lists seventeen accepted
 * barcode formats and sets the character set, so every decoder given HINTS works from the same
 * settings.
 */
package barcode.config;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

public class BarcodeHints  {

    /**
     * Public and mutable: the EnumMap is keyed by hint type, and a caller that changes it alters
     * the hints for every later user of HINTS.
     */
    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        List<BarcodeFormat> formatList = new ArrayList<>();
        formatList.add(BarcodeFormat.AZTEC);
        formatList.add(BarcodeFormat.CODABAR);
        formatList.add(BarcodeFormat.CODE_39);
        formatList.add(BarcodeFormat.CODE_93);
        formatList.add(BarcodeFormat.CODE_128);
        formatList.add(BarcodeFormat.DATA_MATRIX);
        formatList.add(BarcodeFormat.EAN_8);
        formatList.add(BarcodeFormat.EAN_13);
        formatList.add(BarcodeFormat.ITF);
        formatList.add(BarcodeFormat.MAXICODE);
        formatList.add(BarcodeFormat.PDF_417);
        formatList.add(BarcodeFormat.QR_CODE);
        formatList.add(BarcodeFormat.RSS_14);
        formatList.add(BarcodeFormat.RSS_EXPANDED);
        formatList.add(BarcodeFormat.UPC_A);
        formatList.add(BarcodeFormat.UPC_E);
        formatList.add(BarcodeFormat.UPC_EAN_EXTENSION);
        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        // The list is filled before it is stored, so POSSIBLE_FORMATS holds all seventeen formats
        // once static initialisation ends.
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formatList);
        HINTS.put(DecodeHintType.CHARACTER_SET,"utf-8");
    }
}
