/*
 * Converts argument maps to and from a JSON-escaped string, so the two methods are inverses: one
 * serializes and then escapes, the other unescapes and then parses.
 */
package ch.dorvazo.gateway.database.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Service;

@Service
public class ArgumentService {
    private final ObjectMapper objectMapper;

    public ArgumentService(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }



    /**
     * The input is unescaped before parsing, so it must be in the escaped form that
     * mapArgumentsToJsonString produces. Reading into a raw Map means the values are not checked
     * to be strings.
     */
    public Map<String, String> jsonStringArgumentsToMap(final String args) throws JsonProcessingException, JsonMappingException {
        return objectMapper.readValue(StringEscapeUtils.unescapeJson(args), Map.class);
    }

    /**
     * For example, {"a":"b"} is serialized and then escaped to {\"a\":\"b\"}.
     */
    public String mapArgumentsToJsonString(final Map<String, String> args) throws JsonProcessingException {
        return StringEscapeUtils.escapeJson(objectMapper.writeValueAsString(args));
    }


}
