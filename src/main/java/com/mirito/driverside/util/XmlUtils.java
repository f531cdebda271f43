/*
 * Turns XML response text into YLResult objects. Each call builds a new XStream with its default
 * security setup, permitting only the named classes and classes under the bean package. Unknown
 * elements are ignored, so extra response fields do not fail parsing.
 */
package com.mirito.driverside.util;

import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.bean.YLTextInfo;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class XmlUtils {

    private static XStream createXStream(Class<?>... types) {
        XStream xStream = new XStream(new DomDriver());
        XStream.setupDefaultSecurity(xStream);
        xStream.allowTypes(types);
        xStream.allowTypesByWildcard(new String[] { "com.mirito.driverside.bean.**" });
        return xStream;
    }

    public static YLResult<Void> parseBaseXml(String xmlStr) {
        XStream xStream = createXStream(YLResult.class);
        xStream.ignoreUnknownElements();
        // The List field is skipped, so only the base result fields are read and no payload is
        // built.
        xStream.omitField(YLResult.class, "List");
        xStream.processAnnotations(YLResult.class);
        return (YLResult<Void>) xStream.fromXML(xmlStr);
    }

    public static <T> YLResult<T> parseTextXml(String xmlStr, String tagName) {
        XStream xStream = createXStream(YLResult.class, YLTextInfo.class);

        xStream.ignoreUnknownElements();
        // Maps the caller's element name onto YLTextInfo.text, letting one class read text
        // payloads whose tag differs per response.
        xStream.aliasField(tagName, YLTextInfo.class, "text");
        xStream.processAnnotations(YLTextInfo.class);
        xStream.processAnnotations(YLResult.class);
        return (YLResult<T>) xStream.fromXML(xmlStr);
    }

    public static <T> YLResult<T> parseBeanXml(String xmlStr, Class<T> beanCls) {
        XStream xstream = createXStream(YLResult.class, beanCls);
        xstream.ignoreUnknownElements();
        xstream.processAnnotations(beanCls);
        xstream.processAnnotations(YLResult.class);
        return (YLResult<T>) xstream.fromXML(xmlStr);
    }

}
