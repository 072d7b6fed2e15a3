package com.torrizo.app.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the backend stand-in (stubs/backend, built by src/build/backend.sh) in its own JVM on a
 * free loopback port, once per test JVM, and points the app at it through the app.host property
 * that MyApplication reads. The build passes its paths as system properties.
 */
public final class BackendProcess {

    private BackendProcess() {
    }

    public static synchronized String start() throws Exception {
        String host = System.getProperty("app.host");
        if (host != null) {
            return host;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("backend.classpath"), "backend.Backend",
                System.getProperty("backend.home"), System.getProperty("backend.data"), "0")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("listening on ")) {
            System.out.println("backend: " + line);
        }
        if (line == null) {
            throw new IllegalStateException("the backend stand-in did not start");
        }
        host = "127.0.0.1:" + line.substring("listening on ".length()).trim();
        System.setProperty("app.host", host);
        Thread drain = new Thread(() -> {
            try {
                String more;
                while ((more = out.readLine()) != null) {
                    System.out.println("backend: " + more);
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return host;
    }
}
