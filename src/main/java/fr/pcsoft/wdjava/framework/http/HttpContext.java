package fr.pcsoft.wdjava.framework.http;

import java.io.File;

/**
 * State of the HTTP functions for one call context: the file that receives the next response, and the last response.
 */
public class HttpContext {
    private File targetFile = null;
    private String headers = "";
    private byte[] responseBytes = null;
    private String contentType = null;

    /** Forgets the last response. */
    public void reset() {
        headers = "";
        responseBytes = null;
        contentType = null;
    }

    public void setTargetFile(File file) {
        targetFile = file;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setResponseBytes(byte[] bytes) {
        responseBytes = bytes;
    }

    public byte[] getResponseBytes() {
        return responseBytes == null ? new byte[0] : responseBytes;
    }

    /** The body of the last response as text. */
    public String getResponseText() {
        return new String(getResponseBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
