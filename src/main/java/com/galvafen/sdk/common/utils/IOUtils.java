/*
 * Closes several resources in argument order in one call, so a failing or null one never stops the
 * rest.
 */
package com.galvafen.sdk.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * 依次关闭，跳过 null，忽略 IOException
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                // A failure is logged under the SDK tag and never thrown.
                LogUtils.e(e);
            }
        }
    }
}
