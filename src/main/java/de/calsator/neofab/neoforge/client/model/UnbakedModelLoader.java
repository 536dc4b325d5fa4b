/*
 * Turns a JSON object into an unbaked model of type T; implementations may use the Gson context
 * for nested values.
 */
package de.calsator.neofab.neoforge.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.client.resources.model.UnbakedModel;

public interface UnbakedModelLoader<T extends UnbakedModel> {
	T read(JsonObject json, JsonDeserializationContext context) throws JsonParseException;
}
