/*
 * Holds the settings of one outgoing request in mutable public fields, and the overridden getters
 * hand those values back unchanged, so a caller fills the request through the setters or fields
 * before the base class reads it. Only setPackedData and setChannel transform their input: the
 * first prepends a prefix built by BaseRequest, and the second turns a null or empty channel into
 * the empty string.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.loc.c1_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public final class LocationRequest extends BaseRequest {
    /**
     * Maps, byte arrays and the key default to null, so their getters return null until set, while
     * the string fields start empty.
     */
    public Map<String, String> headers = null;
    public String channel = "";
    public String url = "";
    public String host = "";
    public byte[] data = null;
    /**
     * sd holds the packed form written by setPackedData, which is the prefix bytes followed by the
     * payload, not the raw payload kept in data.
     */
    public byte[] sd = null;
    public boolean sc = false;
    public String key = null;
    public Map<String, String> params = null;
    public boolean se = false;

    public LocationRequest(Context context, c1_2 info) {
        super(context, info);
    }

    @Override
    public final byte[] getData() {
        return this.data;
    }

    @Override
    public final byte[] getPackedData() {
        return this.sd;
    }

    @Override
    public final boolean isCompressed() {
        return this.sc;
    }

    @Override
    public final String getKey() {
        return this.key;
    }

    @Override
    public final boolean isEncrypted() {
        return this.se;
    }

    @Override
    public final String getModuleName() {
        // The module name is fixed and does not depend on any field.
        return "loc";
    }

    @Override
    public final Map<String, String> getParams() {
        return this.params;
    }

    public final void setParams(Map<String, String> map) {
        this.params = map;
    }

    public final void setKey(String str) {
        this.key = str;
    }

    public final void setHeaders(Map<String, String> map) {
        this.headers = map;
    }

    public final void setCompressed(boolean z) {
        this.sc = z;
    }

    public final void setPackedData(byte[] bArr) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // A null argument skips both writes, so sd becomes a zero-length array rather than
            // null; if either write throws, the exception is printed and sd keeps its previous
            // value.
            if (bArr != null) {
                // the payload is preceded by the prefix built from it
                byteArrayOutputStream.write(BaseRequest.buildPrefix(bArr));
                byteArrayOutputStream.write(bArr);
            }
            this.sd = byteArrayOutputStream.toByteArray();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    // Closing a ByteArrayOutputStream has no effect on the bytes already copied
                    // out by toByteArray.
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String getHost() {
        return this.host;
    }

    @Override
    public final String getChannel() {
        return this.channel;
    }

    public final void setChannel(String str) {
        // TextUtils.isEmpty treats null and "" alike, so this setter never stores null, though the
        // public field can still be assigned directly.
        if (TextUtils.isEmpty(str)) {
            this.channel = "";
        } else {
            this.channel = str;
        }
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final void setData(byte[] bArr) {
        // The array is stored by reference, so later changes to the caller's array show up in
        // getData.
        this.data = bArr;
    }

    public final void setHost(String str) {
        this.host = str;
    }

    public final void setEncrypted(boolean z) {
        this.se = z;
    }
}
