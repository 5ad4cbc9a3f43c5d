/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as Base64 text. The constructor builds the key and the IV into static fields that every
 * instance shares, so an instance must be constructed before any method can work. Without that, or
 * if the constructor fails, the cipher init throws and the method returns an empty string. Each
 * method creates a fresh Cipher per call. Any exception is logged and turned into an empty string
 * rather than thrown.
 */
package com.fenvanex.rongdian.util;

import android.util.Base64;
import android.util.Log;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CbplatDES {
    private static final String TAG = "CbplatDES";
    private static final byte[] DESkey = "PLACEHOLDER_DES_KEY".getBytes();// 设置密钥
    /**
     * The IV is the first eight bytes of the key bytes, so key and IV stay fixed for the life of
     * the process.
     */
    private static final byte[] DESIV = java.util.Arrays.copyOf(DESkey, 8);// 设置向量
    static AlgorithmParameterSpec iv = null;
    private static Key key = null;
    private static final String pubKey="";
    public CbplatDES(){
        try {
            DESKeySpec keySpec = new DESKeySpec(DESkey);// 设置密钥参数
            iv = new IvParameterSpec(DESIV);// 设置向量
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);// 得到密钥对象
        }
        catch (Exception e)
        {
            Log.i(TAG, "zrrd-->message="  + e.getMessage());
        }
    }

    /**
     * 操作摘要：在字符串前拼接当前时间后进行DES加密<br>
     *
     * @param message
     *            需要加密的字符串
     * @return 加密后的字符串Base64编码，失败时为空字符串
     */
    public  String getEncStringByPubkey(String message){
        // The plaintext becomes the formatted current time, an ampersand, then the message, so the
        // same message encrypts differently once the formatted time changes.
        String mes= DateUtil.date2Str(new Date());
        //拼  当前时间&汇集
        mes=mes+"&"+message;

        String encyptCode = "";
        try
        {
            Cipher enCipher =Cipher.getInstance("DES/CBC/PKCS5Padding");
            enCipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // NO_WRAP keeps the Base64 output on a single line with no line breaks.
            encyptCode = Base64.encodeToString(enCipher.doFinal(mes.getBytes("utf-8")), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            Log.i(TAG, "zrrd-->message="  + e.getMessage());
        }
        return encyptCode;
    }

    /**
     * 操作摘要：实现DES加密<br>
     *
     * @param message
     *            需要加密的字符串
     * @return 加密后的字符串Base64编码，失败时为空字符串
     */
    public String getEncString(String message)
    {
        String encyptCode = "";
        try
        {
            Cipher enCipher =Cipher.getInstance("DES/CBC/PKCS5Padding");
            enCipher.init(Cipher.ENCRYPT_MODE, key, iv);
            encyptCode = Base64.encodeToString(enCipher.doFinal(message.getBytes("utf-8")), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            Log.i(TAG, "zrrd-->message="  + e.getMessage());
        }
        return encyptCode;
    }

    /**
     * 操作摘要：实现DES解密<br>
     *
     * @param message
     *            需要解密的Base64编码字符串
     * @return 解密后的字符串，为空或失败时为空字符串
     */
    public String getDesString(String message)
    {
        String decyptString = "";
        // Null skips the cipher entirely. On decode, Base64.DEFAULT also accepts wrapped input,
        // unlike the NO_WRAP used when encoding.
        if (message == null)
        {
            return decyptString;
        }
        else
        {
            try
            {
                Cipher deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                deCipher.init(Cipher.DECRYPT_MODE, key, iv);
                byte[] pasByte = deCipher.doFinal(Base64.decode(message,Base64.DEFAULT));
                decyptString = new String(pasByte,"UTF-8");
            }
            catch (Exception e)
            {
                Log.i(TAG, "zrrd-->message="  + e.getMessage());
            }
            return decyptString;

        }
    }

}
