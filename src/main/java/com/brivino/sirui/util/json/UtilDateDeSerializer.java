package com.brivino.sirui.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads a Date from "yyyy-MM-dd HH:mm:ss"; text in another form gives null.
 */
public class UtilDateDeSerializer implements JsonDeserializer<Date> {
	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(json.getAsString());
		} catch (ParseException e) {
			return null;
		}
	}
}
