// Stand-in for videocache's file-name generator, written from this project's callers
// (VideoCacheHelper passes a lambda url -> cache file name to HttpProxyCacheServer.Builder).
package com.danikula.videocache;

public interface FileNameGenerator {
    String generate(String url);
}
