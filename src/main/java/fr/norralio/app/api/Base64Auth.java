/*
 * Holds a user name with either a plain password or a ready-made token, and encode() yields the
 * token as "user:password" in Base64, the form HTTP Basic authentication uses. The nested Gson
 * adapter writes only the user and the token, and reads them back into an instance built in token
 * mode. As a result, equality and hashing rest on user and token rather than on the password
 * field.
 */
package fr.norralio.app.api;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.UUID;

public class Base64Auth implements Serializable{

    private String user;
    /**
     * Kept when the token is passed in directly, so getPassword then returns this random
     * 8-character value rather than the real password.
     */
    private String password = UUID.randomUUID().toString().substring(0,8);

    private String encoded;
    /**
     * Decides whether encode() returns the stored token or computes one from user and password.
     */
    private final boolean encodedPassword;

    /**
     * Compares the user and the token, so a copy or a JSON read-back equals its source.
     */
    public boolean equals(Object obj) {
        if(obj instanceof Base64Auth){
            // Two instances match when user and token agree, whether one was built from a password
            // and the other from the token; a null user makes this throw.
            return user.equals(((Base64Auth) obj).user) && encode().equals(((Base64Auth) obj).encode());
        }else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (user + ":" + encode()).hashCode();
    }

    /**
     * Copies in token mode, so the copy gets its own random password yet still equals the source.
     */
    public Base64Auth(Base64Auth base64Auth) {
        this(base64Auth.getUser(), base64Auth.encode(), true);
    }

    public Base64Auth(String user, String password, boolean isEncoded) {
        this.user = user;
        this.encodedPassword = isEncoded;
        if(isEncoded){
            this.encoded = password;
        }else{
            this.password = password;
        }
    }

    public Base64Auth(String user, String password) {
        this(user, password, false);
    }

    public String getUser() {
        return user;
    }

    public String getPassword(){
        return password;
    }
    /**
     * Example: user "a" with password "b" gives "a:b", then "YTpi"; NO_WRAP keeps the result free
     * of line breaks.
     */
    public String encode(){
        return encodedPassword ? encoded : Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    @Override
    public String toString() {
        return "Base64Auth{" + "user='" + user + '\'' + ", password='" + password + '\'' + ", encoded='" + encoded + '\'' + ", encodedPassword=" + encodedPassword + '}';
    }


    public static class GsonAdapter implements JsonSerializer<Base64Auth>, JsonDeserializer<Base64Auth> {


        public JsonElement serialize(Base64Auth src, Type typeOfSrc, JsonSerializationContext context) {
            // Only an exact Base64Auth declared type gets the two-field form; any other type goes
            // back to Gson's default handling.
            if(typeOfSrc == Base64Auth.class) {
                JsonObject obj = new JsonObject();
                obj.addProperty("user", src.getUser());
                obj.addProperty("encode", src.encode());
                return obj;
            }
            return context.serialize(src, typeOfSrc);
        }

        public Base64Auth deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if(typeOfT == Base64Auth.class) {
                JsonObject jsonObject = json.getAsJsonObject();
                // A missing "user" or "encode" key makes get return null and getAsString throw.
                return new Base64Auth(jsonObject.get("user").getAsString(),  jsonObject.get("encode").getAsString(), true);
            }
            return context.deserialize(json, typeOfT);

        }
    }


}
