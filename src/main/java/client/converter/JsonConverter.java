/*
 * Converts objects to and from JSON text through a single static ObjectMapper.
 */
package client.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON with one shared Jackson mapper.
 */
public class JsonConverter {
    /**
     * A Jackson mapper is thread-safe once configured, and this one is never reconfigured.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public static String toJson(Object object) throws JsonProcessingException {
        return mapper.writeValueAsString(object);
    }

    public static <T> T fromJson(String json, Class<T> type) throws JsonProcessingException {
        return mapper.readValue(json, type);
    }
}
