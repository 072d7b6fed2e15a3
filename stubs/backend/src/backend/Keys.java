/*
 * Part of the backend stand-in (see Backend.java): the RSA key pair it shares with the app's
 * native stand-in (stubs/native), made on first start and kept in the stand-in's home folder.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * public.key holds the public key (X.509, Base64), private.key the private key (PKCS#8, Base64).
 * The app encrypts with the public key and decrypts with the private key, both as RSA/ECB/PKCS1
 * in blocks; its requests are signed SHA256withRSA with the private key.
 */
class Keys {

    final PublicKey publicKey;
    final PrivateKey privateKey;

    Keys(PublicKey publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    static Keys loadOrCreate(Path home) throws Exception {
        Path pub = home.resolve("public.key");
        Path priv = home.resolve("private.key");
        KeyFactory factory = KeyFactory.getInstance("RSA");
        if (!Files.exists(pub) || !Files.exists(priv)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            Files.createDirectories(home);
            Files.writeString(priv, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
            Files.writeString(pub, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        }
        return new Keys(
                factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(Files.readString(pub).trim()))),
                factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Files.readString(priv).trim()))));
    }

    boolean verify(String data, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign.trim()));
        } catch (Exception e) {
            return false;
        }
    }

    /** Encrypts for the app, which decrypts with the private key. */
    String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int block = ((RSAKey) publicKey).getModulus().bitLength() / 8 - 11;
            return Base64.getEncoder().encodeToString(blocks(cipher, text.getBytes(StandardCharsets.UTF_8), block));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts what the app encrypted with the public key; null when it can't. */
    String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            int block = ((RSAKey) privateKey).getModulus().bitLength() / 8;
            return new String(blocks(cipher, Base64.getMimeDecoder().decode(base64), block), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] blocks(Cipher cipher, byte[] data, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
