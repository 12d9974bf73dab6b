package com.smart.antivrus.security.common.util;

import java.io.InputStream;

public class ShellUtil {

    /**
     * Runs the command with sh -c and waits for it to end; its output is read and dropped.
     */
    public static void execute(String command) throws Exception {
        Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
        InputStream out = process.getInputStream();
        byte[] buf = new byte[1024];
        while (out.read(buf) != -1) {
        }
        out.close();
        process.waitFor();
    }
}
