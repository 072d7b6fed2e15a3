/*
 * Creates QR code bitmaps with ZXing and reads text back from them. createQrCode encodes text into
 * a 200×200 matrix and draws it with BarcodeEncoder. Decoding runs decodeQrText, then
 * decodeBitmapText, then decodeRaw: the bitmap's pixels pass through a luminance source and a
 * hybrid binarizer into a QRCodeReader with a UTF-8 hint. The decoded text then goes through
 * convertCharset. Not-found, checksum and format failures, and an empty final text, all come out
 * as null.
 */
package utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Hashtable;

public class QrCodeUtils {
    public static Bitmap createQrCode(String text){
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            final int WIDTH=200;
            final int HEIGHT=200;
            // Empty text makes ZXing throw IllegalArgumentException, which returns null; a
            // WriterException also leaves the bitmap null.
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
            BarcodeEncoder drawer = new BarcodeEncoder();
            bitmap = drawer.createBitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }catch( IllegalArgumentException e ){
            return null;
        }
        return bitmap;
    }

    public static String decodeQrText(Bitmap bitmap){
        String text = null;
        if( bitmap != null ){
            text = decodeBitmapText(bitmap);
        }

        if( !TextUtils.isEmpty(text) ){
            return text;
        }else {
            return null;
        }
    }

    public static String convertCharset(String text){
        String retText = text;
        try{
            CharsetEncoder encoder = Charset.forName("ISO-8859-1").newEncoder();
            // When every character fits ISO-8859-1, the text's Latin-1 bytes are reread as GB2312,
            // so plain ASCII comes back unchanged; text with any character outside Latin-1 is
            // returned as it is.
            if( encoder.canEncode(text) ){
                retText = new String(text.getBytes("ISO-8859-1"),"GB2312");
            }
        }catch( UnsupportedEncodingException e ){
            e.printStackTrace();
            retText = "";
        }
        return retText;
    }

    public static Result decodeRaw(Bitmap readyDecodeBitmap){
        Hashtable hashtable = new Hashtable();
        hashtable.put(DecodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = Bitmap.createBitmap(readyDecodeBitmap);
        // One int is needed per pixel, so a 200×200 image takes 40,000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(),
                bitmap.getHeight(), pixels);
        BinaryBitmap bbm = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bbm, hashtable);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String decodeBitmapText(Bitmap qrBitmap) {
        Result result = decodeRaw(qrBitmap);
        if (result != null) {
            // Result.toString() gives the decoded text, which then goes through the charset
            // conversion.
            return convertCharset(result.toString());
        } else {
            return null;
        }
    }
}
