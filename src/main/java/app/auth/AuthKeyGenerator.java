/*
 * Builds a signed, time-limited access token for a URI path. It sets an expiry thirty minutes from
 * now in Unix seconds, hashes "path-expiry-0-0-secret" with Md5Util.md5, and returns
 * "expiry-0-0-hash".
 */
package app.auth;

import app.crypto.Md5Util;

/**
 * 
 * @Description:鉴权key生成类
 * 
 */
public class AuthKeyGenerator {
    // 鉴权密钥
    public final String secret;
    // 存储上一次失效时间
    public long expireTime;

    public AuthKeyGenerator(String secret){
        this.secret = secret;
    }

    /**
     * 生成鉴权key
     * @param path uri路径
     * @return string
     */
    public String generateAuthKey(String path){
        //直接使用UTC时间+过期时长,当前设置的是从现在开始半个小时后过期
        expireTime = System.currentTimeMillis() / 1000 + 30 * 60;
        //拼接URL路径上的签名
        String signContent = path + "-" + expireTime + "-" + 0 + "-" + 0 + "-" + secret;
        String md5Sign = Md5Util.md5(signContent);
        //最终的鉴权：由过期时间和md5加密的签名合成
        return expireTime + "-" + 0 + "-" + 0 + "-" + md5Sign;
    }

}
