/*
 * Jackson deserializer that turns text in "yyyyMMdd HH:mm" form into epoch milliseconds, read in
 * the device's default time zone.
 */
package io.ralvaro.holmes.rest.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CustomJsonDateDeserializer extends JsonDeserializer<Long> {

    /**
     * A new SimpleDateFormat per call keeps formatter state from being shared between calls. Text
     * that does not fit the pattern becomes an unchecked RuntimeException, which stops the whole
     * object's deserialization.
     */
    @Override
    public Long deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException, JsonProcessingException {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
        String date = jsonParser.getText();

        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

}
