/*
 * Contract for watching directories: register a listener on a directory with glob file patterns,
 * then start delivering its create, modify and delete callbacks.
 */
package br.com.zenmeren.util.watch;

import java.io.IOException;

public interface DirectoryWatchService {

    void start();

    void register(OnFileChangeListener listener, String dirPath, String... globPatterns) throws IOException;

    void stop();

    interface OnFileChangeListener {
        void onFileCreate(String filePath);
        void onFileModify(String filePath);
        void onFileDelete(String filePath);
    }

}
