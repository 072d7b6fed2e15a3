/*
 * A request subclass whose byte transform returns d1_2.z applied to the given bytes.
 */
package app.net;

import com.loc.d1_2;
import com.loc.i_2;

public final class EncryptedRequest extends i_2 {
    public EncryptedRequest(i_2 source) {
        super(source);
    }

    public EncryptedRequest() {
    }

    @Override
    public final byte[] a(byte[] bArr) {
        return d1_2.z(bArr);
    }
}
