/*
 * Checks, hashes and pulls text out of strings. The two HTML helpers use precompiled regexes, not
 * an HTML parser, and treat null HTML as empty, returning an empty list.
 */
package com.torletec.b.app.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * The src value is taken between single or double quotes and needs whitespace before src, so
     * an unquoted src is not found.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE);
    /**
     * The pattern is non-greedy and DOTALL, so a match spans lines but ends at the first </div>.
     * Example: "<div>a<div>b</div>c</div>" gives only "ab".
     */
    private static final Pattern DIV = Pattern.compile("<div[^>]*>(.*?)</div>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** 以 http:// 或 https:// 开头；null 和 "" 为 false */
    public static boolean isHttpUrl(String url) {
        return url != null && url.trim().matches("(?i)^https?://.*");
    }

    /** 中国大陆 11 位手机号 */
    public static boolean isMobileNumber(String number) {
        // matches must cover the whole string, so spaces or a +86 prefix make it false.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /** UTF-8 文本的 MD5，32 位小写十六进制 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zeros that BigInteger drops, so the result is always 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 随机 UUID，带 '-' */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /** html 中 <img src> 的地址，按出现顺序 */
    public static List<String> extractImageSources(String html) {
        List<String> sources = new ArrayList<>();
        Matcher matcher = IMG_SRC.matcher(html == null ? "" : html);
        while (matcher.find()) {
            sources.add(matcher.group(1).trim());
        }
        return sources;
    }

    /** html 中每个 <div> 的文字（去掉内部标签） */
    public static List<String> splitDivs(String html) {
        List<String> texts = new ArrayList<>();
        Matcher matcher = DIV.matcher(html == null ? "" : html);
        while (matcher.find()) {
            texts.add(matcher.group(1).replaceAll("<[^>]+>", "").trim());
        }
        return texts;
    }
}
