package com.torletec.b.app.util;

import android.text.TextUtils;
import android.util.Log;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeBuilder;

import java.io.StringReader;

/**
 * 服务器 XML 应答解析
 */
public class XmlUtils {

    /**
     * Reads the reply non-strictly into the given class. Returns null when the reply is empty or
     * not readable, and when its root element is not the class's @Root name: Simple XML itself
     * accepts any root, and callers try a second entity on null.
     */
    public static <T> T parseXml(String xml, Class<T> type) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            InputNode node = NodeBuilder.read(new StringReader(xml));
            Root root = type.getAnnotation(Root.class);
            if (root != null && !TextUtils.isEmpty(root.name()) && !root.name().equals(node.getName())) {
                return null;
            }
            return new Persister().read(type, node, false);
        } catch (Exception e) {
            Log.w("XmlUtils", "cannot read " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
