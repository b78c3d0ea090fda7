/*
 * Small stand-in for the Firebase Realtime Database client that reads a local JSON file
 * (named by the system property "firebase.database"). Only the members the app calls.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

/**
 * One node of the tree with its key. getValue maps it to a class by its bean properties.
 */
public class DataSnapshot {

    /** Shared by the whole stand-in: reads the file and maps nodes; members marked @Exclude are ignored. */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public boolean hasIgnoreMarker(AnnotatedMember m) {
                    return m.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(m);
                }
            });

    private final String key;
    private final JsonNode node;

    DataSnapshot(String key, JsonNode node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** Null when the node does not exist; DatabaseException when it does not fit the class. */
    public <T> T getValue(Class<T> valueType) {
        if (node == null || node.isNull() || node.isMissingNode())
            return null;
        try {
            return MAPPER.convertValue(node, valueType);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to convert value to " + valueType.getName(), e);
        }
    }
}
