package app.bus.file.manager;

import com.drarezo.imfile.api.IHttpDownloader;
import com.drarezo.imfile.api.IHttpUploader;

/**
 * FileSDK's HTTP uploader and downloader; no caller transfers over HTTP.
 */
public class HttpFileTransport implements IHttpUploader, IHttpDownloader {
}
