/*
 * Stateless static helpers: logging gated by a verbose flag under the BitHive tag, zipping a list
 * of files with zip4j, and quiet file deletion. They also read a stream into a string, append a
 * URL-encoded query to a url, and join path parts with normalised separators.
 */
package com.ixvoro.android.bithive.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.exception.ZipException;

public final class Utils {

  /**
   * All three log methods do nothing unless DebugFlags.verbose is set.
   */
  public static void logDebug(String msg) {
    if (DebugFlags.verbose) {
      Log.d("BitHive", msg);
    }
  }

  public static void logWarning(Throwable error) {
    if (DebugFlags.verbose) {
      Log.w("BitHive", error);
    }
  }

  public static void logError(String msg, Throwable error) {
    if (DebugFlags.verbose) {
      Log.e("BitHive", msg, error);
    }
  }

  // 压缩文件
  public static void zipFiles(String[] srcFileString, String zipFileString) throws IOException {
    try {
      ZipFile zipFile = new ZipFile(zipFileString);

      // 要添加的文件集合
      ArrayList<File> filesToAdd = new ArrayList<>();
      for (String s : srcFileString) {
        File srcfile = new File(s);
        filesToAdd.add(srcfile);
      }

      // 压缩参数
      ZipParameters zipParameters = new ZipParameters();
      // Compression method 8 is deflate in the ZIP format, used here at mid-range level 5.
      zipParameters.setCompressionMethod(8);
      zipParameters.setCompressionLevel(5);
      zipParameters.setEncryptionMethod(0);

      zipFile.addFiles(filesToAdd, zipParameters);
    } catch (ZipException e) {
      logDebug("zip file failed: " + e);
      // zip4j's checked ZipException is rethrown as an IOException, keeping it as the cause.
      throw new IOException("zip file failed", e);
    }
  }

  // 删除文件
  public static void deleteFile(String filepath) {
    // A missing file and a failed delete are both ignored, and the caller gets no result.
    try {
      File file = new File(filepath);
      if (file.exists()) {
        file.delete();
      }
    } catch (Exception e) {
      // Ignore this exception
    }
  }

  /**
   * A null stream gives an empty string, and an unknown charset name throws
   * UnsupportedEncodingException, which is an IOException. The stream is closed in every case.
   */
  public static String readStream(InputStream inputStream, String charset) throws IOException {
    if (inputStream == null) {
      return "";
    }

    BufferedReader inputReader = null;
    Writer outputWriter = null;

    try {
      char[] buffer = new char[4096];
      inputReader = new BufferedReader(new InputStreamReader(inputStream, charset));
      outputWriter = new StringWriter();
      int count;
      while ((count = inputReader.read(buffer)) > 0) {
        outputWriter.write(buffer, 0, count);
      }
      return outputWriter.toString();
    }
    finally {
      closeQuietly(inputStream, inputReader, outputWriter);
    }
  }

  private static void closeQuietly(Closeable... closeables) {
    for (Closeable closeable : closeables) {
      if (closeable != null) {
        try {
          closeable.close();
        }
        catch (IOException e) {
          // Do nothing
        }
      }
    }
  }

  // 获取 query 拼接的 url
  public static String appendQuery(String url, Map<String, Object> params) {

    // An empty url or no params returns the url unchanged. Otherwise a separator is added only
    // when needed: a becomes a?k=v, a?x=1 becomes a?x=1&k=v, and a? or a?x=1& get no extra
    // separator.
    if (TextUtils.isEmpty(url) || params == null || params.size() == 0) {
      return url;
    }

    if (!url.contains("?")) {
      url += "?";
    } else if (!url.endsWith("?") && !url.endsWith("&")) {
      url += "&";
    }
    url += buildQuery(params);

    return url;
  }

  // 根据 params 拼接 query
  private static String buildQuery(Map<String, Object> params) {
    StringBuilder sb = new StringBuilder();
    for (String key : params.keySet()) {
      if (key == null) {
        continue;
      }
      // Null keys are skipped and null values give k=; values are URL-encoded with the platform
      // default charset, but keys are not encoded.
      sb.append(key).append("=").append(params.get(key) == null ? "" : URLEncoder.encode(params.get(key).toString())).append("&");
    }
    // Drops the trailing ampersand.
    return sb.substring(0, sb.length() - 1);
  }

  // 合并路径，连续的分隔符替换为单个 /
  public static String joinPath(String endpoint, String pathInEndpoint) {
    // Any run of forward or back slashes collapses to one forward slash, so dir/ joined with /file
    // gives dir/file.
    return (endpoint + "/" + pathInEndpoint).replaceAll("([\\\\/])+", "/");
  }

}
