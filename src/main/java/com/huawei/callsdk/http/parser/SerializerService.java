/*
 * Static helpers that turn objects into XML or JSON text and back. XML goes through a new
 * Persister on each call, while JSON uses one shared Gson. Every read path rewraps other
 * exceptions through wrap, so callers catch a single checked type.
 */
package com.huawei.callsdk.http.parser;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.StringWriter;

import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;

/**
 * Maps request and reply objects to and from XML (simple-xml) and JSON (gson). Every failure
 * surfaces as PersistenceException.
 */
public class SerializerService {
    private static final Gson GSON = new Gson();

    public static String toXml(Object obj) throws PersistenceException {
        StringWriter writer = new StringWriter();
        try {
            new Persister().write(obj, writer);
        } catch (Exception e) {
            throw wrap(e);
        }
        return writer.toString();
    }

    /**
     * Unlike the other methods it wraps nothing, so a gson failure reaches the caller as an
     * unchecked exception.
     */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Reads the XML into the given instance and returns it.
     */
    public static <T> T fromXml(T obj, String xml) throws PersistenceException {
        try {
            return new Persister().read(obj, xml);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public static <T> T fromJson(Class<T> clazz, String json) throws PersistenceException {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            throw wrap(e);
        }
    }

    public static <T> T fromStream(Class<T> clazz, InputStream is) throws PersistenceException {
        try {
            return new Persister().read(clazz, is);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static PersistenceException wrap(Exception e) {
        // An existing PersistenceException passes through as is; anything else becomes one with
        // the original as its cause. The message goes in through "%s" so that a % inside it is not
        // read as a format directive.
        return e instanceof PersistenceException ? (PersistenceException) e
                : new PersistenceException(e, "%s", e.getMessage());
    }
}
