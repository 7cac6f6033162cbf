/*
 * Converts between a string and gzip-compressed bytes in memory: compress deflates the string's
 * bytes, and decompress inflates them and reads the result back as UTF-8 text.
 */
package com.ixrivex.fieldForce.utilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Gzip {

    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(obj);
        gzip.write(str.getBytes());
        // Close must come before toByteArray, because close writes the remaining compressed data
        // and the gzip trailer; without them the bytes are incomplete.
        gzip.close();
        byte[] res = obj.toByteArray();
        obj.close();
        return res;
    }

    public static String decompress(byte[] compressed) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
        GZIPInputStream gis = new GZIPInputStream(bis);
        BufferedReader br = new BufferedReader(new InputStreamReader(gis, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // Reads up to 8192 characters per call until the reader returns -1 at end of stream.
        char[] buf = new char[8192];
        int n;
        // Reads raw characters so line terminators are kept exactly as they were.
        while((n = br.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        br.close();
        gis.close();
        bis.close();
        return sb.toString();
    }
}
