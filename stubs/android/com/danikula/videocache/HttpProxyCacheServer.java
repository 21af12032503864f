/*
 * Stand-in for danikula's videocache HttpProxyCacheServer (not served by any registry).
 * A small cache proxy on 127.0.0.1: getProxyUrl hands out a local URL; the first request for it
 * fetches the whole video from its origin into a disk cache, later ones are served from disk.
 * Simple Range requests (bytes=a-b, a-, -n) are answered with 206. The cache is kept within
 * maxCacheSize by deleting the least recently used files.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A daemon thread accepts connections on a random loopback port and gives each one its own daemon
 * thread. That thread reads the request line and the Range header, then gets the file through
 * cachedFile, which runs under a lock for each URL, and answers through serve. Unlike the
 * published library, which relays bytes to the player while the download is still running, this
 * stub sends no response until the whole video has been fetched to disk, so playback of an
 * uncached video starts only after the full download ends.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final long maxCacheSize;
    private final ServerSocket serverSocket;
    private final Map<String, Object> locks = new HashMap<String, Object>();

    public static class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the video cache proxy", e);
        }
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * This stub always hands out the loopback proxy address, even when the video is already
     * cached. The published getProxyUrl instead returns the cached file's own file URI in that
     * case, and returns the original URL when its proxy is not running.
     */
    public String getProxyUrl(String url) {
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    public void run() {
                        handle(socket);
                    }
                }, "video-cache-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = in.readLine();
            String range = null;
            for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) {
                writeStatus(out, "400 Bad Request", 0, null, null);
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File file;
            try {
                file = cachedFile(url);
            } catch (IOException e) {
                writeStatus(out, "502 Bad Gateway", 0, null, null);
                return;
            }
            serve(out, file, url, range, !"HEAD".equals(parts[0]));
        } catch (IOException ignored) {
            // the player closed the connection
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(OutputStream out, File file, String url, String range, boolean withBody) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String status = "200 OK";
        String contentRange = null;
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else if (dash > 0) {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
            } catch (NumberFormatException e) {
                start = 0;
                end = length - 1;
            }
            if (start >= length || start > end) {
                writeStatus(out, "416 Range Not Satisfiable", 0, null, "bytes */" + length);
                return;
            }
            status = "206 Partial Content";
            contentRange = "bytes " + start + "-" + end + "/" + length;
        }
        String type = URLConnection.guessContentTypeFromName(pathOf(url));
        writeStatus(out, status, end - start + 1, type == null ? "video/mp4" : type, contentRange);
        if (!withBody) {
            return;
        }
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(start);
            byte[] buffer = new byte[8192];
            long left = end - start + 1;
            while (left > 0) {
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
            out.flush();
        } finally {
            raf.close();
        }
    }

    private static String pathOf(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    private static void writeStatus(OutputStream out, String status, long length, String type, String contentRange)
            throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        head.append("Accept-Ranges: bytes\r\nConnection: close\r\nContent-Length: ").append(length).append("\r\n");
        if (type != null) {
            head.append("Content-Type: ").append(type).append("\r\n");
        }
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes("ISO-8859-1"));
        out.flush();
    }

    /** The file holding the whole video, fetched from its origin the first time it is asked for. */
    private File cachedFile(String url) throws IOException {
        Object lock;
        synchronized (locks) {
            lock = locks.get(url);
            if (lock == null) {
                lock = new Object();
                locks.put(url, lock);
            }
        }
        synchronized (lock) {
            File file = new File(cacheDir, md5(url));
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());
                return file;
            }
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                throw new IOException("cannot create " + cacheDir);
            }
            File partial = new File(cacheDir, file.getName() + ".download");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("origin answered " + connection.getResponseCode() + " for " + url);
                }
                InputStream body = connection.getInputStream();
                OutputStream sink = new FileOutputStream(partial);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n = body.read(buffer); n >= 0; n = body.read(buffer)) {
                        sink.write(buffer, 0, n);
                    }
                } finally {
                    sink.close();
                    body.close();
                }
            } catch (IOException e) {
                partial.delete();
                throw e;
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(file)) {
                partial.delete();
                throw new IOException("cannot store " + file);
            }
            trim(file);
            return file;
        }
    }

    /** Deletes the least recently used files, never the one just stored, until the cache fits. */
    private synchronized void trim(File keep) {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        while (total > maxCacheSize) {
            File oldest = null;
            for (File f : files) {
                if (f != null && f.exists() && !f.equals(keep) && !f.getName().endsWith(".download")
                        && (oldest == null || f.lastModified() < oldest.lastModified())) {
                    oldest = f;
                }
            }
            if (oldest == null) {
                return;
            }
            long size = oldest.length();
            if (oldest.delete()) {
                total -= size;
            } else {
                return;
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
