/*
 * Builds one part of a multipart/form-data body separated by FileUpload.BOUNDARY. A text part
 * encodes its boundary, headers and value into startByte at construction. A file part encodes only
 * the boundary and headers there, streams the file's bytes at write time, and ends with a CRLF.
 * getLenth reports exactly the bytes writeData will emit, since both read the same arrays and
 * file.
 */
package com.yc.children365.utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONArray;

class Entity {
    public static final String PREFIX = "--";
    public static final String LINEND = "\r\n";
    // 设置编码
    public static final String CHARSET = "UTF-8";

    String name;
    String value;
    byte[] startByte;
    byte[] endByte;
    File file;

    /**
     * Set to 1 for text or 2 for file by the constructors; getLenth returns -1 for any other
     * value.
     */
    int type = 0;
    JSONArray babyid;

    public Entity(String name, File file) {
        this.type = 2;// file
        this.name = name;
        this.file = file;

        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX);
        sb.append(FileUpload.BOUNDARY);
        sb.append(LINEND);
        // The form field name is always "file", whatever name was passed in, and every file is
        // labelled image/jpg.
        sb.append("Content-Disposition: form-data; name=\"" + "file" + "\";filename=\"" + file.getName() + "\"" + LINEND);
        sb.append("Content-Type: image/jpg; charset=" + CHARSET + LINEND);
        sb.append(LINEND);
        startByte = sb.toString().getBytes();
        endByte = LINEND.getBytes();
    }

    public Entity(String name, String value) {
        this.type = 1;// text
        this.name = name;
        this.value = value;

        StringBuilder sb = new StringBuilder();
        // 定义数据分隔线
        sb.append(PREFIX);
        sb.append(FileUpload.BOUNDARY);
        sb.append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"" + name + "\"" + LINEND);
        sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
        sb.append(LINEND);
        sb.append(value);
        sb.append(LINEND);
        startByte = sb.toString().getBytes();
    }

    public Entity(String name, JSONArray array) {
        this.type = 1;// text
        this.name = name;
        babyid = array;

        StringBuilder sb = new StringBuilder();
        // 定义数据分隔线
        sb.append(PREFIX);
        sb.append(FileUpload.BOUNDARY);
        sb.append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"" + name + "\"" + LINEND);
        sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
        sb.append(LINEND);
        // Appends the array's JSON text as the part value.
        sb.append(babyid);
        sb.append(LINEND);
        startByte = sb.toString().getBytes();
    }

    /**
     * For a file part, the length is the header bytes plus the file's size plus the CRLF, e.g. 120
     * + 5000 + 2 = 5122; if the file cannot be opened the exception is swallowed and -1 comes
     * back.
     */
    int getLenth() {
        int length = -1;
        if (type == 1) {
            length = startByte.length;
        } else if (type == 2) {
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    length = startByte.length + fis.available() + endByte.length;
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        return length;
    }

    void writeData(DataOutputStream outStream) throws Exception {
        if (type == 1) {
            outStream.write(startByte);
        } else if (type == 2) {
            // The part is written as boundary and headers, then the raw file bytes, then the
            // closing CRLF.
            outStream.write(startByte);
            InputStream is = new FileInputStream(file);
            try {
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    outStream.write(bytes, 0, len);
                }
            } finally {
                is.close();
            }
            outStream.write(endByte);
        }
    }
}
