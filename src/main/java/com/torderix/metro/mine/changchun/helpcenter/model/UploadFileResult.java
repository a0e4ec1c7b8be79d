package com.torderix.metro.mine.changchun.helpcenter.model;

/**
 * Answer of a file upload: success, the stored file's url and the raw reply.
 */
public class UploadFileResult {
    private boolean success;
    private String fileUrl;
    private String originalContent;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }
}
