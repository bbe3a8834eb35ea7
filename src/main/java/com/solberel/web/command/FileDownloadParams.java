/*
 * Parameters holding a url and a fileName, both null until assigned.
 */
package com.solberel.web.command;

public class FileDownloadParams extends BridgeParams {
    public String url;
    public String fileName;

    public FileDownloadParams(String type) {
        super(type);
    }
}
