/*
 * Checks the app's own signing certificate against one fixed fingerprint. check calls
 * getCertificateSHA1Fingerprint, which reads the first signer from the package manager, parses it
 * as an X.509 certificate, digests its encoding with the algorithm in type, and formats the digest
 * as colon-separated uppercase hex. check stores that text in cer and compares it with a constant.
 */
package com.valdelix.yueyang.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignCheckUtil {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Digest algorithm name, passed to MessageDigest and also tested in check.
     */
    private final String type = "MD5";

    private Context context;

    /**
     * Holds the fingerprint computed by the most recent call to check.
     */
    private String cer;

    public SignCheckUtil(Context context) {
        this.context = context;
    }

    /**
     * 返回签名证书的 MD5 指纹
     *
     * @return 以冒号分隔的大写十六进制指纹，出错时为空串
     */
    public String getCertificateSHA1Fingerprint() {
        //获取包管理器
        PackageManager pm = context.getPackageManager();
        //获取当前要获取签名指纹的包名，也可以用其他的包名，但需要注意，
        //在用其他包名的前提是，此方法传递的参数 Context 应该是对应包的上下文。
        String packageName = context.getPackageName();
        String cert = "";
        try {
            //摘要算法类型
            String type = this.type;

            // Above API level P the signing-certificates API is used, and older versions fall back
            // to the legacy signatures field. Only index 0 is read.
            Signature[] signatures = (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ?
                    context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners() : pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures);
            byte[] cert_bt = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert_bt);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance(type);
            byte[] publicKey = md.digest(c.getEncoded());
            cert = byte2HexFormatted(publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cert.trim();
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
     * two digits are kept. A value of 10 gives "a", which is padded to "0a".
     */
    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    //校验签名
    public boolean check() {
        //app重新编辑后的cer
        cer = getCertificateSHA1Fingerprint();


        //检查更改后的cer是否与初始cer校验码相等
        if (TextUtils.equals(this.type, "MD5") && cer.equals("A2:25:78:0F:1D:8E:D8:75:60:AE:82:2A:E4:72:90:B7")) {
            return true;
        }
        return false;
    }

}
