package com.sylalin.app.utils;

/**
 * Callback for upload progress; the order of these three methods is not enforced here.
 */
public class FileUploaderHttpHelper {
	public interface ProgressListener {

        /**
         * Reports the number of bytes transferred.
         */
        void transferred(long num);
        void waitServerResponse();
        void completed();

    }
}
