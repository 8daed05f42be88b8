/*
 * Performs RSA encryption and decryption with PKCS#1 v1.5 padding, exchanging keys and ciphertext
 * as Base64 text through Base64Util. An instance holds one key chosen at construction, which
 * encrypt and decrypt use and which lets them handle long input by working in fixed-size blocks.
 * The encryptBy and decryptBy methods instead parse a key string on every call and process their
 * input as a single block. generateKeyPair prints a fresh key pair as Base64 text to standard
 * output.
 */
package com.sun.idea.util.encrypt;

import com.sun.idea.util.Base64Util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    private Key mykey;
    /**
     * RSA最大加密明文大小
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * RSA最大解密密文大小
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * <p>
     * 生成密钥对(公钥和私钥)
     * </p>
     */
    public static void generateKeyPair() throws NoSuchAlgorithmException {
        // The block limits used below assume this 1024-bit size: a 128-byte modulus holds at most
        // 117 plaintext bytes after the 11 bytes of PKCS#1 padding.
        final int KEY_SIZE = 1024;
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");// KeyPairGenerator类用于生成公钥和密钥对，基于RSA算法生成对象
        keyPairGen.initialize(KEY_SIZE);// 初始化密钥对生成器，密钥大小为1024位
        KeyPair keyPair = keyPairGen.generateKeyPair();// 生成密钥对的方法，保存到密钥对对象中
        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyPair.getPublic();// 得到公钥
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyPair.getPrivate();// 得到私钥
        // The public key is X.509-encoded and the private key PKCS#8-encoded, the forms that
        // getPublicKey and getPrivateKey parse back.
        String publicKeyAsString = Base64Util.getInstance().encode(rsaPublicKey.getEncoded());// 得到公钥字符串
        String privateKeyAsString = Base64Util.getInstance().encode(rsaPrivateKey.getEncoded());//得到私钥字符串
        System.out.println("publicKey:" + publicKeyAsString);
        System.out.println("privateKey:" + privateKeyAsString);
    }

    /**
     * pri equal to 2 parses str as a PKCS#8 private key; any other value parses it as an X.509
     * public key. If parsing fails the trace is printed and mykey stays null.
     */
    public RsaUtils(int pri, String str) {
        try {
            if (2 == pri)
                mykey = getPrivateKey(str);
            else
                mykey = getPublicKey(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a public-key instance from the embedded Base64 key string.
     */
    public static RsaUtils getWebInstance() {
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkdS75cuunb28RrECIS/h/25ZPlVqfdc8DXbwJgWPmv9IVuGNxY1MEOzpn52YJH+PboKC0NqsNBgvW0mnvpyJATGnFvPdBKcjNR0xf5j0zc1KShzB4JkAAfvAbY2oZdWTnhWh5S6iCtH48zpQGTR8tTsL9qkkLBWGoZbYOcf+wfwIDAQAB";
        return new RsaUtils(1, key);
    }

    /**
     * <P>
     * 私钥解密
     * </p>
     *
     * @param privateKey    私钥
     * @param encryptedData 已加密数据
     * @return
     * @throws Exception
     */
    public String decryptByPrivateKey(String privateKey, String encryptedData) throws Exception {
        // A single doFinal limits the input to one RSA block, 128 bytes of ciphertext for a
        // 1024-bit key.
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, getPrivateKey(privateKey));
        byte[] decodedData = cipher.doFinal(Base64Util.getInstance().decode(encryptedData));
        return new String(decodedData, "UTF-8");
    }

    /**
     * <p>
     * 公钥解密
     * </p>
     *
     * @param publicKey     公钥
     * @param encryptedData 已加密数据
     * @return
     * @throws Exception
     */
    public String decryptByPublicKey(String publicKey, String encryptedData) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, getPublicKey(publicKey));
        byte[] decodedData = cipher.doFinal(Base64Util.getInstance().decode(encryptedData));
        return new String(decodedData, "UTF-8");
    }

    /**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param publicKey 公钥
     * @param plainText 明文
     * @return
     * @throws Exception
     */
    public String encryptByPublicKey(String publicKey, String plainText) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
        // Plaintext over one block, 117 UTF-8 bytes for a 1024-bit key, makes doFinal throw; the
        // instance method encrypt splits longer text.
        byte[] enByte = cipher.doFinal(plainText.getBytes("UTF-8"));
        return Base64Util.getInstance().encode(enByte);
    }

    /**
     * <p>
     * 私钥加密
     * </p>
     *
     * @param privateKey 私钥
     * @param plainText  明文
     * @return
     * @throws Exception
     */
    public String encryptByPrivateKey(String privateKey, String plainText) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, getPrivateKey(privateKey));
        byte[] enByte = cipher.doFinal(plainText.getBytes("UTF-8"));
        return Base64Util.getInstance().encode(enByte);
    }

    /**
     * Returns a new Cipher on each call, so separate callers never share cipher state.
     */
    public Cipher getCipher(int opmode, Key key) throws Exception {
        String ALGORITHM = "RSA/ECB/PKCS1Padding";
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(opmode, key);
        return cipher;
    }

    public Key getPrivateKey(String key) throws Exception {
        String ALGORITHM = "RSA";
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64Util.getInstance().decode(key));
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

    public Key getPublicKey(String key) throws Exception {
        String ALGORITHM = "RSA";
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64Util.getInstance().decode(key));
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        return keyFactory.generatePublic(x509KeySpec);
    }


    public byte[] decrypt(byte[] source) throws Exception {
        String CHARSET = "UTF-8";
        // The input bytes are Base64 text, not raw ciphertext; they are read as UTF-8 and decoded
        // before the block loop.
        source = Base64Util.getInstance().decode(new String(source, CHARSET));
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, mykey);
        int key_len = source.length;
        int offSet = 0;
        int i = 0;        //对数据分段解密,然后存储输出流里
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // doFinal leaves the cipher ready for reuse, so one instance decrypts every 128-byte block
        // in turn; e.g. 384 ciphertext bytes make three blocks at offsets 0, 128 and 256, each
        // yielding up to 117 plaintext bytes.
        while (key_len - offSet > 0) {
            byte[] cache;
            if (key_len - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(source, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(source, offSet, key_len - offSet);
            }
            byteArrayOutputStream.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decry_byte = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return decry_byte;
    }

    public String decrypt(String source) throws Exception {
        byte[] sou = Base64Util.getInstance().decode(source);
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, mykey);
        int key_len = sou.length;
        int offSet = 0;
        int i = 0;        //对数据分段解密,然后存储输出流里
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (key_len - offSet > 0) {
            byte[] cache;
            if (key_len - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(sou, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(sou, offSet, key_len - offSet);
            }
            byteArrayOutputStream.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byteArrayOutputStream.close();
        // The plaintext is decoded as UTF-8 only after all blocks are joined, so a character whose
        // bytes encrypt split between two blocks comes back whole.
        String decry = byteArrayOutputStream.toString("UTF-8");
        return decry;
    }

    public String encrypt(String source) throws Exception {
        byte[] sou = source.getBytes("UTF-8");
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, mykey);
        int key_len = sou.length;
        int offSet = 0;
        int i = 0;        //对数据分段加密
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Plaintext is cut into 117-byte slices, each becoming one 128-byte ciphertext block; e.g.
        // 300 bytes give slices of 117, 117 and 66 bytes, 384 ciphertext bytes and 512 Base64
        // characters.
        while (key_len - offSet > 0) {
            byte[] cache;
            if (key_len - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(sou, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(sou, offSet, key_len - offSet);
            }
            byteArrayOutputStream.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] decry_byte = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        String ret = Base64Util.getInstance().encode(decry_byte);
        return ret;
    }
}
