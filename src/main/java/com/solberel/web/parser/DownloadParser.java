/*
 * Turns a JSON params string into a FileDownloadParams tagged file_download, reading url from the
 * url key and fileName from the name key.
 */
package com.solberel.web.parser;

import android.text.TextUtils;

import com.solberel.web.command.FileDownloadParams;

import org.json.JSONObject;

public class DownloadParser implements Parser<FileDownloadParams> {
  @Override
  public FileDownloadParams parse(String str) throws Exception {
    // Null or empty input yields null, and missing keys yield empty strings.
    if (TextUtils.isEmpty(str)) {
      return null;
    }
  
    JSONObject jsonObject = new JSONObject(str);
    String url = jsonObject.optString("url");
    String fileName = jsonObject.optString("name");
    
    FileDownloadParams params = new FileDownloadParams("file_download");
    params.url = url;
    params.fileName = fileName;

    return params;
  }
}
