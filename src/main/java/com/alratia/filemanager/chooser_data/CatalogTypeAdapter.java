/*
 * A Gson adapter for catalog entries. read walks one JSON object, skipping null and unknown
 * fields, and derives the colour from color_id. write emits the same five fields, so its output
 * reads back to equal values.
 */
package com.alratia.filemanager.chooser_data;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class CatalogTypeAdapter extends TypeAdapter<UserInfo.Tag.Catalog> {
    @Override
    public UserInfo.Tag.Catalog read(final JsonReader in) {
        UserInfo.Tag.Catalog catalog = new UserInfo.Tag.Catalog();
        try {
            in.beginObject();
            while (in.hasNext()) {
                String field = in.nextName();
                // A JSON null is skipped, so that field keeps its default value.
                if (in.peek() != JsonToken.NULL) {
                    switch (field) {
                        case "id":
                            catalog.id = in.nextLong();
                            break;
                        case "tag_id":
                            catalog.tag_id = in.nextLong();
                            break;
                        case "name":
                            catalog.name = in.nextString();
                            break;
                        case "color_id":
                            int color_id = in.nextInt();
                            // Zero or negative ids are clamped to 1, so color_id 0 maps to
                            // colors[0] and color_id 3 to colors[2]. An id above the array length
                            // throws ArrayIndexOutOfBoundsException, which is not wrapped here.
                            if (color_id <= 0) {
                                color_id = 1;
                            }
                            catalog.color_id = color_id;
                            catalog.color = UserInfo.Tag.colors[color_id - 1];
                            break;
                        case "is_system":
                            // Any positive integer counts as true, so 2 and 1 both give a system
                            // catalog.
                            catalog.is_system = in.nextInt() > 0;
                            break;
                        default:
                            in.skipValue();
                            break;
                    }
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        } catch(IOException e) {
            throw new JsonSyntaxException(e);
        }

        return catalog;
    }

    @Override
    public void write(final JsonWriter out, final UserInfo.Tag.Catalog value) throws IOException {
        out.beginObject();
        out.name("id").value(value.id);
        out.name("tag_id").value(value.tag_id);
        out.name("name").value(value.name);
        // The colour itself is not written, because read rebuilds it from color_id.
        out.name("color_id").value(value.color_id);
        out.name("is_system").value(value.is_system ? 1 : 0);
        out.endObject();
    }
}
