package utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import bc.m_2;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Hashtable;

import ub.l_2;
import ub.o_2;
import ub.r_2;
import ub.w_2;

public class QrCodeUtils {
    /**
     * The size is fixed at 200 by 200 pixels. Either caught failure leaves the result null.
     */
    public static Bitmap createQrCode(String text){
        l_2 writer = new l_2();
        Bitmap bitmap = null;
        try {
            final int WIDTH=200;
            final int HEIGHT=200;
            bc.b matrix = writer.b(text, ub.a.QR_CODE, WIDTH, HEIGHT);
            xd.b drawer = new xd.b();
            bitmap = drawer.a(matrix);
        } catch (w_2 e) {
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

        // Empty decoded text is returned as null, so callers need to check only for null.
        if( !TextUtils.isEmpty(text) ){
            return text;
        }else {
            return null;
        }
    }

    /**
     * Text that fits ISO-8859-1 is turned back into those bytes and decoded as GB2312. Other text
     * is returned unchanged, and an unsupported encoding gives "".
     */
    public static String convertCharset(String text){
        String retText = text;
        try{
            CharsetEncoder encoder = Charset.forName("ISO-8859-1").newEncoder();
            if( encoder.canEncode(text) ){
                retText = new String(text.getBytes("ISO-8859-1"),"GB2312");
            }
        }catch( UnsupportedEncodingException e ){
            e.printStackTrace();
            retText = "";
        }
        return retText;
    }

    public static r_2 decodeRaw(Bitmap readyDecodeBitmap){
        Hashtable hashtable = new Hashtable();
        // The character-set hint passed to the reader is UTF-8.
        hashtable.put(ub.e_2.CHARACTER_SET, "utf-8");
        // Works on a copy. The pixel array holds width × height ints, so 200×200 gives 40,000.
        Bitmap bitmap = Bitmap.createBitmap(readyDecodeBitmap);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        o_2 source = new o_2(bitmap.getWidth(),
                bitmap.getHeight(), pixels);
        ub.c_2 bbm = new ub.c_2(new m_2(source));
        uc.a reader = new uc.a();
        try {
            r_2 rawResult = reader.b(bbm, hashtable);
            return rawResult;
        } catch (ub.m_2 e) {
            e.printStackTrace();
        } catch (ub.d_2 e) {
            e.printStackTrace();
        } catch (ub.h_2 e) {
            e.printStackTrace();
        }
        // Each caught decoding failure ends here and gives null.
        return null;
    }
    public static String decodeBitmapText(Bitmap qrBitmap) {
        r_2 result = decodeRaw(qrBitmap);
        if (result != null) {
            return convertCharset(result.toString());
        } else {
            return null;
        }
    }
}
