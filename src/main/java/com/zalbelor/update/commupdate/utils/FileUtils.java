/*
 * Static helpers for the update flow: a recursive listing of local files with md5 sums, an HTTP
 * download to a file, zip extraction kept inside a target directory, and launching the package
 * installer for an apk. download and unZip report failure by returning false after printing the
 * exception, never by throwing.
 */
package com.zalbelor.update.commupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zalbelor.update.commupdate.bean.HtmlResurseBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 描述：本地文件清单、下载、解压、安装
 */
public class FileUtils {

    /**
     * 目录下（含子目录）所有文件的 "/文件名" 和md5，与服务端清单比对
     */
    public static ArrayList<HtmlResurseBean.ResurseBean> getFileDir(String dir) {
        ArrayList<HtmlResurseBean.ResurseBean> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles is null for a missing or unreadable directory, so an empty list comes back.
        if (files == null) return list;
        for (File f : files) {
            if (f.isDirectory()) {
                list.addAll(getFileDir(f.getAbsolutePath()));
                continue;
            }
            try {
                HtmlResurseBean.ResurseBean bean = new HtmlResurseBean.ResurseBean();
                // Only the bare name is kept, without subfolders, so same-named files in different
                // folders get equal paths.
                bean.setPath("/" + f.getName());
                bean.setMd5(MD5Util.fileMD5(f));
                list.add(bean);
            } catch (IOException e) {
                // A file whose md5 cannot be read is skipped, and the rest of the listing goes on.
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 下载到target；form不为null时以表单POST。只有200算成功
     */
    public static boolean download(String url, String form, File target) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body is written before getResponseCode, which completes the request and
                // reads the reply.
                conn.getOutputStream().write(form.getBytes("UTF-8"));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("wdw", "下载失败:" + conn.getResponseCode() + " " + url);
                return false;
            }
            // target needs a parent path; missing directories on it are created.
            target.getParentFile().mkdirs();
            // copy closes both the response stream and the file stream.
            copy(conn.getInputStream(), new FileOutputStream(target));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 解压到dir，同名文件被覆盖；不允许解压到dir之外
     */
    public static boolean unZip(File zip, String dir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator stops a sibling such as dir2 from passing the prefix check
            // for dir.
            String root = new File(dir).getCanonicalPath() + File.separator;
            boolean any = false;
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                // An entry resolving outside root, e.g. ../x, ends the whole extraction with
                // false, though entries already written stay on disk.
                if (!f.getCanonicalPath().startsWith(root)) throw new IOException("非法路径:" + e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    byte[] b = new byte[8192];
                    // Reads only the current entry; read returns -1 at that entry's end.
                    for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
                }
                any = true;
            }
            // False for an archive with no file entries, even if it had directories.
            return any;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void installApk(Context context, File apk) {
        // Below API 24 the installer gets a file URI, so the apk is made world-readable and its
        // folder world-searchable. From 24 on, a FileProvider content URI with authority
        // packageName.provider is used instead.
        if (Build.VERSION.SDK_INT < 24) {
            apk.setReadable(true, false);
            apk.getParentFile().setExecutable(true, false);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the grant lets it read the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // try-with-resources closes both streams even when copying fails.
        try (InputStream i = in; OutputStream o = out) {
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) != -1; ) o.write(b, 0, n);
        }
    }
}
