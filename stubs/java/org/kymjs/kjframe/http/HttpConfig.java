// Stand-in for KJFrame's org.kymjs.kjframe.http.HttpConfig: request settings (this stand-in never caches).
package org.kymjs.kjframe.http;

/**
 * 请求配置
 */
public class HttpConfig {
    /** 缓存时间(分钟), 本实现不缓存 */
    public int cacheTime;
}
