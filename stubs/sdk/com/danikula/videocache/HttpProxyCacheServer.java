// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), written from this
// project's callers (VideoCacheHelper: Builder(appContext).fileNameGenerator{...}.maxCacheFilesCount(2)
// .build(); DashboardVideoViewHolder: getProxyUrl(url)). It runs no local proxy server. Instead it
// caches whole files: getProxyUrl returns the cached file's file:// URL when the video is cached, and
// otherwise the ORIGINAL URL (the player streams it) while it downloads the video in the background
// into <cache dir>/video-cache/<generated name>. At most maxCacheFilesCount files are kept; the least
// recently used ones are deleted.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final FileNameGenerator fileNameGenerator;
    private final int maxCacheFilesCount;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());

    private HttpProxyCacheServer(File cacheDir, FileNameGenerator fileNameGenerator, int maxCacheFilesCount) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        File cached = new File(cacheDir, fileNameGenerator.generate(url));
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (url.startsWith("http://") || url.startsWith("https://")) download(url, cached);
        return url;
    }

    private void download(final String url, final File target) {
        if (!downloading.add(target.getName())) return;
        Thread thread = new Thread(() -> {
            File part = new File(target.getPath() + ".download");
            try {
                cacheDir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16384];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                } finally {
                    connection.disconnect();
                }
                if (part.renameTo(target)) trim();
            } catch (Exception e) {
                // Not cached this time: the original URL keeps being played.
            } finally {
                part.delete();
                downloading.remove(target.getName());
            }
        }, "video-cache");
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void trim() {
        File[] files = cacheDir.listFiles(file -> file.isFile() && !file.getName().endsWith(".download"));
        if (files == null || files.length <= maxCacheFilesCount) return;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = maxCacheFilesCount; i < files.length; i++) files[i].delete();
    }

    public static final class Builder {
        private final File cacheDir;
        private FileNameGenerator fileNameGenerator = url -> Integer.toHexString(url.hashCode());
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, fileNameGenerator, maxCacheFilesCount);
        }
    }
}
