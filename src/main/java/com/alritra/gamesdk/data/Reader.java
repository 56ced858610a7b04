/*
 * A chained store: write returns a Reader, so several writes can come before one commit.
 */
package com.alritra.gamesdk.data;

/**
 * 文件描述: 本地键值存储读写接口
 */
public interface Reader {
    Reader get(String path);

    void refresh();

    String read(String key);

    Reader write(String key, String value);

    void commit();
}
