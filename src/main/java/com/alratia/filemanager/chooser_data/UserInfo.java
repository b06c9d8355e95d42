/*
 * Holds a user profile read from JSON with Gson. The profile includes tags, whose Catalog entries
 * are also Parcelable so they can travel between Android components. build parses with
 * CatalogTypeAdapter registered for Catalog; serialize uses a default Gson, which still applies
 * Catalog's @JsonAdapter annotation. Tag keeps parallel colour tables. Tag also has a comparator
 * and a name lookup for catalog entries.
 */
package com.alratia.filemanager.chooser_data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class UserInfo {
    @Expose
    public String email;

    @Expose
    public String firstName;

    @Expose
    public String lastName;

    @Expose
    public String avatar;

    @Expose
    public String inboundFax;

    @Expose
    public boolean isPaid;

    @Expose
    public Tag tags;


    /**
     * Throws JsonSyntaxException when the text is not valid JSON for UserInfo.
     */
    public static UserInfo build(String userInfoAsJsonString) throws JsonSyntaxException{
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Tag.Catalog.class, new CatalogTypeAdapter());
        Gson gson = gsonBuilder.create();
        return gson.fromJson(userInfoAsJsonString, UserInfo.class);
    }

    public static String serialize(UserInfo userInfo){
        Gson gson = new Gson();
        return gson.toJson(userInfo, UserInfo.class);
    }

    public static class Tag {
        /**
         * colors and colorNames are parallel: the same index gives a hex value and its name, e.g.
         * index 0 pairs "#e6e6e6" with "Light Gray".
         */
        public static String[] colors = {"#e6e6e6", "#ef5350","#ffa726","#ffee58","#9ccc65","#42a5f5","#5c6bc0","#7e57c2","#8d6e63", "#7c909b"};
        public static String[] colorNames = {"Light Gray", "Red","Orange","Yellow","Green","Blue","Dark Blue","Purple","Brown","Gray"};

        @JsonAdapter(CatalogTypeAdapter.class)
        public static class Catalog implements Cloneable,Parcelable {

            public long tag_id;
            public long id;
            public boolean is_system;
            public String name;
            public int color_id;
            public String color;

            public Catalog() {
                // A new tag takes the index-0 colour and name from the parallel tables.
                this.name = Tag.colorNames[0];
                this.color = Tag.colors[0];
            }

            protected Catalog(Parcel in) {
                // The field order and types here must match writeToParcel exactly, or later fields
                // will read the wrong bytes.
                tag_id = in.readLong();
                id = in.readLong();
                is_system = in.readByte() != 0;
                name = in.readString();
                color_id = in.readInt();
                color = in.readString();
            }

          @Override
          public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(tag_id);
            dest.writeLong(id);
            dest.writeByte((byte) (is_system ? 1 : 0));
            dest.writeString(name);
            dest.writeInt(color_id);
            dest.writeString(color);
          }

          @Override
          public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Catalog catalog = (Catalog) o;

            // tag_id may match the other tag's tag_id or its id. For example, with tag_id 5 on one
            // side and id 5 with tag_id 9 on the other, the tags are equal if color_id and name
            // also match.
            if ((tag_id != catalog.tag_id && tag_id != catalog.id) || color_id != catalog.color_id) return false;
            return name.equals(catalog.name);
          }

          /**
           * Built from the fields every equal pair shares; tag_id may match the other's id instead.
           */
          @Override
          public int hashCode() {
            return Objects.hash(color_id, name);
          }

            /**
             * Each field is a primitive or a String, so a shallow copy is enough. The class
             * implements Cloneable, so super.clone does not throw here.
             */
            public Object clone(){
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public int describeContents() {
              return 0;
            }

            public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
              @Override
              public Catalog createFromParcel(Parcel in) {
                return new Catalog(in);
              }

              @Override
              public Catalog[] newArray(int size) {
                return new Catalog[size];
              }
            };
          }

        public static class TagComparator implements Comparator<Catalog> {
            @Override
            public int compare(Catalog lhs, Catalog rhs) {
                // Null sorts before any tag. Tags equal under equals compare as 0. Otherwise names
                // are compared, e.g. "Blue" before "Red".
                if (null == lhs) {
                    return -1;
                } else if (null == rhs) {
                    return 1;
                } else if (lhs.equals(rhs)) {
                    return 0;
                } else {
                    return lhs.name.compareTo(rhs.name);
                }
            }
        }

        @Expose
        public Catalog[] catalog;

        @Expose
        public Catalog[] catalogFull;

        /**
         * Returns the first entry whose name matches exactly, case-sensitive, or null when none
         * matches.
         */
        public static Catalog getTagByName(List<Catalog> list, String name) {
            for (Catalog catalog : list) {
                if (catalog.name.equals(name)) {
                    return catalog;
                }
            }
            return null;
        }
    }

    public String getName() {
        StringBuilder stringBuilder = new StringBuilder();
        // A first name alone leaves a trailing space, e.g. "Ann ". Both names give "Ann Lee".
        if (!TextUtils.isEmpty(firstName)) {
            stringBuilder.append(firstName).append(" ");
        }
        if (!TextUtils.isEmpty(lastName)) {
            stringBuilder.append(lastName);
        }

        if (stringBuilder.length() != 0) {
            return stringBuilder.toString();
        } else {
            // Used only when both names are empty or null.
            return email;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserInfo userInfo = (UserInfo) o;
        // Tag does not override equals, so tags match only when both are null or are the same
        // object.
        return isPaid == userInfo.isPaid &&
                Objects.equals(email, userInfo.email) &&
                Objects.equals(lastName, userInfo.lastName) &&
                Objects.equals(firstName, userInfo.firstName) &&
                Objects.equals(avatar, userInfo.avatar) &&
                Objects.equals(tags, userInfo.tags) &&
                Objects.equals(inboundFax, userInfo.inboundFax);
    }

    @Override
    public int hashCode() {
        return Objects.hash(email, isPaid, lastName, firstName, avatar, tags, inboundFax);
    }
}
