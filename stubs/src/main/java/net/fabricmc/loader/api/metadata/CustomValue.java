// Stand-in for Fabric Loader: net.fabricmc.loader.api.metadata.CustomValue.
package net.fabricmc.loader.api.metadata;

import java.util.Map;

/** Ein JSON-Wert aus "custom" in fabric.mod.json. getAsX wirft bei falschem Typ ClassCastException. */
public interface CustomValue {
    CvType getType();

    CvObject getAsObject();

    CvArray getAsArray();

    String getAsString();

    Number getAsNumber();

    boolean getAsBoolean();

    enum CvType { OBJECT, ARRAY, STRING, NUMBER, BOOLEAN, NULL }

    interface CvObject extends CustomValue, Iterable<Map.Entry<String, CustomValue>> {
        int size();

        boolean containsKey(String key);

        /** null wenn der Schluessel fehlt. */
        CustomValue get(String key);
    }

    interface CvArray extends CustomValue, Iterable<CustomValue> {
        int size();

        CustomValue get(int index);
    }
}
